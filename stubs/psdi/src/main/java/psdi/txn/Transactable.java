// Stand-in for the absent server framework: written from its callers in this project.
package psdi.txn;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** Something that takes part in a transaction: checked, saved, committed or rolled back with it. */
public interface Transactable
{
    void commitTransaction(MXTransaction mxTransaction) throws RemoteException, MXException;
    void fireEventsAfterDB(MXTransaction mxTransaction) throws RemoteException, MXException;
    void fireEventsAfterDBCommit(MXTransaction mxTransaction) throws RemoteException, MXException;
    void fireEventsBeforeDB(MXTransaction mxTransaction) throws RemoteException, MXException;
    void rollbackTransaction(MXTransaction mxTransaction) throws RemoteException, MXException;
    void saveTransaction(MXTransaction mxTransaction) throws RemoteException, MXException;
    void undoTransaction(MXTransaction mxTransaction) throws RemoteException, MXException;
    boolean validateTransaction(MXTransaction mxTransaction) throws RemoteException, MXException;
}
