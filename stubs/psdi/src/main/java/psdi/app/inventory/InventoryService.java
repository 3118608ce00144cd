// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The inventory service (INVENTORY): the unit conversions of CONVERSION, and the balances a use may not overdraw. */
public class InventoryService extends AppService implements InventoryServiceRemote
{
    public InventoryService(MXServer server) throws RemoteException { super(server); }

    /** The item's own conversion from the one unit to the other, else the general one (no item); 0 when there is none. */
    public double getConversionFactor(UserInfo userInfo, String fromUnit, String toUnit, String itemSetId, String itemNum) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(userInfo, "frommeasureunit = :1 and tomeasureunit = :2 and (itemnum = :3 and itemsetid = :4 or itemnum is null)");
        sqf.setObject(1, "CONVERSION", "FROMMEASUREUNIT", fromUnit);
        sqf.setObject(2, "CONVERSION", "TOMEASUREUNIT", toUnit);
        sqf.setObject(3, "CONVERSION", "ITEMNUM", itemNum);
        sqf.setObject(4, "CONVERSION", "ITEMSETID", itemSetId);
        MboSetRemote conversions = getMboSet("CONVERSION", userInfo);
        conversions.setWhere(sqf.format());
        conversions.setOrderBy("itemnum nulls last");
        MboRemote conversion = conversions.getMbo(0);
        return conversion == null ? 0 : conversion.getDouble("CONVERSION");
    }

    /** Refuses the use when the item's balances in the storeroom (INVBALANCES) hold less than the quantity. */
    public void canGoNegative(UserInfo userInfo, String itemNum, String itemSetId, String location, double quantity, String orgSiteId) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(userInfo, "itemnum = :1 and itemsetid = :2 and location = :3 and siteid = :4");
        sqf.setObject(1, "INVBALANCES", "ITEMNUM", itemNum);
        sqf.setObject(2, "INVBALANCES", "ITEMSETID", itemSetId);
        sqf.setObject(3, "INVBALANCES", "LOCATION", location);
        sqf.setObject(4, "INVBALANCES", "SITEID", orgSiteId);
        MboSetRemote balances = getMboSet("INVBALANCES", userInfo);
        balances.setWhere(sqf.format());
        double available = 0;
        for (int i = 0; balances.getMbo(i) != null; i++) available += balances.getMbo(i).getDouble("CURBAL");
        // This stub refuses any shortfall; the real service refuses it only where the organization
        // does not allow negative balances.
        if (available < quantity) throw new MXApplicationException("inventory", "negativeBalance", new Object[] {itemNum, location, Double.toString(available)});
    }
}
