// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Material receipts. */
public interface MatRecTransSetRemote extends MboSetRemote
{
    /** Completes the receipts of the set that wait for inspection, as of the date. */
    void approveReceipts(Date date) throws MXException, RemoteException;
}
