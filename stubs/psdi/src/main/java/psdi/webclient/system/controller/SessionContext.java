// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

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
}
