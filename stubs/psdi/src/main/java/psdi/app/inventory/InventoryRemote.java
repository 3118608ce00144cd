// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An item in a storeroom. */
public interface InventoryRemote extends MboRemote
{
    void setIsKitComponentToAddToStore(boolean component) throws MXException, RemoteException;
    double getDefaultIssueCost(String conditionCode) throws MXException, RemoteException;
    double getDefaultIssueCost() throws MXException, RemoteException;
}
