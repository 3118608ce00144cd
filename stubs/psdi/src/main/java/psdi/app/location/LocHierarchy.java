// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A row of LOCHIERARCHY: the location's parent in one system. */
public class LocHierarchy extends Mbo implements LocHierarchyRemote
{
    public LocHierarchy(MboSet ms) throws RemoteException { super(ms); }

    /** The system of this row (relationship LOCSYSTEM). */
    public LocSystem getSystem() throws MXException, RemoteException
    {
        return (LocSystem) getMboSet("LOCSYSTEM").getMbo(0);
    }

    /** The system that owns this row's set, if the set hangs under one. */
    public MboRemote getOwningLocSystem() throws MXException, RemoteException
    {
        for (MboRemote o = getOwner(); o != null; o = o.getOwner())
            if (o instanceof LocSystemRemote) return o;
        return null;
    }

    /** True when the row's system is a network. */
    public boolean isNetworked() throws MXException, RemoteException
    {
        LocSystem system = getSystem();
        return system != null && system.isNetwork();
    }
}
