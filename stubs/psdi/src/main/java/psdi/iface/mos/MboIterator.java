// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Walks the Mbos of a set by index, for writing them out. */
public class MboIterator
{
    private final MboSetRemote set;

    public MboIterator(MboSetRemote set) { this.set = set; }

    public String getName() throws RemoteException { return set.getName(); }
    public int count() throws MXException, RemoteException { return set.count(); }
    /** The Mbo at the index, null past the end. */
    public MboRemote get(int index) throws MXException, RemoteException { return set.getMbo(index); }
    /** Marks the set as read once, its Mbos not kept for changes. */
    public void setDiscardable() throws RemoteException { set.setFlag(MboSetRemote.DISCARDABLE, true); }
}
