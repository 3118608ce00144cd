// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A row of a running instance (WFNodeDetail): the instance is found by its WFID. */
public class WFNodeDetail extends Mbo
{
    public WFNodeDetail(MboSet ms) throws RemoteException { super(ms); }

    public WFInstance getWFInstance() throws MXException, RemoteException
    {
        return (WFInstance) getMboSet("$instance", "WFINSTANCE", "wfid = :wfid").getMbo(0);
    }
}
