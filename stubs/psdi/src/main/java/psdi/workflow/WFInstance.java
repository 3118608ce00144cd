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
 * stopping and escalating only record their outcome on the instance and the assignment.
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

    /** Ends the instance: it and its active assignments are no longer active. */
    public void stopWorkflow(String memo) throws MXException, RemoteException
    {
        setValue("ACTIVE", false, NOACCESSCHECK);
        MboSetRemote assignments = getMboSet("ASSIGNMENT");
        for (int i = 0; assignments.getMbo(i) != null; i++) ((WFAssignment) assignments.getMbo(i)).inactivate();
        getThisMboSet().save();
    }

    /** Marks the assignment escalated. */
    public void escalateAssignment(int assignId, String memo) throws MXException, RemoteException
    {
        MboSetRemote assignments = getMboSet("$escassign", "WFASSIGNMENT", "wfid = :wfid and assignid = " + assignId);
        if (assignments.getMbo(0) != null) assignments.getMbo(0).setValue("ASSIGNSTATUS", "ESCALATED", NOACCESSCHECK);
    }
}
