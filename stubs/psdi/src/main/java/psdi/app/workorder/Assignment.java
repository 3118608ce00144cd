// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A labor assignment of a work order (ASSIGNMENT: STATUS, FINISHDATE). */
public class Assignment extends Mbo implements AssignmentRemote
{
    public Assignment(MboSet ms) throws RemoteException { super(ms); }

    public void completeAssignment(String status, Date finish) throws MXException, RemoteException
    {
        setValue("STATUS", status, NOACCESSCHECK);
        setValue("FINISHDATE", finish, NOACCESSCHECK);
    }
}
