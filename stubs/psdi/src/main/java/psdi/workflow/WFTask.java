// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A task node of a workflow process. */
public class WFTask extends WFNode
{
    public WFTask(MboSet ms) throws RemoteException { super(ms); }

    /** The node row of this task. */
    public WFNodeRemote getNode() throws MXException, RemoteException
    {
        return (WFNodeRemote) getMboSet("$node", "WFNODE", "processname = :processname and processrev = :processrev and nodeid = :nodeid").getMbo(0);
    }
}
