package psdi.app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.app.AssetsData;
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
        assertEquals("PUMP-10 CENTRAL " + qty, line.getString("itemnum") + " " + line.getString("storeloc") + " " + line.getDouble("orderqty"));
    }
}
