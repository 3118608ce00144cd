// Stand-in for the absent web client framework's presentation import pages (webclient/utility/import.jsp and status.jsp).
package psdi.webclient.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * import.jsp: a form that posts a presentation's XML (importdata) and its file name with the
 * importapp event; status.jsp: whether the import of the application (appid) succeeded.
 */
public class ImportPageServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<!DOCTYPE html><html><body>");
        if (request.getRequestURI().endsWith("/status.jsp"))
            out.println("<p class=\"importstatus\">" + ("true".equals(request.getParameter("success")) ? "Imported "
                + WebClientRuntime.makesafevalue(request.getParameter("appid")) : "The import failed") + "</p><a href=\"/ui/?event=dialogclose&amp;targetid=IMPORT\">Back</a>");
        else
            out.println("<form method=\"post\" action=\"/ui/\"><input type=\"hidden\" name=\"event\" value=\"importapp\"><input type=\"hidden\" name=\"targetid\" value=\"import_ok\">"
                + "<input name=\"value\" value=\"presentation.xml\"><textarea name=\"importdata\"></textarea><input type=\"submit\" value=\"Import\"></form>");
        out.println("</body></html>");
    }
}
