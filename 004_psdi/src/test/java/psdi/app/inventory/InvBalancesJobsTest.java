/*
 * Checks stock balance jobs on the PUMP-10 balance in CENTRAL: a physical count, a reconciliation,
 * a current balance adjustment, the inventory transactions they write, and the refusal to delete a
 * balance.
 */
package psdi.app.inventory;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class InvBalancesJobsTest
{
    /**
     * what 0 reconciles and any other value deletes. Returns the error key, or null when nothing
     * is raised.
     */
    private static String error(InvBalancesRemote balance, int what) throws Exception
    {
        try
        {
            if (what == 0) balance.reconcileBalances();
            else balance.delete();
            return null;
        }
        catch (MXException e)
        {
            return e.getErrorKey();
        }
    }

    @Test
    public void countAdjustAndReconcileWriteTransactions() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote inventory = server.getMboSet("INVENTORY", server.getSystemUserInfo());
        inventory.setWhere("itemnum = 'PUMP-10' and location = 'CENTRAL'");
        MboSetRemote balances = inventory.getMbo(0).getMboSet("INVBALANCES");
        InvBalancesRemote balance = (InvBalancesRemote) balances.getMbo(0);
        MboRemote count = balance.adjustPhysicalCount(8, new SimpleDateFormat("yyyy-MM-dd").parse("2026-02-01"));
        // A count of 8 writes PCOUNTADJ of -2 at cost -50, which is 25 a unit.
        assertEquals("PCOUNTADJ -2.0 -50.0 6000-900", count.getString("transtype") + " " + count.getDouble("quantity") + " " + count.getDouble("linecost") + " " + count.getString("gldebitacct"));
        MboRemote reconcile = balance.reconcileBalances();
        // Reconciling writes RECBALADJ -5 and leaves a current balance of 5. A second reconcile is
        // refused.
        assertEquals(5.0, balance.getCurrentBalance(), 0);
        assertEquals("RECBALADJ -5.0", reconcile.getString("transtype") + " " + reconcile.getDouble("quantity"));
        assertEquals("invbalCannotReconcile", error(balance, 0));
        balance.setValue("newcurbal", 12.0);
        MboRemote adjust = balance.adjustCurrentBalance(12);
        // Moving the balance from 5 to the target of 12 writes CURBALADJ +7.
        assertEquals("CURBALADJ 7.0 6000-100", adjust.getString("transtype") + " " + adjust.getDouble("quantity") + " " + adjust.getString("gldebitacct"));
        inventory.save();
        MboSetRemote trans = server.getMboSet("INVTRANS", server.getSystemUserInfo());
        trans.setWhere("itemnum = 'PUMP-10'");
        // After the save, INVTRANS holds three rows for PUMP-10.
        assertEquals(3, trans.count());
        assertEquals("noDeleteInvBal", error((InvBalancesRemote) inventory.getMbo(0).getMboSet("INVBALANCES").getMbo(0), 1));
    }
}
