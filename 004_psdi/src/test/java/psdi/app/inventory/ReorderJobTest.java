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

    @Test
    public void aDirectOrderWorkOrderMaterialGivesARequisitionLine() throws Exception
    {
        MXServer server = AssetsData.start();
        UserInfo ui = server.getSystemUserInfo();
        MboSetRemote wos = server.getMboSet("WORKORDER", ui);
        MboRemote wo = wos.add();
        for (String[] v : new String[][] {{"wonum", "H34WO1"}, {"siteid", "BEDFORD"}, {"status", "APPR"}}) wo.setValue(v[0], v[1], MboRemote.NOACCESSCHECK);
        MboRemote material = wo.getMboSet("WPMATERIAL").add();
        for (String[] v : new String[][] {{"itemnum", "PUMP-10"}, {"itemsetid", "SET1"}, {"linetype", "ITEM"}, {"itemqty", "3"}, {"unitcost", "12"}, {"directreq", "Y"}})
            material.setValue(v[0], v[1]);
        wos.save();
        ReorderSetRemote pad = ((ReorderService) server.lookup("REORDER")).getReorderSetForDirectOrderOnly(ui, false, "BEDFORD");
        Reorder row = (Reorder) pad.getMbo(0);
        for (int i = 1; !row.getString("wonum").equals("H34WO1"); i++) row = (Reorder) pad.getMbo(i);
        row.processVendorAndCost(false, 0);
        PRSetRemote prs = (PRSetRemote) server.getMboSet("PR", ui);
        PRRemote pr = row.generatePRHeader(prs);
        row.generatePRLine(pr, false);
        prs.save();
        pad.save();
        pad.cancelReorder();
        MboRemote line = pr.getMboSet("PRLINE").getMbo(0);
        MboSetRemote planned = server.getMboSet("WPITEM", ui);
        planned.setWhere("wonum = 'H34WO1'");
        assertEquals("PUMP-10 H34WO1 3.0 36.0 " + pr.getString("prnum"), line.getString("itemnum") + " " + line.getString("wonum") + " " + line.getDouble("orderqty")
                + " " + line.getDouble("linecost") + " " + planned.getMbo(0).getString("pr"));
    }
}
