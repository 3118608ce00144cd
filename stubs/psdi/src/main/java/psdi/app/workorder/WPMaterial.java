// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.inventory.Inventory;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A planned material: taken from a storeroom of the work order's site unless set otherwise, its unit cost the storeroom's average cost (INVCOST). */
public class WPMaterial extends Mbo
{
    public WPMaterial(MboSet ms) throws RemoteException { super(ms); }

    public void add() throws MXException, RemoteException
    {
        setValue("STORELOCSITE", getString("SITEID"), NOACCESSCHECK);
    }

    public void refreshRate() throws MXException, RemoteException
    {
        MboRemote inv = getMboSet("$inventory", "INVENTORY", "itemnum = :itemnum and location = :location and siteid = :siteid").getMbo(0);
        if (inv != null) setValue("UNITCOST", ((Inventory) inv).getDefaultIssueCost(), NOACCESSCHECK);
    }
}
