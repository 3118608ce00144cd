// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;

/** Hears changes of the cron settings and has the server's cron task manager read them again. */
public class PropertyListener implements EventListener
{
    public boolean eventValidate(EventMessage em) { return true; }

    public void preSaveEventAction(EventMessage em) { }

    public boolean eventAction(EventMessage em) throws psdi.util.MXException
    {
        CronTaskManager ctm;
        try { ctm = MXServer.getMXServer().getCronTaskManager(); }
        catch (java.rmi.RemoteException e) { throw new psdi.util.MXSystemException("system", "remoteexception", e); }
        if (ctm != null) ctm.configFromProperties();
        return true;
    }

    public void postCommitEventAction(EventMessage em) { }
}
