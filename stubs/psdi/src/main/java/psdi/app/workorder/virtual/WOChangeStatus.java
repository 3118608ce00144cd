// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/** The parameters of the work order change-status dialog (STATUS, ASOFDATE, MEMO, ASYNC, TOEMAILADDR). */
public class WOChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
    public WOChangeStatus(MboSet ms) throws RemoteException { super(ms); }
}
