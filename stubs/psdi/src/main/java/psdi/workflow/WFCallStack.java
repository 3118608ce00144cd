// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A row of a running instance (WFCallStack): the instance is found by its WFID. */
public class WFCallStack extends Mbo
{
    public WFCallStack(MboSet ms) throws RemoteException { super(ms); }

    public WFInstance getWFInstance() throws MXException, RemoteException
    {
        return (WFInstance) getMboSet("$instance", "WFINSTANCE", "wfid = :wfid").getMbo(0);
    }
}
