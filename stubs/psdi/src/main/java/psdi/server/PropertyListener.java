// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;

/** Hears changes of the cron settings and has the server's cron task manager read them again. */
public class PropertyListener implements EventListener
{
    public boolean eventValidate(EventMessage em) { return true; }

    public void preSaveEventAction(EventMessage em) { }

    public boolean eventAction(EventMessage em)
    {
        CronTaskManager ctm = MXServer.getMXServer().getCronTaskManager();
        if (ctm != null) ctm.configFromProperties();
        return true;
    }

    public void postCommitEventAction(EventMessage em) { }
}
