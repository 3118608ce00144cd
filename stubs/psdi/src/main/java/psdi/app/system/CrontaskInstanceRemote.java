// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A cron task instance (CRONTASKINSTANCE row). */
public interface CrontaskInstanceRemote extends MboRemote
{
    /** The class of the instance's cron task definition. */
    String getCrontaskClass() throws MXException, RemoteException;

    /** The instance's parameter rows. */
    MboSetRemote getParameterSet() throws MXException, RemoteException;

    /** Asks the cron task manager to read the instance again. */
    void requestReload() throws MXException, RemoteException;

    /** Marks the instance to be deleted when its set is saved. */
    void delete(long accessModifier) throws MXException, RemoteException;

    /** "task.instance". */
    String getId() throws MXException, RemoteException;
}
