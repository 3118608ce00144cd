/*
 * Tests that drive the reorder service from inventory, work order material and contract data
 * through to requisitions. Every test starts the data with AssetsData.start and builds a reorder
 * pad through ReorderService. It then calls processVendorAndCost on a pad row and calls
 * cancelReorder on the pad before it ends. Where a requisition is made, generatePRHeader comes
 * first, then generatePRLine with that header, then a save of the PR set. The two pad helpers
 * share the setup: the first inserts a new item stocked in boxes and issued each at CENTRAL, with
 * its vendor price and any extra SQL, and the second builds the pad for an item already in
 * inventory.
 */
package psdi.app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.app.AssetsData;
import psdi.app.contract.ContractServiceRemote;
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
        // The minimum of 100 goes on the first PUMP-10 inventory row, and vendor ACME is the one
        // the company and INVVENDOR rows made next refer to.
        inventory.getMbo(0).setValue("minlevel", 100.0);
        inventory.getMbo(0).setValue("vendor", "ACME");
        // Both new rows come from fresh sets of their own, and each is saved through getThisMboSet
        // before the inventory change is saved.
        MboRemote company = server.getMboSet("COMPANIES", ui).add(), price = server.getMboSet("INVVENDOR", ui).add();
        for (String[] v : new String[][] {{"company", "ACME"}, {"orgid", "EAGLENA"}, {"disabled", "0"}, {"currencycode", "USD"}}) company.setValue(v[0], v[1]);
        company.getThisMboSet().save();
        // lastcost 30 is the unit price the requisition total is checked against at the end.
        for (String[] v : new String[][] {{"itemnum", "PUMP-10"}, {"itemsetid", "SET1"}, {"vendor", "ACME"}, {"orgid", "EAGLENA"}, {"lastcost", "30"}}) price.setValue(v[0], v[1]);
        price.getThisMboSet().save();
        inventory.save();
        // The pad covers storeroom CENTRAL at site BEDFORD for the rows of the filtered INVENTORY
        // set; the pad helpers below pass the same trailing arguments.
        ReorderSetRemote pad = ((ReorderService) server.lookup("REORDER")).getReorderSet(ui, false, (InventorySetRemote) inventory, "CENTRAL", "BEDFORD", 0, false, false);
        Reorder row = (Reorder) pad.getMbo(0);
        // false here, while the contract tests pass true; reorderqty is read only after this call.
        row.processVendorAndCost(false, 0);
        double qty = row.getDouble("reorderqty");
        // The reorder quantity must exceed 85 and be a whole multiple of 5: 90 passes, while 85 or
        // 87 fail.
        assertTrue(qty > 85 && qty % 5 == 0);
        PRSetRemote prs = (PRSetRemote) server.getMboSet("PR", ui);
        // The header is made first because the line is generated into it.
        PRRemote pr = row.generatePRHeader(prs);
        row.generatePRLine(pr, false);
        // Saving the PR set writes header and line; the PRLINE rows are then read from a new set
        // filtered by the new prnum.
        prs.save();
        pad.cancelReorder();
        MboSetRemote lines = server.getMboSet("PRLINE", ui);
        lines.setWhere("prnum = '" + pr.getString("prnum") + "'");
        MboRemote line = lines.getMbo(0);
        ((PurchasingMbo) pr).recalculateTotalCost();
        assertEquals(30 * qty, pr.getDouble("pretaxtotal"), 0);
        // For a quantity of 90 the expected string is "ACME PUMP-10 CENTRAL 90.0", since the
        // double is concatenated with its decimal.
        assertEquals("ACME PUMP-10 CENTRAL " + qty, pr.getString("vendor") + " " + line.getString("itemnum") + " " + line.getString("storeloc") + " " + line.getDouble("orderqty"));
    }

    @Test
    public void aDirectOrderWorkOrderMaterialGivesARequisitionLine() throws Exception
    {
        MXServer server = AssetsData.start();
        UserInfo ui = server.getSystemUserInfo();
        MboSetRemote wos = server.getMboSet("WORKORDER", ui);
        MboRemote wo = wos.add();
        // NOACCESSCHECK lets wonum, siteid and status be set on the new work order, with status
        // APPR set directly rather than reached through a status change.
        for (String[] v : new String[][] {{"wonum", "H34WO1"}, {"siteid", "BEDFORD"}, {"status", "APPR"}}) wo.setValue(v[0], v[1], MboRemote.NOACCESSCHECK);
        MboRemote material = wo.getMboSet("WPMATERIAL").add();
        // A direct-order item line of 3 at 12 each; 3 × 12 = 36 is the line cost checked at the
        // end.
        for (String[] v : new String[][] {{"itemnum", "PUMP-10"}, {"itemsetid", "SET1"}, {"linetype", "ITEM"}, {"itemqty", "3"}, {"unitcost", "12"}, {"directreq", "Y"}})
            material.setValue(v[0], v[1]);
        wos.save();
        Connection con = server.getDBManager().getConnection(ui.getConnectionKey());
        // The reordermutex row for BEDFORD exists only while the direct-order pad is built, and it
        // is deleted right after on the same connection.
        JobsDatabase.run(con, "insert into reordermutex (mrnum, type, orgid, siteid) values ('H34MR', 'MR', 'EAGLENA', 'BEDFORD')");
        ReorderSetRemote pad = ((ReorderService) server.lookup("REORDER")).getReorderSetForDirectOrderOnly(ui, false, "BEDFORD");
        JobsDatabase.run(con, "delete from reordermutex where mrnum = 'H34MR'");
        Reorder row = (Reorder) pad.getMbo(0);
        // Scans the pad rows until one has work order H34WO1; if none does, getMbo returns null
        // past the end and the loop ends with an exception.
        for (int i = 1; !row.getString("wonum").equals("H34WO1"); i++) row = (Reorder) pad.getMbo(i);
        row.processVendorAndCost(false, 0);
        PRSetRemote prs = (PRSetRemote) server.getMboSet("PR", ui);
        PRRemote pr = row.generatePRHeader(prs);
        row.generatePRLine(pr, false);
        prs.save();
        // Here the pad itself is saved as well, and the last assertion reads the WPITEM row of
        // H34WO1 from a new set to find the new prnum in its pr.
        pad.save();
        pad.cancelReorder();
        MboRemote line = pr.getMboSet("PRLINE").getMbo(0);
        MboSetRemote planned = server.getMboSet("WPITEM", ui);
        planned.setWhere("wonum = 'H34WO1'");
        // Expects item PUMP-10, the work order number, quantity 3.0, a line cost of 3 × 12 = 36.0,
        // and the PR number on the planned material.
        assertEquals("PUMP-10 H34WO1 3.0 36.0 " + pr.getString("prnum"), line.getString("itemnum") + " " + line.getString("wonum") + " " + line.getDouble("orderqty")
                + " " + line.getDouble("linecost") + " " + planned.getMbo(0).getString("pr"));
    }

    /** The reorder pad of CENTRAL for a new item ordered in boxes, issued each, below its minimum of 100 (order quantity 2) with vendor H31SUPPLY at 40. */
    private static ReorderSetRemote pad(MXServer server, int id, String item, String... data) throws Exception
    {
        // One connection runs the five base statements in order: item and itemorginfo first, then
        // inventory, company and invvendor. id keys the itemorginfo, inventory and invvendor rows,
        // so each test passes its own id and item.
        UserInfo ui = server.getSystemUserInfo();
        Connection con = server.getDBManager().getConnection(ui.getConnectionKey());
        // The company is merged on key 3101 rather than inserted, so later calls that name
        // H31SUPPLY again do not clash on that key.
        JobsDatabase.run(con, "insert into item (itemnum, itemsetid, orderunit, issueunit) values ('" + item + "', 'SET1', 'BOX', 'EACH')",
            "insert into itemorginfo (itemorginfoid, itemnum, itemsetid, orgid, status) values (" + id + ", '" + item + "', 'SET1', 'EAGLENA', 'ACTIVE')",
            "insert into inventory (inventoryid, itemnum, itemsetid, location, siteid, orgid, status, orderunit, issueunit, minlevel, orderqty, vendor) values ("
                + id + ", '" + item + "', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 'ACTIVE', 'BOX', 'EACH', 100, 2, 'H31SUPPLY')",
            "merge into companies (companiesid, company, orgid, disabled, currencycode) key (companiesid) values (3101, 'H31SUPPLY', 'EAGLENA', 0, 'USD')",
            "insert into invvendor (invvendorid, itemnum, itemsetid, vendor, orgid, lastcost) values (" + id + ", '" + item + "', 'SET1', 'H31SUPPLY', 'EAGLENA', 40)");
        // The extra statements, such as conversions or contracts, run after the base rows and
        // before the pad is built, so the pad sees them.
        JobsDatabase.run(con, data);
        return pad(server, item);
    }

    private static ReorderSetRemote pad(MXServer server, String item) throws Exception
    {
        // A fresh INVENTORY set filtered only by item; the pad call below fixes CENTRAL at
        // BEDFORD.
        InventorySetRemote inventory = (InventorySetRemote) server.getMboSet("INVENTORY", server.getSystemUserInfo());
        inventory.setWhere("itemnum = '" + item + "'");
        return ((ReorderService) server.lookup("REORDER")).getReorderSet(server.getSystemUserInfo(), false, inventory, "CENTRAL", "BEDFORD", 0, false, false);
    }

    /** The PR line in boxes takes their conversion to each, so the next reorder counts the boxes on order in each and orders no more. */
    @Test
    public void aSecondReorderCountsTheOrderUnitsOnOrderInIssueUnits() throws Exception
    {
        MXServer server = AssetsData.start();
        // A conversion for this item alone: one BOX is 12 EACH.
        ReorderSetRemote pad = pad(server, 3103, "H40BOLT", "insert into conversion values (3103, 'BOX', 'EACH', 12, 'H40BOLT', 'SET1')");
        Reorder row = (Reorder) pad.getMbo(0);
        row.processVendorAndCost(false, 0);
        PRSetRemote prs = (PRSetRemote) server.getMboSet("PR", server.getSystemUserInfo());
        PRRemote pr = row.generatePRHeader(prs);
        row.generatePRLine(pr, false);
        prs.save();
        pad.cancelReorder();
        // A second pad for the same item, built after the PR has been saved.
        pad = pad(server, "H40BOLT");
        MboRemote again = pad.getMbo(0);
        pad.cancelReorder();
        // The expected string is "12.0 null": the PR line's conversion is 12, and the second pad
        // has no first row, so getMbo(0) gives null.
        assertEquals(12.0 + " " + null, pr.getMboSet("PRLINE").getMbo(0).getDouble("conversion") + " " + again);
    }

    /** The INVENTORY service converts the issue units to order units: the item's own conversion first, then the general one. */
    @Test
    public void anOrderUnitOtherThanTheIssueUnitTakesTheItemsOwnConversion() throws Exception
    {
        // Two BOX to EACH conversions: a general one of 12 with no item, and one of 10 for
        // H31BELT.
        ReorderSetRemote pad = pad(AssetsData.start(), 3101, "H31BELT",
            "insert into conversion values (3101, 'BOX', 'EACH', 12, null, null), (3102, 'BOX', 'EACH', 10, 'H31BELT', 'SET1')");
        // The finally block calls cancelReorder even when an assertion fails.
        try
        {
            Reorder row = (Reorder) pad.getMbo(0);
            // Read before processVendorAndCost, while the quantity is still in issue units.
            double inIssueUnits = row.getDouble("reorderqty");
            row.processVendorAndCost(false, 0);
            // in boxes of 10, rounded up to the order quantity of 2
            assertEquals(2 * Math.ceil(inIssueUnits / 10 / 2), row.getDouble("reorderqty"), 0);
            // unitcost 40.0 is the invvendor lastcost, taken per BOX.
            assertEquals("H31SUPPLY BOX 40.0", row.getString("vendor") + " " + row.getString("orderunit") + " " + row.getDouble("unitcost"));
        }
        finally
        {
            pad.cancelReorder();
        }
    }

    /**
     * The CONTRACT service gives the authorizations for the row's site of the approved contracts in force, of the vendor;
     * Reorder takes the cheapest line of the item there, not those of ended, unapproved or other sites' contracts.
     */
    @Test
    public void consideringContractsTakesTheApprovedContractsInForceAtTheSite() throws Exception
    {
        // Statement prefixes for the multi-row inserts below.
        String contract = "insert into contract (contractid, contractnum, orgid, contracttype, status, vendor, startdate, enddate) values ";
        String line = "insert into contractline (contractlineid, contractnum, orgid, contractlinenum, contracttype, linestatus, linetype, itemsetid, orderqty, orderunit, itemnum, unitcost) values ";
        // Of the four contracts, only H31C1 is approved, has started, has not yet ended and is
        // authorized at BEDFORD. H31C2 has ended, H31C3 is WAPPR and H31C4 is authorized at
        // NASHUA. Their lines cost 35, 20, 25 and 15, so every cheaper line belongs to a contract
        // that must be passed over.
        ReorderSetRemote pad = pad(AssetsData.start(), 3102, "H31CHAIN",
            contract + "(3101, 'H31C1', 'EAGLENA', 'PURCHASE', 'APPR', 'H31SUPPLY', current_timestamp - 10, current_timestamp + 30),"
                + " (3102, 'H31C2', 'EAGLENA', 'PURCHASE', 'APPR', 'H31SUPPLY', current_timestamp - 60, current_timestamp - 30),"
                + " (3103, 'H31C3', 'EAGLENA', 'PURCHASE', 'WAPPR', 'H31SUPPLY', null, null), (3104, 'H31C4', 'EAGLENA', 'PURCHASE', 'APPR', 'H31SUPPLY', null, null)",
            "insert into contractauth (contractauthid, contractnum, orgid, authsiteid, vendor, isdefault) values (3101, 'H31C1', 'EAGLENA', 'BEDFORD', 'H31SUPPLY', 1),"
                + " (3102, 'H31C2', 'EAGLENA', 'BEDFORD', 'H31SUPPLY', 1), (3103, 'H31C3', 'EAGLENA', 'BEDFORD', 'H31SUPPLY', 1), (3104, 'H31C4', 'EAGLENA', 'NASHUA', 'H31SUPPLY', 1)",
            line + "(3101, 'H31C1', 'EAGLENA', 1, 'PURCHASE', 'APPR', 'MATERIAL', 'SET1', 1, 'BOX', 'H31CHAIN', 35), (3102, 'H31C2', 'EAGLENA', 1, 'PURCHASE', 'APPR', 'MATERIAL', 'SET1', 1, 'BOX', 'H31CHAIN', 20),"
                + " (3103, 'H31C3', 'EAGLENA', 1, 'PURCHASE', 'APPR', 'MATERIAL', 'SET1', 1, 'BOX', 'H31CHAIN', 25), (3104, 'H31C4', 'EAGLENA', 1, 'PURCHASE', 'APPR', 'MATERIAL', 'SET1', 1, 'BOX', 'H31CHAIN', 15)");
        try
        {
            Reorder row = (Reorder) pad.getMbo(0);
            ContractServiceRemote contracts = (ContractServiceRemote) MXServer.getMXServer().lookup("CONTRACT");
            // With vendor H31SUPPLY exactly one contract qualifies, with a null vendor H31C1 still
            // comes first, and ACME has none.
            assertEquals(1, contracts.findValidContracts(row, "H31SUPPLY", null, false).size());
            assertEquals("H31C1", contracts.findValidContracts(row, null, null, false).get(0).getString("contractnum"));
            assertTrue(contracts.findValidContracts(row, "ACME", null, false).isEmpty());
            // With true the row takes H31C1's 35 rather than the invvendor price of 40 and records
            // the contract in contractrefnum.
            row.processVendorAndCost(true, 0);
            assertEquals("H31SUPPLY 35.0 H31C1", row.getString("vendor") + " " + row.getDouble("unitcost") + " " + row.getString("contractrefnum"));
        }
        finally
        {
            pad.cancelReorder();
        }
    }

    /** A line added through the purchase contract with its item only takes the organization's item set, where reorder with contracts finds it. */
    @Test
    public void reorderTakesAContractLineAddedWithItsItemOnly() throws Exception
    {
        MXServer server = AssetsData.start();
        // This contract has no start or end date and is authorized at BEDFORD.
        ReorderSetRemote pad = pad(server, 3104, "H40NUT",
            "insert into contract (contractid, contractnum, orgid, contracttype, status, vendor) values (3105, 'H40C1', 'EAGLENA', 'PURCHASE', 'APPR', 'H31SUPPLY')",
            "insert into contractauth (contractauthid, contractnum, orgid, authsiteid, vendor, isdefault) values (3105, 'H40C1', 'EAGLENA', 'BEDFORD', 'H31SUPPLY', 1)");
        MboSetRemote contracts = server.getMboSet("PURCHVIEW", server.getSystemUserInfo());
        contracts.setWhere("contractnum = 'H40C1'");
        // The line is added through the contract's CONTRACTLINE relation with item, order unit and
        // cost only; no itemsetid is given.
        MboRemote line = contracts.getMbo(0).getMboSet("CONTRACTLINE").add();
        line.setValue("itemnum", "H40NUT");
        line.setValue("orderunit", "BOX");
        line.setValue("unitcost", 30.0);
        // Saving the PURCHVIEW set writes the new line before the pad row looks for contracts.
        contracts.save();
        Reorder row = (Reorder) pad.getMbo(0);
        row.processVendorAndCost(true, 0);
        // cancelReorder runs before the assertion, so a failing check cannot skip it.
        pad.cancelReorder();
        assertEquals("H31SUPPLY 30.0 H40C1", row.getString("vendor") + " " + row.getDouble("unitcost") + " " + row.getString("contractrefnum"));
    }
}
