/*
 * Checks contract lines through PURCHVIEW: the defaults a new line takes from its contract, the
 * errors raised by save, delete and schedule checks, the contract total after saving, payment
 * schedules that follow their line through delete and undelete, and the status and total as stored
 * after a reload. The error helper turns each of these calls into an error key or null.
 */
package psdi.app.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ContractLineJobsTest
{
    /**
     * what 0 saves the line's set, 1 deletes the line, and any other value checks
     * canCreateSchedule. Null means no MXException was raised.
     */
    private static String error(MboRemote line, int what) throws Exception
    {
        try
        {
            if (what == 0) line.getThisMboSet().save();
            else if (what == 1) line.delete();
            else ((ContractLineRemote) line).canCreateSchedule();
            return null;
        }
        catch (MXException e)
        {
            return e.getErrorKey();
        }
    }

    /** A new contract of this number with payment schedules and its first line, of VALVE-30 at 120. */
    private static MboRemote contractLine(MboSetRemote contracts, String number) throws Exception
    {
        MboRemote contract = contracts.add();
        for (String[] v : new String[][] {{"contractnum", number}, {"orgid", "EAGLENA"}, {"contracttype", "PURCHASE"}, {"porequired", "Y"}, {"paymentsched", "Y"}})
            contract.setValue(v[0], v[1]);
        MboRemote line = contract.getMboSet("CONTRACTLINE").add();
        line.setValue("itemnum", "VALVE-30");
        line.setValue("linecost", 120.0);
        // The line is left unsaved, and callers save the whole contracts set.
        return line;
    }

    @Test
    public void linesTakeTheContractsDefaultsAndKeepItsTotal() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote contracts = server.getMboSet("PURCHVIEW", server.getSystemUserInfo());
        contracts.setWhere("contractnum = 'C100'");
        MboRemote contract = contracts.getMbo(0);
        MboSetRemote lines = contract.getMboSet("CONTRACTLINE");
        MboRemote line = lines.add();
        assertEquals("2 1.0 WAPPR ITEM PURCHASE", line.getInt("contractlinenum") + " " + line.getDouble("orderqty") + " " + line.getString("linestatus")
                + " " + line.getString("linetype") + " " + line.getString("contracttype"));
        line.setValue("description", "Gasket");
        // A description without an item fails the save with NoItemForLineType. Zero line cost
        // blocks a schedule with LineCostZero.
        assertEquals("NoItemForLineType", error(line, 0));
        assertEquals("LineCostZero", error(line, 2));
        line.setValue("itemnum", "PUMP-10");
        line.setValue("linecost", 60.0);
        lines.save();
        // A total of 100 with the new line at 60 means the existing line costs 40.
        assertEquals(100.0, contract.getDouble("totalcost"), 0);
        // Deleting the existing first line is refused with cannotDelCancelLine.
        assertEquals("cannotDelCancelLine", error(lines.getMbo(0), 1));
    }

    @Test
    public void aScheduledLineKeepsItsScheduleThroughSaveDeleteAndUndelete() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote contracts = server.getMboSet("PURCHVIEW", server.getSystemUserInfo());
        ContractLineRemote line = (ContractLineRemote) contractLine(contracts, "H34C2");
        // canCreateSchedule passes at cost 120. createSchedule then adds the schedule that the
        // SCHPURCHVIEW relation reads.
        line.canCreateSchedule();
        line.createSchedule();
        MboRemote schedule = line.getMboSet("SCHPURCHVIEW").getMbo(0);
        schedule.getMboSet("SCHEDULELINE").add();
        contracts.save();
        MboSetRemote stored = server.getMboSet("SCHEDULELINE", server.getSystemUserInfo());
        // The schedule ID is read from the in-memory schedule after the save, and one line is
        // stored under it.
        stored.setWhere("scheduleid = " + schedule.getString("scheduleid"));
        assertEquals(1, stored.count());
        // Deleting the line marks its schedule and schedule line for deletion. Undeleting clears
        // both marks and leaves haspaymentsched true.
        line.delete();
        assertTrue(schedule.toBeDeleted() && schedule.getMboSet("SCHEDULELINE").getMbo(0).toBeDeleted());
        line.undelete();
        assertTrue(!schedule.toBeDeleted() && !schedule.getMboSet("SCHEDULELINE").getMbo(0).toBeDeleted() && line.getBoolean("haspaymentsched"));
    }

    @Test
    public void linesSavedThroughTheContractStoreItsTotal() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote contracts = server.getMboSet("PURCHVIEW", server.getSystemUserInfo());
        contractLine(contracts, "H34C3");
        contracts.save();
        contracts.setWhere("contractnum = 'H34C3'");
        contracts.reset();
        // Saved through the contracts set, the new contract is stored as WAPPR with a total of 120
        // from its single line.
        assertEquals("WAPPR 120.0", contracts.getMbo(0).getString("status") + " " + contracts.getMbo(0).getDouble("totalcost"));
        // approved, it is stored approved
        ((psdi.mbo.StatefulMboRemote) contracts.getMbo(0)).changeStatus("APPR", null, "RA");
        contracts.save();
        // reset reads the stored row again, so the asserted status is the one in the database.
        contracts.reset();
        assertEquals("APPR", contracts.getMbo(0).getString("status"));
    }
}
