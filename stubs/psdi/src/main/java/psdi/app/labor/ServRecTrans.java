// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.labor;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A service receipt. */
public class ServRecTrans extends Mbo implements ServRecTransRemote
{
    public ServRecTrans(MboSet ms) throws RemoteException { super(ms); }

    public void approve(Date date, boolean checkOnly) throws MXException, RemoteException
    {
        if (checkOnly || !getString("status").equals("WINSP")) return;
        setValue("status", "COMP", NOACCESSCHECK);
        if (date != null) setValue("statusdate", date, NOACCESSCHECK);
    }

    /** A new complete receipt, or one completed now, adds its quantity to the PO line's received quantity. */
    protected void save() throws MXException, RemoteException
    {
        if (getString("status").equals("COMP") && (toBeAdded() || isModified("status")))
        {
            MboRemote line = getMboSet("POLINE").getMbo(0);
            if (line != null) line.setValue("receivedqty", line.getDouble("receivedqty") + getDouble("quantity"), NOACCESSCHECK);
        }
    }
}
