// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

/** Base of the sets whose objects form a hierarchy that the drill-down walks (children, parent, siblings, top). */
public abstract class HierarchicalMboSet extends MboSet
{
    public HierarchicalMboSet(MboServerInterface ms) throws RemoteException { super(ms); }
}
