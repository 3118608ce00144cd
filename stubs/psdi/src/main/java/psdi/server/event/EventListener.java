// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server.event;

import psdi.util.MXException;

/** Hears the events of the topics it is registered for. */
public interface EventListener
{
    boolean eventValidate(EventMessage em) throws MXException;
    void preSaveEventAction(EventMessage em) throws MXException;
    boolean eventAction(EventMessage em) throws MXException;
    void postCommitEventAction(EventMessage em) throws MXException;
}
