// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The transactions (history) of workflow assignments (WFTRANSACTION). */
public class WFTransactionSet extends MboSet implements WFTransactionSetRemote
{
    public WFTransactionSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    /** A transaction of the owning assignment: its type, memo, date and user. */
    public void writeTransaction(String transType, String memo) throws MXException, RemoteException
    {
        MboRemote assignment = getOwner();
        MboRemote t = add(NOACCESSCHECK);
        t.setValue("ASSIGNID", assignment.getInt("ASSIGNID"), NOACCESSCHECK);
        t.setValue("WFID", assignment.getInt("WFID"), NOACCESSCHECK);
        t.setValue("TRANSTYPE", transType, NOACCESSCHECK);
        t.setValue("MEMO", memo, NOACCESSCHECK);
        t.setValue("TRANSDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        t.setValue("PERSONID", getUserInfo().getPersonId(), NOACCESSCHECK);
    }
}
