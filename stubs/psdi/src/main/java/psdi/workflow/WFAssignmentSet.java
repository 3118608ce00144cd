// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Workflow assignments. */
public class WFAssignmentSet extends MboSet
{
    public WFAssignmentSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new WFAssignment(ms); }

    /** One more than the highest ASSIGNID in the set. */
    public int getNextAssignID() throws MXException, RemoteException
    {
        int next = 1;
        for (int i = 0; getMbo(i) != null; i++) next = Math.max(next, getMbo(i).getInt("ASSIGNID") + 1);
        return next;
    }
}
