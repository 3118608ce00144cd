// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/** The inventory service, looked up as INVENTORY. */
public interface InventoryServiceRemote extends ServiceRemote
{
    /** Refuses a use of the quantity of the item in the storeroom that would leave its balance below zero where that is not allowed. */
    /** The number of issue units in one order unit of the item. */
    double getConversionFactor(UserInfo userInfo, String fromUnit, String toUnit, String itemSetId, String itemNum) throws MXException, RemoteException;

    void canGoNegative(UserInfo userInfo, String itemNum, String itemSetId, String location, double quantity, String orgSiteId) throws MXException, RemoteException;
}
