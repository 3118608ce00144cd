// Stand-in for the absent server framework: written from its callers in this project.
package psdi.txn;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

/** A unit of work: the objects (Transactable) saved and committed together, with named flags; itself joins an outer one. */
public interface MXTransaction extends Transactable, Remote
{
    void add(Transactable transactable) throws RemoteException;
    void add(Transactable transactable, long n) throws RemoteException;
    void clear() throws RemoteException;
    void commit() throws RemoteException, MXException;
    boolean getBoolean(String s) throws RemoteException;
    Object getID() throws RemoteException;
    int getSize() throws RemoteException;
    String getString(String s) throws RemoteException;
    long getTransactionStatus(Transactable transactable) throws RemoteException, MXException;
    int indexOf(Transactable transactable) throws RemoteException, MXObjectNotFoundException;
    void put(String s, String s2) throws RemoteException;
    void put(String s, boolean b) throws RemoteException;
    boolean remove(Transactable transactable) throws RemoteException;
    void rollback() throws RemoteException, MXException;
    void save() throws RemoteException, MXException;
    void setEventFired(boolean b) throws RemoteException;
    void setIndexOf(Transactable transactable, int n) throws RemoteException, MXException;
}
