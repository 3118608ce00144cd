// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A row of INVENTORY. */
public class Inventory extends Mbo implements InventoryRemote
{
    private boolean kitComponentToAddToStore;

    public Inventory(MboSet ms) throws RemoteException { super(ms); }

    /** Marks the row as a kit component added with its kit. */
    public void setIsKitComponentToAddToStore(boolean component) throws MXException, RemoteException { kitComponentToAddToStore = component; }
}
