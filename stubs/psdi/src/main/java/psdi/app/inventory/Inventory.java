// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A row of INVENTORY. */
public class Inventory extends Mbo implements InventoryRemote
{
    private boolean kitComponentToAddToStore;

    public Inventory(MboSet ms) throws RemoteException { super(ms); }

    /** Marks the row as a kit component added with its kit. */
    public void setIsKitComponentToAddToStore(boolean component) throws MXException, RemoteException { kitComponentToAddToStore = component; }

    /** The issue cost of the item in this storeroom at that condition (INVCOST), 0 when there is none. */
    public double getDefaultIssueCost(String conditionCode) throws MXException, RemoteException
    {
        // Always the average cost in this stub; the real class can give the standard cost, per the
        // issue cost type.
        MboRemote cost = getInvCostRecordInTheSet(conditionCode);
        return cost == null ? 0 : cost.getDouble("avgcost");
    }

    public double getDefaultIssueCost() throws MXException, RemoteException { return getDefaultIssueCost(""); }

    /** The cost row of the condition among the item's cost rows here. */
    public MboRemote getInvCostRecordInTheSet(String conditionCode) throws MXException, RemoteException
    {
        MboSetRemote costs = getMboSet("INVCOST");
        for (int i = 0; costs.getMbo(i) != null; i++)
            if (costs.getMbo(i).getString("conditioncode").equals(conditionCode == null ? "" : conditionCode)) return costs.getMbo(i);
        return null;
    }

    /** The balance of the bin and lot among the item's balances here. */
    public MboRemote getInvBalanceRecord(String binnum, String lotnum) throws MXException, RemoteException
    {
        MboSetRemote balances = getMboSet("INVBALANCES");
        for (int i = 0; balances.getMbo(i) != null; i++)
        {
            MboRemote b = balances.getMbo(i);
            if (b.getString("binnum").equals(binnum) && b.getString("lotnum").equals(lotnum)) return b;
        }
        return null;
    }
}
