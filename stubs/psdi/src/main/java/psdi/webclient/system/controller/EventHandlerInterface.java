// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;

import psdi.webclient.system.session.WebClientSession;

/** The session's system event handler, offered every event first. */
public interface EventHandlerInterface
{
    int handleEvent(WebClientEvent event) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;

    void setWebClientSession(WebClientSession wcs);
}
