// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.ArrayList;

import psdi.util.MXSession;
import psdi.webclient.system.session.WebClientSession;

/** The calls that beans make on their session, handed on to the WebClientSession. */
public class SessionContext
{
    private final WebClientSession wcs;

    public SessionContext(WebClientSession wcs) { this.wcs = wcs; }

    public WebClientSession getMasterInstance() { return wcs; }

    WebClientSession getWebClientSession() { return wcs; }

    /** Queues a refresh of the current application's page. */
    public void queueRefreshEvent()
    {
        wcs.queueEvent(new WebClientEvent("refreshtable", wcs.getCurrentAppId(), null, wcs));
    }

    public WebClientEvent getCurrentEvent() { return wcs.getCurrentEvent(); }

    public ControlHandler getCurrentEventHandler() { return ControlHandler.of(wcs.getCurrentEventHandler()); }

    public MXSession getMXSession() { return wcs.getMXSession(); }

    public String getCurrentAppId() { return wcs.getCurrentAppId(); }

    public void queueEvent(WebClientEvent event) { wcs.queueEvent(event); }

    public boolean hasWarnings() { return wcs.hasWarnings(); }

    public ArrayList getWarnings() { return wcs.getWarnings(); }

    /** The status of a long operation is its warnings, which show when the request ends. */
    public void showLongOpStatus() { }
}
