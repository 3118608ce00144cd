// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Planned items of a work order (materials, tools): ITEMNUM, LOCATION, ITEMQTY, with their reservations in INVRESERVE. */
public abstract class WPItemSet extends MboSet
{
    public WPItemSet(MboServerInterface ms) throws RemoteException { super(ms); }

    /** Drops the reservations that the planned items of the work order hold. */
    public void deleteInvReserves() throws MXException, RemoteException
    {
        if (getOwner() != null) getOwner().getMboSet("$reserves", "INVRESERVE", "wonum = :wonum and siteid = :siteid").deleteAll(NOACCESSCHECK);
    }

    /** Reserves each planned item taken from a storeroom, needed by that date. */
    public void createInvReserves(Date asOfDate, boolean initial) throws MXException, RemoteException
    {
        MboRemote wo = getOwner();
        if (wo == null) return;
        for (int i = 0; getMbo(i) != null; i++)
        {
            MboRemote planned = getMbo(i);
            if (planned.isNull("ITEMNUM") || planned.isNull("LOCATION")) continue;
            MboRemote r = wo.getMboSet("$reserves", "INVRESERVE", "wonum = :wonum and siteid = :siteid").add(NOACCESSCHECK);
            r.setValue("WONUM", wo.getString("WONUM"), NOACCESSCHECK);
            r.setValue("SITEID", wo.getString("SITEID"), NOACCESSCHECK);
            r.setValue("ITEMNUM", planned.getString("ITEMNUM"), NOACCESSCHECK);
            r.setValue("LOCATION", planned.getString("LOCATION"), NOACCESSCHECK);
            r.setValue("RESERVEDQTY", planned.getDouble("ITEMQTY"), NOACCESSCHECK);
            r.setValue("REQUESTEDDATE", asOfDate, NOACCESSCHECK);
        }
    }
}
