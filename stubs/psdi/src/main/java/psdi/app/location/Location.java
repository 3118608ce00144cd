// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A row of LOCATIONS. */
public class Location extends Mbo implements LocationRemote
{
    public Location(MboSet ms) throws RemoteException { super(ms); }

    /** True for the location types that hold inventory: storeroom, courier, labor and holding. */
    public boolean isStore() throws MXException, RemoteException { return "STOREROOM".equals(getTranslator().toInternalString("LOCTYPE", getString("type"))); }

    public boolean isInventory() throws MXException, RemoteException
    {
        String type = getTranslator().toInternalString("LOCTYPE", getString("type"));
        return type != null && java.util.Arrays.asList("STOREROOM", "COURIER", "LABOR", "HOLDING").contains(type);
    }
}
