/*
 * Drives work-order status changes through WO.changeStatus on the running server and checks what
 * each move does or refuses. The moves cover approval estimates and history, the path from WAPPR
 * to CLOSE, meter resets on repair, refusal text, cancellation and reservations, rates on planned
 * lines, stock checks under a site variable, and flow-controlled parents and children. The helpers
 * refused, expect and refusal share one rule: changeStatus must throw MXException, and then its
 * error key or message is compared. If changeStatus returns, an AssertionError names the status
 * that was taken. move reads the order again as WILSON into a set of its own before changing it,
 * and add saves a new object from name and value pairs.
 */
package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WOStatusHandlerTest
{
    @Test
    public void approvalKeepsTheEstimatesAndHistoryAndRefusesEarlierDates() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        wos.setWhere("wonum = '1003'");
        WO wo = (WO) wos.getMbo(0);
        wo.changeStatus("APPR", null, "Parts on hand");
        assertEquals("APPR", wo.getString("status"));
        assertEquals("APPR", wo.getString("firstapprstatus"));
        // Approval copies the labour estimate, 6 hours, into the approved-estimate field, with a
        // tolerance of 0.001.
        assertEquals(6.0, wo.getDouble("estatapprlabhrs"), 0.001);
        wos.save();

        MboSetRemote history = server.getMboSet("WOSTATUS", server.getSystemUserInfo());
        history.setWhere("wonum = '1003'");
        // The first history row for 1003 must be the approval, with the memo passed in.
        assertEquals("APPR", history.getMbo(0).getString("status"));
        assertEquals("Parts on hand", history.getMbo(0).getString("memo"));
        // From APPR a move to WSCH is refused with key wsch, and a fixed past date earlier than
        // the status date is refused with statusdate.
        expect(wo, "WSCH", null, "wsch");
        expect(wo, "INPRG", new SimpleDateFormat("yyyy-MM-dd").parse("2023-12-31"), "statusdate");
        // Neither refusal changes the status.
        assertEquals("APPR", wo.getString("status"));
    }

    @Test
    public void aNewWorkOrderRunsFromWaitingToClosedWithItsHistory() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        // A new order for WILSON starts in WAPPR at his default site and organization.
        assertEquals("WAPPR BEDFORD EAGLENA", wo.getString("status") + " " + wo.getString("siteid") + " " + wo.getString("orgid"));
        assertNotNull(wo.getDate("statusdate"));
        String wonum = wo.getString("wonum");
        MboSetRemote same = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        // SqlFormat binds :wonum to this order's value, so the same number can be looked up in a
        // second set.
        same.setWhere(new SqlFormat(wo, "wonum = :wonum").format());
        // Nothing is written before the save, and the failure message shows the number.
        assertTrue(wonum, same.isEmpty());
        wos.save();
        // Each step is saved before the next, so every status gets its own history row.
        for (String status : new String[] {"APPR", "INPRG", "COMP"})
        {
            wo.changeStatus(status, null, null);
            wos.save();
        }
        assertNotNull(wo.getDate("actstart"));
        // An unapproved labour transaction blocks the close.
        wo.getMboSet("LABTRANS").add().setValue("wonum", wonum);
        wos.save();
        expect(wo, "CLOSE", null, "unapprovedlabtrans");
        // Setting this flag on the transaction lets the close go through.
        wo.getMboSet("LABTRANS").getMbo(0).setValue("genapprservreceipt", true);
        wos.save();
        same.reset();
        // The close runs on a fresh copy read back from the database.
        wo = (WO) same.getMbo(0);
        wo.changeStatus("CLOSE", null, null);
        same.save();
        MboSetRemote history = server.getMboSet("WOSTATUS", server.getSystemUserInfo());
        history.setWhere(new SqlFormat(wo, "wonum = :wonum").format());
        // Rows in id order come in the order they were written, and the loop stops at the first
        // null row, leaving a trailing space.
        history.setOrderBy("wostatusid");
        String statuses = "";
        for (int i = 0; history.getMbo(i) != null; i++) statuses += history.getMbo(i).getString("status") + " ";
        assertEquals("WAPPR APPR INPRG COMP CLOSE ", statuses);
    }

    @Test
    public void completingARepairResetsTheContinuousMetersOfTheAsset() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote types = server.getMboSet("WORKTYPE", server.getSystemUserInfo());
        MboRemote type = types.add();
        type.setValue("worktype", "RP");
        type.setValue("orgid", "EAGLENA");
        // Type REPAIR is what makes completion reset the repair meter, as the assertion at the end
        // shows.
        type.setValue("type", "REPAIR");
        types.save();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        wo.setValue("assetnum", "GEN500");
        try
        {
            // ZZ is not a work type, so it is refused with notvalid.
            wo.setValue("worktype", "ZZ");
            fail("ZZ was taken");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        wo.setValue("worktype", "RP");
        // The first meter of asset GEN500 gets a value since last repair and a value since last
        // inspection.
        MboRemote hours = wo.getMboSet("ASSET").getMbo(0).getMboSet("ASSETMETER").getMbo(0);
        hours.setValue("sincelastrepair", 75);
        hours.setValue("sincelastinspect", 20);
        for (String status : new String[] {"APPR", "INPRG", "COMP"})
        {
            wo.changeStatus(status, null, null);
            wos.save();
        }
        MboSetRemote meters = server.getMboSet("ASSETMETER", server.getSystemUserInfo());
        meters.setWhere("assetnum = 'GEN500'");
        // Completion resets only the meter since last repair to 0, and both values come back as
        // text with ".0".
        assertEquals("0.0 20.0", meters.getMbo(0).getString("sincelastrepair") + " " + meters.getMbo(0).getString("sincelastinspect"));
    }

    @Test
    public void aRefusedMoveTellsWhyWithTheOrderAndItsStatus() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        wo.setValue("wonum", "H35T1");
        wos.save();
        wo.changeStatus("INPRG", null, null);
        wos.save();
        // The message joins its code, the order number and its status.
        assertEquals("BMXAA8022E - Work order H35T1 in status INPRG cannot be approved.", refusal(wo, "APPR"));
    }

    @Test
    public void cancellingDropsTheReservationsUnlessThereAreActuals() throws Exception
    {
        MXServer.main(new String[0]);
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("WILSON"));
        WO plain = (WO) wos.add(), worked = (WO) wos.add();
        // Actual labour hours on worked are what block its cancel below.
        worked.setValue("actlabhrs", 2.5);
        plain.setValue("assetnum", "GEN500");
        // plain becomes the child of worked and plans material from CENTRAL.
        plain.setValue("parent", worked.getString("wonum"));
        MboRemote material = plain.getMboSet("WPMATERIAL").add();
        material.setValue("itemnum", "H33GASKET");
        material.setValue("location", "CENTRAL");
        wos.save();
        plain.changeStatus("APPR", null, null);
        worked.changeStatus("APPR", null, null);
        wos.save();
        // Approval reserves the planned material, one reservation.
        assertEquals(1, plain.getMboSet("INVRESERVE").count());
        // The only child of worked is plain.
        WO child = (WO) worked.getMboSet("CHILDREN").getMbo(0);
        child.changeStatus("CAN", null, null);
        wos.save();
        // After cancelling, the child has history set, no reservation left and one asset history
        // row for GEN500; the "$" names give each related set its own where clause.
        assertEquals("CAN true 0 1", child.getString("status") + " " + child.getBoolean("historyflag") + " " + child.getMboSet("$left", "INVRESERVE", "wonum = :wonum").count()
                + " " + child.getMboSet("$history", "ASSETHISTORY", "assetnum = 'GEN500' and wonum = :wonum").count());
        // An order with actuals cannot be cancelled, key actuals.
        expect(worked, "CAN", null, "actuals");
        MboSetRemote again = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("WILSON"));
        again.setWhere("wonum = '" + child.getString("wonum") + "'");
        try
        {
            // Read again, the cancelled order refuses any value with readonly.
            again.getMbo(0).setValue("description", "Reopened");
            fail("a cancelled work order read again took a value");
        }
        catch (MXException e)
        {
            assertEquals("readonly", e.getErrorKey());
        }
    }

    @Test
    public void plannedLinesTakeTheirRatesAndTheMaterialIsReservedThroughCompletion() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        add(server, "CRAFTRATE", "craft", "H33FIT", "rate", "42.5");
        // The craft rate and the tool rate that the planned lines must take.
        add(server, "TOOLITEM", "itemnum", "H33PRESS", "toolrate", "7.25");
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        MboRemote material = wo.getMboSet("WPMATERIAL").add(), labor = wo.getMboSet("WPLABOR").add(), tool = wo.getMboSet("WPTOOL").add();
        material.setValue("itemnum", "H33BEARING");
        material.setValue("location", "CENTRAL");
        material.setValue("itemqty", 4);
        labor.setValue("craft", "H33FIT");
        labor.setValue("laborcode", "WILSON");
        tool.setValue("itemnum", "H33PRESS");
        wos.save();
        // a line planned and not saved yet is saved with the approval
        wo.getMboSet("WPLABOR").add().setValue("craft", "H33FIT");
        for (String status : new String[] {"APPR", "INPRG", "COMP"})
        {
            wo.changeStatus(status, null, null);
            wos.save();
        }
        MboRemote reserved = wo.getMboSet("INVRESERVE").getMbo(0);
        // The labour and tool lines take the rates set above, and the material is reserved at
        // CENTRAL for 4 with the initial flag set.
        assertEquals("COMP 42.5 7.25 H33BEARING CENTRAL 4.0 true", wo.getString("status") + " " + wo.getMboSet("WPLABOR").getMbo(0).getDouble("rate") + " "
                + wo.getMboSet("WPTOOL").getMbo(0).getDouble("rate") + " " + reserved.getString("itemnum") + " " + reserved.getString("location") + " "
                + reserved.getDouble("reservedqty") + " " + reserved.getBoolean("initflag"));
        // Both labour lines are saved, including the one added only before approval.
        assertEquals(2, wo.getMboSet("$labor", "WPLABOR", "wonum = :wonum and siteid = :siteid").count());
    }

    @Test
    public void whereBalancesMayNotGoNegativeTheStockedLinesMustBeOnHandAndADirectRequestWaits() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // Forbids negative balances at NASHUA for this test, and the finally below deletes it
        // again.
        MboRemote disallow = add(server, "MAXVARS", "varname", "NEGATIVEAVAIL", "varvalue", "DISALLOW", "siteid", "NASHUA");
        // A balance of 5 of H33BOLT in H33STORE, written straight to the table.
        JobsDatabase.run(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
            "insert into invbalances (invbalancesid, itemnum, itemsetid, location, siteid, curbal) values (3301, 'H33BOLT', 'SET1', 'H33STORE', 'NASHUA', 5)");
        try
        {
            MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
            // New orders go to NASHUA, where the variable applies.
            wos.setInsertSite("NASHUA");
            WO wo = (WO) wos.add();
            MboRemote material = wo.getMboSet("WPMATERIAL").add();
            material.setValue("itemnum", "H33VALVE");
            // A direct request line goes without a storeroom or a balance check.
            material.setValue("directreq", true);
            MboRemote[] stocked = {wo.getMboSet("WPMATERIAL").add(), wo.getMboSet("WPMATERIAL").add()};
            // Two stocked lines of 3 each need 6 against a balance of 5.
            for (MboRemote line : stocked)
                for (String[] v : new String[][] {{"itemnum", "H33BOLT"}, {"itemsetid", "SET1"}, {"location", "H33STORE"}, {"itemqty", "3"}}) line.setValue(v[0], v[1]);
            wos.save();
            assertEquals("BMXAA5101E - The balance of item H33BOLT in storeroom H33STORE is 5.0, less than the quantity to use.", refusal(wo, "APPR"));
            // 3 plus 2 is exactly 5, which the balance covers.
            stocked[1].setValue("itemqty", 2);
            wos.save();
            MboSetRemote again = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
            again.setWhere(new SqlFormat(wo, "wonum = :wonum and siteid = :siteid").format());
            // The approval runs on the order read again.
            wo = (WO) again.getMbo(0);
            wo.changeStatus("APPR", null, null);
            // With the stock covered, approval stops at WMATL, which the test name ties to the
            // direct request.
            assertEquals("WMATL", wo.getString("status"));
        }
        finally
        {
            // Runs even when an assertion fails, so later tests do not see the variable.
            disallow.delete();
            disallow.getThisMboSet().save();
        }
    }

    @Test
    public void aFlowControlledChildStartsAfterItsParentAndTheParentCompletesAfterIt() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // The work type gives the start and complete statuses that flow control uses.
        add(server, "WORKTYPE", "worktype", "H33FC", "startstatus", "INPRG", "completestatus", "COMP");
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO parent = (WO) wos.add(), child = (WO) wos.add();
        for (WO wo : new WO[] {parent, child})
        {
            wo.setValue("flowcontrolled", true);
            wo.setValue("worktype", "H33FC");
        }
        child.setValue("parent", parent.getString("wonum"));
        wos.save();
        // The child cannot start before its parent, and the parent cannot complete before its
        // child.
        move(child, "INPRG", "parentnotstarted");
        move(parent, "INPRG", null);
        move(child, "INPRG", null);
        move(parent, "COMP", "childrenmustbecompleted");
        move(child, "COMP", null);
        // The parent completes only after the child.
        assertEquals("COMP", move(parent, "COMP", null));
    }

    /** The work order read anew, as a user opens it, moved to the status (or refused with the key); its status then. */
    private static String move(WO wo, String status, String refusal) throws Exception
    {
        MboSetRemote one = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("WILSON"));
        one.setWhere(new SqlFormat(wo, "wonum = :wonum").format());
        WO read = (WO) one.getMbo(0);
        // With a refusal key the change must fail with it, and otherwise it must pass; the save
        // runs in both cases.
        if (refusal != null) expect(read, status, null, refusal);
        else read.changeStatus(status, null, null);
        one.save();
        return read.getString("status");
    }

    /** A saved new object of its own set with those values, at the user's organization. */
    private static MboRemote add(MXServer server, String object, String... values) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getUserInfo("WILSON"));
        MboRemote mbo = set.add();
        // Values come in name and value pairs, and an odd count throws on the missing value.
        for (int i = 0; i < values.length; i += 2) mbo.setValue(values[i], values[i + 1]);
        set.save();
        return mbo;
    }

    private static void expect(WO wo, String status, Date date, String key) throws Exception
    {
        assertEquals(key, refused(wo, status, date).getErrorKey());
    }

    /** The text of the refusal of that status. */
    private static String refusal(WO wo, String status) throws Exception
    {
        return refused(wo, status, null).getMessage();
    }

    private static MXException refused(WO wo, String status, Date date) throws Exception
    {
        try
        {
            // The date is the status date passed to the change, and null means none is given.
            wo.changeStatus(status, date, null);
        }
        catch (MXException e)
        {
            return e;
        }
        // Reached only when the change went through.
        throw new AssertionError(status + " was taken");
    }
}
