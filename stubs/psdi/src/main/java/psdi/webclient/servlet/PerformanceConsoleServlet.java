// Stand-in for the absent web client framework's performance console page (webclient/utility/performanceconsole.jsp).
package psdi.webclient.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Shows the performance data that WebClientSession tracks in the session ("performancedata"): per
 * application, event and target, each key's milliseconds in total and how often it was recorded.
 */
public class PerformanceConsoleServlet extends HttpServlet
{
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<!DOCTYPE html><html><body><h1>Performance statistics</h1>");
        Map<?, ?> all = (Map<?, ?>) request.getSession().getAttribute("performancedata");
        if (all != null)
            for (Map.Entry<?, ?> e : all.entrySet())
            {
                String name = e.getKey().toString();
                if (!name.endsWith("data")) continue;
                String key = name.substring(0, name.length() - 4);
                Map<?, ?> counts = (Map<?, ?>) all.get(key + "number");
                out.println("<table class=\"perfstats\"><caption>" + WebClientRuntime.makesafevalue(key) + "</caption><tr><th>Key</th><th>Milliseconds</th><th>Count</th></tr>");
                for (Map.Entry<?, ?> time : ((Map<?, ?>) e.getValue()).entrySet())
                    out.println("<tr><td>" + WebClientRuntime.makesafevalue(time.getKey().toString()) + "</td><td>" + time.getValue() + "</td><td>"
                        + (counts == null ? "" : counts.get(time.getKey())) + "</td></tr>");
                out.println("</table>");
            }
        out.println("</body></html>");
    }
}
