// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** An action (arrow) between two nodes of a workflow process. */
public class WFAction extends Mbo
{
    public WFAction(MboSet ms) throws RemoteException { super(ms); }

    /** The node the action leaves. */
    public WFNode getNode() throws MXException, RemoteException
    {
        return (WFNode) getMboSet("$ownernode", "WFNODE", "processname = :processname and processrev = :processrev and nodeid = :ownernodeid").getMbo(0);
    }
}
