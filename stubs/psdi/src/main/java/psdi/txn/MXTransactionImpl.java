// Stand-in for the absent server framework: written from its callers in this project.
package psdi.txn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

/** A transaction in this server: its members are validated, written and committed in the order added, with named flags. */
public class MXTransactionImpl implements MXTransaction
{
    private final ArrayList<Transactable> members = new ArrayList<Transactable>();
    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private final Object id = new Object();

    public void add(Transactable t) { if (!members.contains(t)) members.add(t); }
    public void add(Transactable t, long n) { add(t); }
    public void clear() { members.clear(); }
    public boolean remove(Transactable t) { return members.remove(t); }
    public int getSize() { return members.size(); }
    public Object getID() { return id; }
    public long getTransactionStatus(Transactable t) { return members.contains(t) ? 1 : 0; }
    public void setEventFired(boolean b) { }

    public int indexOf(Transactable t) throws MXObjectNotFoundException
    {
        if (!members.contains(t)) throw new MXObjectNotFoundException("system", "notintransaction");
        return members.indexOf(t);
    }

    public void setIndexOf(Transactable t, int n)
    {
        members.remove(t);
        members.add(Math.min(n, members.size()), t);
    }

    public void put(String key, String value) { values.put(key, value); }
    public void put(String key, boolean value) { values.put(key, value); }
    public String getString(String key) { Object v = values.get(key); return v == null ? null : v.toString(); }
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(values.get(key)); }

    /** Saves the members and commits them; when one fails, all are rolled back. */
    public void save() throws RemoteException, MXException
    {
        try
        {
            saveTransaction(this);
        }
        catch (MXException | RemoteException | RuntimeException e)
        {
            rollback();
            throw e;
        }
        commit();
    }

    public void commit() throws RemoteException, MXException
    {
        for (Transactable t : new ArrayList<Transactable>(members)) t.commitTransaction(this);
        members.clear();
    }

    public void rollback() throws RemoteException, MXException
    {
        for (Transactable t : new ArrayList<Transactable>(members)) t.rollbackTransaction(this);
        members.clear();
    }

    public void commitTransaction(MXTransaction txn) throws RemoteException, MXException { commit(); }
    public void fireEventsAfterDB(MXTransaction txn) { }
    public void fireEventsAfterDBCommit(MXTransaction txn) { }
    public void fireEventsBeforeDB(MXTransaction txn) { }
    public void rollbackTransaction(MXTransaction txn) throws RemoteException, MXException { rollback(); }
    /** Validates, then writes each member in the order added, uncommitted: the members' next queries find what they wrote. */
    public void saveTransaction(MXTransaction txn) throws RemoteException, MXException
    {
        for (Transactable t : new ArrayList<Transactable>(members)) t.validateTransaction(this);
        for (Transactable t : new ArrayList<Transactable>(members)) t.saveTransaction(this);
    }
    public void undoTransaction(MXTransaction txn) throws RemoteException, MXException { rollback(); }
    public boolean validateTransaction(MXTransaction txn) { return true; }
}
