// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.txn.MXTransaction;

/** A set of purchase orders, working in a transaction that the caller hands it. */
public interface POSetRemote extends MboSetRemote
{
    void setMXTransaction(MXTransaction txn) throws RemoteException;
    MXTransaction getMXTransaction() throws RemoteException;
}
