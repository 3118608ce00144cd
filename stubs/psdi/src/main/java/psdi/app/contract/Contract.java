// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A contract header (CONTRACT, seen as PURCHVIEW): statuses of CONTRACTSTATUS, history in CONTRACTSTATUS. */
public class Contract extends StatefulMbo implements ContractRemote
{
    public Contract(MboSet ms) throws RemoteException { super(ms); }

    /** This stand-in keeps no rules between the contract statuses: any change of the domain is allowed. */
    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this)
        {
            public void canChangeStatus(String current, String desired, long accessModifier) { }
        };
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException { return getMboSet("CONTRACTSTATUS"); }

    public String getStatusListName() { return "CONTRACTSTATUS"; }

    /** Line statuses change with the contract's only while the contract is not closed or canceled. */
    public void canChangeLineStatus() throws MXException, RemoteException
    {
        String status = getInternalStatus();
        if (status.equals("CLOSE") || status.equals("CAN")) throw new MXApplicationException("contract", "cannotChangeLineStatus", new Object[] {getString("contractnum")});
    }

    /** True while a later revision of the contract is being made. */
    public boolean isRevisionInProgress() throws MXException, RemoteException
    {
        return !getMboSet("$laterRevisions", "PURCHVIEW", "contractnum = :contractnum and orgid = :orgid and revisionnum > :revisionnum").isEmpty();
    }
}
