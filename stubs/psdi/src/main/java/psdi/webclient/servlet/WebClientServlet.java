// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * The web client's servlet: signs the user in (a form asking the user name; sign-in is not
 * rebuilt), then hands each request to the session's WebClientSession. With no application open
 * it lists the user's applications as links that load them; with one open, a request of no event shows its page again.
 */
public class WebClientServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        request.setCharacterEncoding("UTF-8");
        response.setContentType("text/html; charset=UTF-8");
        HttpSession session = request.getSession();
        if (WebClientRuntime.getMXSession(session) == null && !signIn(request, response)) return;
        // the import page's part: a posted presentation file is kept for the importapp event
        if (request.getParameter("importdata") != null) session.setAttribute("importdata", request.getParameter("importdata"));
        WebClientSession wcs = WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
        // each page is the main page (no hidden frame), so an app link opens from it by a script
        session.setAttribute("loadonmainpage", "true");
        synchronized (wcs)
        {
            wcs.handleRequest(request, response);
            if (!wcs.isValid()) session.invalidate();
            else if (wcs.getCurrentApp() == null && !response.isCommitted()) writeApps(wcs, response.getWriter());
            // a request of no event (the page reloaded) shows the current page again
            else if (request.getParameter("event") == null) wcs.handleEvent(new WebClientEvent("render", wcs.getCurrentApp().getId(), null, wcs));
        }
    }

    /** Connects the user named in the request; otherwise writes the sign-in form. */
    private boolean signIn(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String user = request.getParameter("username");
        String error = "";
        if (!WebClientRuntime.isNull(user))
        {
            MXSession s = MXSession.getSession();
            s.setUserName(user);
            try
            {
                s.connect();
                request.getSession().setAttribute("MXSession", s);
                return true;
            }
            catch (MXException e)
            {
                error = "<p class=\"error\">" + WebClientRuntime.makesafevalue(e.getMessage()) + "</p>";
            }
        }
        response.getWriter().println("<!DOCTYPE html><html><body>" + error + "<form method=\"post\"><label>User <input name=\"username\"></label>"
            + "<input type=\"submit\" value=\"Sign in\"></form></body></html>");
        return false;
    }

    private static void writeApps(WebClientSession wcs, PrintWriter out)
    {
        out.println("<!DOCTYPE html><html><body><ul class=\"apps\">");
        Set<?> apps = wcs.getUserApps();
        for (Object app : apps)
        {
            String id = app.toString().toLowerCase();
            out.println("<li><a href=\"?event=loadapp&amp;value=" + id + "\">" + WebClientRuntime.makesafevalue(wcs.getAppDesc(id)) + "</a></li>");
        }
        out.println("</ul></body></html>");
    }
}
