// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.servlet;

import java.util.Properties;

import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Serves the web client with Jetty on 127.0.0.1 under /ui/, at the port of setting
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
        s.setHandler(context);
        s.start();
        server = s;
        settings.setProperty("mxe.webclient.port", Integer.toString(connector.getLocalPort()));
        System.out.println("Web client on http://127.0.0.1:" + connector.getLocalPort() + "/ui/");
    }
}
