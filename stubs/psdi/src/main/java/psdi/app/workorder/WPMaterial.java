// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A planned material: its unit cost is the storeroom's average cost (INVENTORY.AVGCOST). */
public class WPMaterial extends Mbo
{
    public WPMaterial(MboSet ms) throws RemoteException { super(ms); }

    public void refreshRate() throws MXException, RemoteException
    {
        MboRemote inv = getMboSet("$inventory", "INVENTORY", "itemnum = :itemnum and location = :location and siteid = :siteid").getMbo(0);
        if (inv != null) setValue("UNITCOST", inv.getDouble("AVGCOST"), NOACCESSCHECK);
    }
}
