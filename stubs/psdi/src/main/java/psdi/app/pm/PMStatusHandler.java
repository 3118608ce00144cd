// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The status rules of a PM (PMSTATUS): ACTIVE and INACTIVE, each reachable from the other. */
public class PMStatusHandler extends StatusHandler
{
    public PMStatusHandler(StatefulMbo pm) { super(pm); }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        String to = parent.getTranslator().toInternalString("PMSTATUS", desiredStatus);
        if (!to.equals("ACTIVE") && !to.equals("INACTIVE")) throw new MXApplicationException("pm", "invalidstatus", new Object[] {desiredStatus});
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
        parent.setValue("STATUS", desiredStatus, psdi.mbo.MboConstants.NOACCESSCHECK);
        if (parent.getMboValue("STATUSDATE") != null) parent.setValue("STATUSDATE", date, psdi.mbo.MboConstants.NOACCESSCHECK);
    }
}
