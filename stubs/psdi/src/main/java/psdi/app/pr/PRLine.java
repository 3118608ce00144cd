// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.app.inventory.InventoryServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A purchase requisition line (PRLINE). */
public class PRLine extends Mbo implements PRLineRemote
{
    public PRLine(MboSet ms) throws RemoteException { super(ms); }

    /** An order unit takes its CONVERSION to the item's issue unit: 1 for that unit, else from the INVENTORY service, where it finds one. */
    public void setValue(String attr, String value, long m) throws MXException, RemoteException
    {
        super.setValue(attr, value, m);
        if (!attr.equalsIgnoreCase("orderunit") || (m & NOACTION) != 0) return;
        MboRemote item = getMboSet("$orderunititem", "ITEM", "itemnum = :itemnum and itemsetid = :itemsetid").getMbo(0);
        double factor = item == null ? 0 : value.equalsIgnoreCase(item.getString("issueunit")) ? 1 : ((InventoryServiceRemote) MXServer.getMXServer().lookup("INVENTORY"))
            .getConversionFactor(getUserInfo(), value, item.getString("issueunit"), getString("itemsetid"), getString("itemnum"));
        if (factor != 0) setValue("conversion", factor, NOACCESSCHECK);
    }
}
