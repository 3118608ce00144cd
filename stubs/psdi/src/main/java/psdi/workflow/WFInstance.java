// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A workflow instance row (WFINSTANCE: OWNERTABLE, OWNERID, ACTIVE). No workflow engine runs here:
 * stopping ends the instance and its assignments; escalating runs the assignment's own escalation.
 */
public class WFInstance extends Mbo implements WFInstanceRemote
{
    public WFInstance(MboSet ms) throws RemoteException { super(ms); }

    /** The OWNERTABLE row whose unique id is OWNERID. */
    public MboRemote getControlledMbo() throws MXException, RemoteException
    {
        MboSetRemote owners = MXServer.getMXServer().getMboSet(getString("OWNERTABLE"), getUserInfo());
        owners.setWhere(MXServer.getMXServer().getMaximoDD().getMboSetInfo(getString("OWNERTABLE")).getUniqueIDName() + " = " + getLong("OWNERID"));
        return owners.getMbo(0);
    }

    /** Ends the instance and its active assignments, saved in a set of its own: what the caller's related sets hold (a dialog's template) is not written. */
    public void stopWorkflow(String memo) throws MXException, RemoteException
    {
        MboSetRemote own = getMboSet("$stopwf", "WFINSTANCE", "wfid = :wfid");
        own.getMbo(0).setValue("ACTIVE", false, NOACCESSCHECK);
        MboSetRemote assignments = own.getMbo(0).getMboSet("ASSIGNMENT");
        for (int i = 0; assignments.getMbo(i) != null; i++) ((WFAssignment) assignments.getMbo(i)).inactivate();
        own.save();
    }

    /** Escalates the assignment as its assignee does (WFAssignment.escalate), owned by this instance; saving this instance writes it. */
    public void escalateAssignment(int assignId, String memo) throws MXException, RemoteException
    {
        MboSetRemote assignments = getMboSet("$escassign", "WFASSIGNMENT", "wfid = :wfid and assignid = " + assignId);
        if (assignments.getMbo(0) != null) ((WFAssignment) assignments.getMbo(0)).escalate(memo);
    }
}
