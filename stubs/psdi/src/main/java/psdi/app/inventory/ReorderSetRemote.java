// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The reorder pad of a user: its rows and the reorder locks it holds. */
public interface ReorderSetRemote extends MboSetRemote
{
    void cancelReorder() throws MXException, RemoteException;
}
