// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/** A node of a workflow process, owned by the instance that runs it when there is one. */
public class WFNode extends Mbo implements WFNodeRemote
{
    public WFNode(MboSet ms) throws RemoteException { super(ms); }

    /** The instance that owns this node, or null. */
    public WFInstance getWFInstance() throws RemoteException
    {
        MboRemote owner = getOwner();
        while (owner != null && !(owner instanceof WFInstance)) owner = owner.getOwner();
        return (WFInstance) owner;
    }
}
