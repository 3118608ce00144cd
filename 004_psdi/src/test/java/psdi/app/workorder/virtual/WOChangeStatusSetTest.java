/*
 * Checks the change-status dialog set of work orders. A row in WOCHANGESTATUS carries the new
 * status and a memo, and execute applies them to every selected order in the list it hangs from.
 * If none is selected, execute applies them only to the order passed in. Moving back to WAPPR
 * drops the reservations, and a selected flow-controlled parent completes together with its
 * selected child.
 */
package psdi.app.workorder.virtual;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class WOChangeStatusSetTest
{
    @Test
    public void selectedWorkOrdersTakeTheNewStatusAndDropTheirReservations() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        wos.setWhere("wonum in ('1004', '1005')");
        wos.setOrderBy("wonum");
        ((Mbo) wos.getMbo(0)).select();
        ((Mbo) wos.getMbo(1)).select();
        WOChangeStatusSet dialog = (WOChangeStatusSet) wos.getMbo(0).getMboSet("WOCHANGESTATUS");
        MboRemote param = dialog.add();
        param.setValue("status", "WAPPR");
        param.setValue("memo", "Back to planning");
        // Executes from the first order, but the change reaches each selected one.
        dialog.execute(wos.getMbo(0));

        MboSetRemote saved = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        saved.setWhere("wonum in ('1004', '1005') and status = 'WAPPR'");
        // Both orders are saved in WAPPR.
        assertEquals(2, saved.count());
        MboSetRemote reserves = server.getMboSet("INVRESERVE", server.getSystemUserInfo());
        reserves.setWhere("wonum = '1005'");
        // Going back to WAPPR drops the reservations of 1005.
        assertEquals(0, reserves.count());

        // with none selected, the work order that the dialog is opened from, not the first of its list
        wos.reset();
        // After the reset nothing is selected, and the dialog is opened from the second order,
        // 1005.
        dialog = (WOChangeStatusSet) wos.getMbo(1).getMboSet("WOCHANGESTATUS");
        dialog.add().setValue("status", "APPR");
        dialog.execute(wos.getMbo(1));
        saved.setWhere("wonum in ('1004', '1005') and status = 'APPR'");
        saved.reset();
        // Only 1005 is in APPR, and " and more" would show that others were also changed.
        assertEquals("1005", saved.getMbo(0).getString("wonum") + (saved.count() == 1 ? "" : " and more"));
    }

    @Test
    public void aSelectedFlowControlledParentCompletesAfterItsSelectedChild() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote types = server.getMboSet("WORKTYPE", server.getUserInfo("WILSON"));
        MboRemote type = types.add();
        type.setValue("worktype", "H45FC");
        type.setValue("startstatus", "INPRG");
        type.setValue("completestatus", "COMP");
        types.save();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        MboRemote parent = wos.add(), child = wos.add();
        for (MboRemote wo : new MboRemote[] {parent, child})
        {
            wo.setValue("flowcontrolled", true);
            wo.setValue("worktype", "H45FC");
        }
        child.setValue("parent", parent.getString("wonum"));
        wos.save();
        // The parent starts first because the child may not start before it.
        for (MboRemote wo : new MboRemote[] {parent, child})
        {
            ((WO) wo).changeStatus("INPRG", null, null);
            wos.save();
        }
        wos.setWhere("wonum in ('" + parent.getString("wonum") + "', '" + child.getString("wonum") + "')");
        wos.setOrderBy("wonum");
        wos.reset();
        ((Mbo) wos.getMbo(0)).select();
        ((Mbo) wos.getMbo(1)).select();
        WOChangeStatusSet dialog = (WOChangeStatusSet) wos.getMbo(0).getMboSet("WOCHANGESTATUS");
        dialog.add().setValue("status", "COMP");
        // Completing both in one run works even though the parent may not complete before its
        // child.
        dialog.execute(wos.getMbo(0));
        wos.reset();
        // Ordered by number, both orders are complete.
        assertEquals("COMP COMP", wos.getMbo(0).getString("status") + " " + wos.getMbo(1).getString("status"));
    }
}
