// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/** The status rules of one stateful object: which changes are allowed and what each does. */
public abstract class StatusHandler
{
    /** The answer of a yes/no/cancel question that the user has not answered yet. */
    public static final int BEFORE = psdi.util.MXApplicationYesNoCancelException.BEFORE;

    protected final StatefulMbo parent;

    public StatusHandler(StatefulMbo parent) { this.parent = parent; }

    public abstract void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException;

    public void checkStatusChangeAuthorization(String desiredStatus) throws MXException, RemoteException { }
    public void preStatusChange(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException { }
    /** Sets the status; a handler with more to do on a change overrides this. */
    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException { parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK); }
    public void postStatusChange(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException { }
    public void updateMboForStatus(String desiredStatus) throws MXException, RemoteException { }
}
