// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The status history of work orders (WOSTATUS): a new row takes the work order's key, new status, date and user. */
public class WOStatusSet extends MboSet
{
    public WOStatusSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Mbo(ms)
        {
            public void add() throws MXException, RemoteException
            {
                MboRemote wo = getOwner();
                setValue("WONUM", wo.getString("WONUM"), NOACCESSCHECK);
                setValue("SITEID", wo.getString("SITEID"), NOACCESSCHECK);
                setValue("STATUS", wo.getString("STATUS"), NOACCESSCHECK);
                setValue("CHANGEDATE", wo.isNull("STATUSDATE") ? MXServer.getMXServer().getDate() : wo.getDate("STATUSDATE"), NOACCESSCHECK);
                setValue("CHANGEBY", getUserInfo().getUserName(), NOACCESSCHECK);
            }
        };
    }
}
