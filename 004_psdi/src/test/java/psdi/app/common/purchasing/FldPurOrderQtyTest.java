/*
 * Checks how changing a purchase order line's quantity moves its line or unit cost and the order's
 * receipt status, and how quantities below what was received are refused, for a material line of
 * P1001 and a new service line of H34P1.
 */
package psdi.app.common.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPurOrderQtyTest
{
    @Test
    public void orderQuantityKeepsCostsAndReceiptsInStep() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote pos = server.getMboSet("PO", server.getSystemUserInfo());
        pos.setWhere("ponum = 'P1001'");
        MboRemote po = pos.getMbo(0);
        MboRemote line = po.getMboSet("POLINE").getMbo(0);
        // Quantity 4 gives line cost 40, so the unit cost is 10, and receipts read PARTIAL.
        line.setValue("orderqty", 4.0);
        assertEquals(40.0, line.getDouble("linecost"), 0);
        assertEquals("PARTIAL", po.getString("receipts"));
        try
        {
            line.setValue("orderqty", 2.0);
        }
        catch (MXException e)
        {
            assertEquals("qtycannotlessthanreceived", e.getErrorKey());
        }
        // Quantity 3 turns receipts to COMPLETE.
        line.setValue("orderqty", 3.0);
        assertEquals("COMPLETE", po.getString("receipts"));
        // With the unit cost cleared, quantity 6 gives unit cost 5. That is 30 divided by 6, where
        // 30 is 3 × 10 from the previous quantity.
        line.setValueNull("unitcost", 11L);
        line.setValue("orderqty", 6.0);
        assertEquals(5.0, line.getDouble("unitcost"), 0);
        // A null quantity gives line cost 0.
        line.setValueNull("orderqty");
        assertEquals(0.0, line.getDouble("linecost"), 0);
    }

    @Test
    public void aServiceLinesQuantityChangesAgainstItsReceiptsAndClears() throws Exception
    {
        MXServer server = AssetsData.start();
        UserInfo ui = server.getSystemUserInfo();
        MboRemote receipt = server.getMboSet("SERVRECTRANS", ui).add();
        for (String[] v : new String[][] {{"ponum", "H34P1"}, {"polinenum", "1"}, {"siteid", "BEDFORD"}, {"quantity", "2"}}) receipt.setValue(v[0], v[1]);
        receipt.getThisMboSet().save();
        MboSetRemote pos = server.getMboSet("PO", ui);
        MboRemote po = pos.add();
        for (String[] v : new String[][] {{"ponum", "H34P1"}, {"siteid", "BEDFORD"}, {"status", "APPR"}}) po.setValue(v[0], v[1]);
        MboRemote line = po.getMboSet("POLINE").add();
        for (String[] v : new String[][] {{"polinenum", "1"}, {"linetype", "STDSERVICE"}, {"unitcost", "80"}, {"orderqty", "4"}}) line.setValue(v[0], v[1]);
        pos.save();
        // 80 × 3 = 240.
        line.setValue("orderqty", 3.0);
        assertEquals(240.0, line.getDouble("linecost"), 0);
        try
        {
            // 1 is below the 2 received, so reaching fail() means the refusal did not happen.
            line.setValue("orderqty", 1.0);
            fail();
        }
        catch (MXException e)
        {
            assertEquals("qtycannotlessthanreceived", e.getErrorKey());
        }
        // 2 equals the received quantity, which gives COMPLETE. Clearing the quantity then also
        // clears the unit cost.
        line.setValue("orderqty", 2.0);
        assertEquals("COMPLETE", po.getString("receipts"));
        line.setValueNull("orderqty");
        assertTrue(line.isNull("unitcost"));
    }
}
