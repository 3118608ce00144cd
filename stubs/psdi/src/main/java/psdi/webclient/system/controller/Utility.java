// Stand-in for the absent web client framework: written from its callers in this project (the
// application beans).
package psdi.webclient.system.controller;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The session calls that beans make through an event or a session context. */
public class Utility
{
    public static void showMessageBox(WebClientEvent event, MXException e) { event.getWebClientSession().showMessageBox(event, e); }

    public static void showMessageBox(WebClientEvent event, String group, String key, String[] params)
    {
        event.getWebClientSession().showMessageBox(event, group, key, params);
    }

    /** Queues the event on its session, to be handled in this request. */
    public static void sendEvent(WebClientEvent event) { event.getWebClientSession().queueEvent(event); }

    public static boolean isNull(String value) { return WebClientRuntime.isNull(value); }

    public static DataBean getDataBean(SessionContext sc, String beanId) { return sc.getMasterInstance().getDataBean(beanId); }

    /** The bean named by the control's data source, else the application's. */
    public static DataBean getDataSource(SessionContext sc, ControlHandler control)
    {
        String datasrc = control == null ? null : control.getProperties().getString("datasrc", "");
        return isNull(datasrc) ? sc.getMasterInstance().getCurrentApp().getAppBean() : getDataBean(sc, datasrc);
    }
}
