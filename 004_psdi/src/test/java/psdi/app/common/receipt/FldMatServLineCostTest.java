/*
 * Checks that setting the line cost on P1002's first line derives its taxes and loaded cost, and
 * that a quantity change recomputes both.
 */
package psdi.app.common.receipt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class FldMatServLineCostTest
{
    @Test
    public void lineCostGivesTheTaxesAndTheLoadedCost() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote pos = server.getMboSet("PO", server.getSystemUserInfo());
        pos.setWhere("ponum = 'P1002'");
        MboRemote line = pos.getMbo(0).getMboSet("POLINE").getMbo(0);
        line.setValue("linecost", 200.0);
        // 200 gives taxes of 10 and 4, which are 5% and 2%, and a loaded cost of 214 = 200 + 10 +
        // 4.
        assertEquals("10.0 4.0 0.0 214.0", line.getDouble("tax1") + " " + line.getDouble("tax2") + " " + line.getDouble("tax3") + " " + line.getDouble("loadedcost"));
        line.setValue("orderqty", 20.0);
        assertEquals(40.0, line.getDouble("linecost"), 0);
        // Quantity 20 gives line cost 40 and loaded cost 42.8 = 40 × 1.07.
        assertEquals(42.8, line.getDouble("loadedcost"), 0.001);
    }
}
