// Stand-in for the absent web client framework: written from its callers in this project (Menus.click, DesignerAppBean.duplicateappnow).
package psdi.webclient.system.controller;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * The Application Designer's canvas on the designer's page: its application's canvasid names it,
 * so that the events of the canvas's menus reach the designer's bean through it. It shows the
 * application of the designer's record (MAXAPPS.APP) in the session's design canvas (a frame of
 * the designmode=true requests).
 */
public class DesignerCanvas extends ControlInstance
{
    /** The application that it last loaded for the designer's record. */
    private String loaded;

    /** Puts its id as its application's canvasid. */
    public void setPage(PageInstance page)
    {
        super.setPage(page);
        if (page != null && page.getAppInstance() != null) page.getAppInstance().put("canvasid", getId());
    }

    /** Loads the record's application in the design canvas, as a designmode=true loadapp does, when the record names another than it last loaded; then frames the canvas. */
    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        String app = null;
        try
        {
            app = getPage().getAppInstance().getAppBean().getString("app");
        }
        catch (MXException | RemoteException e)
        {
            // no record: the canvas keeps what it holds
        }
        if (!WebClientRuntime.isNull(app) && !app.equalsIgnoreCase(loaded))
        {
            loaded = app;
            WebClientSession canvas = webClientSession.getDesignModeWebClientSession();
            canvas.setRequest(webClientSession.getRequest());
            for (WebClientEvent e = new WebClientEvent("loadapp", app, app.toLowerCase(), canvas); e != null; e = canvas.getEventQueue().pop()) canvas.handleEvent(e);
            if (canvas.getCurrentApp() != null) canvas.getCurrentApp().put("designmode", "true");
        }
        PrintWriter out = writer();
        if (out != null) out.println("<div class=\"canvas\" id=\"" + getId() + "\"><iframe src=\"?designmode=true\"></iframe></div>");
        return 1;
    }
}
