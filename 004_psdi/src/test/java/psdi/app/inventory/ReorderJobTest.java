package psdi.app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.app.common.purchasing.PurchasingMbo;
import psdi.app.pr.PRRemote;
import psdi.app.pr.PRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public class ReorderJobTest
{
    @Test
    public void lowBalanceInventoryGivesARequisitionWithItsLine() throws Exception
    {
        MXServer server = AssetsData.start();
        UserInfo ui = server.getSystemUserInfo();
        MboSetRemote inventory = server.getMboSet("INVENTORY", ui);
        inventory.setWhere("itemnum = 'PUMP-10'");
        inventory.getMbo(0).setValue("minlevel", 100.0);
        inventory.getMbo(0).setValue("vendor", "ACME");
        MboRemote company = server.getMboSet("COMPANIES", ui).add(), price = server.getMboSet("INVVENDOR", ui).add();
        for (String[] v : new String[][] {{"company", "ACME"}, {"orgid", "EAGLENA"}, {"disabled", "0"}, {"currencycode", "USD"}}) company.setValue(v[0], v[1]);
        company.getThisMboSet().save();
        for (String[] v : new String[][] {{"itemnum", "PUMP-10"}, {"itemsetid", "SET1"}, {"vendor", "ACME"}, {"orgid", "EAGLENA"}, {"lastcost", "30"}}) price.setValue(v[0], v[1]);
        price.getThisMboSet().save();
        inventory.save();
        ReorderSetRemote pad = ((ReorderService) server.lookup("REORDER")).getReorderSet(ui, false, (InventorySetRemote) inventory, "CENTRAL", "BEDFORD", 0, false, false);
        Reorder row = (Reorder) pad.getMbo(0);
        row.processVendorAndCost(false, 0);
        double qty = row.getDouble("reorderqty");
        assertTrue(qty > 85 && qty % 5 == 0);
        PRSetRemote prs = (PRSetRemote) server.getMboSet("PR", ui);
        PRRemote pr = row.generatePRHeader(prs);
        row.generatePRLine(pr, false);
        prs.save();
        pad.cancelReorder();
        MboSetRemote lines = server.getMboSet("PRLINE", ui);
        lines.setWhere("prnum = '" + pr.getString("prnum") + "'");
        MboRemote line = lines.getMbo(0);
        ((PurchasingMbo) pr).recalculateTotalCost();
        assertEquals(30 * qty, pr.getDouble("pretaxtotal"), 0);
        assertEquals("ACME PUMP-10 CENTRAL " + qty, pr.getString("vendor") + " " + line.getString("itemnum") + " " + line.getString("storeloc") + " " + line.getDouble("orderqty"));
    }
}
