// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.servlet;

import java.util.Properties;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import psdi.webclient.controls.Table;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Serves the web client with Jetty on 127.0.0.1 under /ui/ (and its performance console), at the port of setting
 * mxe.webclient.port (none or 0: a free port, written back to the setting).
 */
public class WebClientServer
{
    private static Server server;

    /** Starts serving, once. */
    public static synchronized void start(Properties settings) throws Exception
    {
        if (server != null) return;
        Server s = new Server();
        ServerConnector connector = new ServerConnector(s);
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.parseInt(settings.getProperty("mxe.webclient.port", "0")));
        s.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ServletHolder holder = new ServletHolder(new WebClientServlet());
        holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        context.addServlet(holder, "/ui/*");
        // the table download page that the system's downloadtable includes: the rows of the table that the application names
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException
            {
                WebClientSession wcs = WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
                ControlInstance table = wcs.getControlInstance((String) wcs.getCurrentApp().get("downloadtable"));
                try
                {
                    if (table instanceof Table) ((Table) table).writeRows(response.getWriter());
                }
                catch (Exception e)
                {
                    throw new ServletException(e);
                }
            }
        }), "/webclient/common/tabledownload.jsp");
        context.addServlet(new ServletHolder(new PerformanceConsoleServlet()), "/webclient/utility/performanceconsole.jsp");
        context.addServlet(new ServletHolder(new ImportPageServlet()), "/webclient/utility/import.jsp");
        context.addServlet(new ServletHolder(new ImportPageServlet()), "/webclient/utility/status.jsp");
        s.setHandler(context);
        s.start();
        server = s;
        settings.setProperty("mxe.webclient.port", Integer.toString(connector.getLocalPort()));
        System.out.println("Web client on http://127.0.0.1:" + connector.getLocalPort() + "/ui/");
    }
}
