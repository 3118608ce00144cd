/*
 * Tests preventive-maintenance (PM) behaviour against a running MXServer and its seeded rows: next
 * due dates on completion, activation rules, work generation, meters, duplication, deletion,
 * seasons and workflow. Each test starts the server with MXServer.main and works through MboSets.
 * Changes are saved and then read back through reset or a fresh set, so the checks see stored
 * values rather than the objects that were edited. The helpers pm, activate, complete, generate
 * and seasonal each drive one scenario. Most of them return several fields joined into one string,
 * so a single assertEquals checks them together.
 */
package psdi.app.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PMTest
{
    @Test
    public void completionSetsTheNextDueDateByMonthsAndYears() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // The expected date shows a one-month step from 31 January 2024 being clamped to 29
        // February, the last day of that leap month, rather than spilling into March.
        assertEquals("2024-02-29", complete(server, "1006", f.parse("2024-01-31")));
        // Going one year on from 29 February 2024 lands on 28 February 2025, because 2025 has no
        // 29 February.
        assertEquals("2025-02-28", complete(server, "1007", f.parse("2024-02-29")));
    }

    @Test
    public void activationRollsToChildrenAndWaitsForParentAndActiveAsset() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // PM410 alone is refused with a warning, but the final check shows it ACTIVE. That status
        // can only come from activating PM400 with roll set to true, which carries the change down
        // to PM410.
        assertEquals("CannotChangeStatusToActive", activate(server, "PM410", false));
        // PM300 is refused because of its asset, so it is still DRAFT at the final check.
        assertEquals("AssetNotActive", activate(server, "PM300", false));
        assertEquals("PMStatusChangeSuccess", activate(server, "PM400", true));
        // A new set is opened so the statuses are read from the saved rows. Ordering by pmnum
        // lines PM300, PM400 and PM410 up with the three joined fields.
        MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
        pms.setWhere("pmnum in ('PM300', 'PM400', 'PM410')");
        pms.setOrderBy("pmnum");
        assertEquals("DRAFT,ACTIVE,ACTIVE", pms.getMbo(0).getString("status") + "," + pms.getMbo(1).getString("status") + "," + pms.getMbo(2).getString("status"));
    }

    @Test
    public void generatingWorkSavesAWorkOrderWithThePMsJobPlan() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
        pms.setWhere("pmnum = 'PM500'");
        // Saving PM500 with asset FAN200 is expected to leave one new work order that carries this
        // asset, the PM's job plan JP10 and status WSCH.
        pms.getMbo(0).setValue("assetnum", "FAN200");
        pms.save();
        // The number is read from the PM object after the save and compared with the stored work
        // order below.
        String wonum = ((PM) pms.getMbo(0)).getGeneratedWonum(0);
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        wos.setWhere("pmnum = 'PM500'");
        MboRemote wo = wos.getMbo(0);
        assertEquals(wonum + ",Fire pump test,JP10,WSCH,FAN200", wo.getString("wonum") + "," + wo.getString("description") + "," + wo.getString("jpnum") + "," + wo.getString("status") + "," + wo.getString("assetnum"));
        // The filter binds wonum from the work order itself through SqlFormat. A count of 1 shows
        // the generated number is used by only one work order.
        wos.setWhere(new SqlFormat(wo, "wonum = :wonum").format());
        wos.reset();
        assertEquals(1, wos.count());
        // PM500 is re-read so that its pmcounter comes from the saved row.
        pms.reset();
        assertEquals(1, pms.getMbo(0).getInt("pmcounter"));
    }

    @Test
    public void generatingWorkTakesTheReadingOfThePMsMeter() throws Exception
    {
        MXServer.main(new String[0]);
        // Without a target date, the next-reading fields stay empty, which is why the string ends
        // in two commas. With a target date, the last reading of 120 plus the frequency of 250
        // gives 370, with 250 units to go.
        assertEquals("GEN500,WSCH,120.0,,", generate("assetnum", "GEN500", false));
        assertEquals("GEN500,WSCH,120.0,370.0,250.0", generate("assetnum", "GEN500", true));
        // Location BR210 gets a RUNHOURS meter with a previous reading of 80 before work is
        // generated on it. That gives 80 + 250 = 330 as the reading at the next work order.
        MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", MXServer.getMXServer().getUserInfo("WILSON"));
        locations.setWhere("location = 'BR210'");
        MboRemote meter = locations.getMbo(0).getMboSet("LOCATIONMETER").add();
        meter.setValue("metername", "RUNHOURS");
        meter.setValue("previousreading", 80);
        locations.save();
        assertEquals("BR210,WSCH,80.0,330.0,250.0", generate("location", "BR210", true));
    }

    @Test
    public void duplicateMakesADraftWithTheJobPlanSequence() throws Exception
    {
        MboSetRemote pms = pm500();
        MboRemote copy = ((PM) pms.getMbo(0)).duplicate();
        try
        {
            // The copy sits in the same set as PM500 and has no PM number yet, so saving the set
            // fails on PMNUM.
            pms.save();
            fail("saved without a PM number");
        }
        catch (MXException e)
        {
            assertEquals("BMXAA4195E - A value is required for the PMNUM field.", e.getMessage());
        }
        copy.setValue("pmnum", "PM501");
        // The copy is saved once PM501 is set.
        pms.save();
        pms.setWhere("pmnum = 'PM501'");
        pms.reset();
        MboRemote pm = pms.getMbo(0);
        // The copy keeps PM500's description, GL account and job plan sequence, but it starts as
        // DRAFT with a counter of 0.
        assertEquals("DRAFT,Fire pump test,6000-200,0,JP10", pm.getString("status") + "," + pm.getString("description") + "," + pm.getString("glaccount") + ","
                + pm.getInt("pmcounter") + "," + pm.getMboSet("PMSEQUENCE").getMbo(0).getString("jpnum"));
    }

    @Test
    public void duplicateCopiesMetersAndSeasonsUnderTheNewNumber() throws Exception
    {
        MboSetRemote pms = pm500();
        MboRemote pm = ((PM) pms.getMbo(0)).duplicate();
        pm.setValue("pmnum", "PM700");
        // The meter and season are added to PM700 before it is saved, so the copy made from it
        // next has both of them to carry over.
        pm.getMboSet("PMMETER").add().setValue("metername", "RUNHOURS");
        pm.getMboSet("PMSEASONS").add().setValue("startmonth", "MAY");
        pms.save();
        ((PM) pm).duplicate().setValue("pmnum", "PM701");
        pms.save();
        pms.setWhere("pmnum = 'PM701'");
        pms.reset();
        MboRemote copy = pms.getMbo(0);
        assertEquals("RUNHOURS MAY", copy.getMboSet("PMMETER").getMbo(0).getString("metername") + " " + copy.getMboSet("PMSEASONS").getMbo(0).getString("startmonth"));
    }

    @Test
    public void aDraftOrActivePMIsDeletedUnlessAMeasurePointRefersToIt() throws Exception
    {
        MXServer.main(new String[0]);
        MboSetRemote pms = MXServer.getMXServer().getMboSet("PM", MXServer.getMXServer().getUserInfo("WILSON"));
        // All three PMs are built in one set, so a single save stores them together.
        PM draft = pm(pms, "H33DEL1"), active = pm(pms, "H33DEL2"), measured = pm(pms, "H33DEL3");
        pms.save();
        // The status change is made after the first save, once the PM exists as a stored row.
        active.changeStatus("ACTIVE", false);
        // Only the third PM gets a measure point, which is what later blocks its deletion.
        measured.getMboSet("MEASUREPOINT").add().setValue("pointnum", "H33MP1");
        pms.save();
        draft.delete();
        active.delete();
        pms.save();
        try
        {
            // The refusal comes from delete itself, before any save.
            measured.delete();
            fail("deleted with a measure point");
        }
        catch (MXException e)
        {
            assertEquals("refMesurePoint", e.getErrorKey());
        }
        // The count of 1 shows the draft and the active PM were removed, while H33DEL3 remains.
        pms.setWhere("pmnum like 'H33DEL%'");
        pms.reset();
        assertEquals(1, pms.count());
        assertEquals("H33DEL3", pms.getMbo(0).getString("pmnum"));
    }

    @Test
    public void aSeasonalPMGeneratesItsWorkInSeasonOnly() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // Month.plus wraps around the year. For example, in November the season runs from January
        // to February. Either way it never contains today, so no work is due.
        java.time.Month now = java.time.LocalDate.now().getMonth();
        // A season from 1 January to 31 December always contains today, so one work order is
        // generated in status WSCH.
        assertEquals("1 WSCH", seasonal(server, "H33S1", "JANUARY", "DECEMBER"));
        assertEquals("0 NotDueOrNotInSeason", seasonal(server, "H33S2", now.plus(2).name(), now.plus(3).name()));
    }

    /** The process that the WFONPMGENERATION setting names for the site starts on the work order that a PM generates. */
    @Test
    public void generatedWorkStartsTheWorkflowOfTheSitesSetting() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // The raw SQL uses the system user's database connection and adds a WFONPMGENERATION row
        // for site BEDFORD.
        java.sql.Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        psdi.JobsDatabase.run(con, "insert into maxvars (varname, varvalue, orgid, siteid) values ('WFONPMGENERATION', 'WOAPPROVE', 'EAGLENA', 'BEDFORD')");
        try
        {
            assertEquals("1 WSCH", seasonal(server, "RAPM1", "JANUARY", "DECEMBER"));
        }
        finally
        {
            // The setting is removed in finally, so it does not remain once this test ends, even
            // when the assertion fails.
            psdi.JobsDatabase.run(con, "delete from maxvars where varname = 'WFONPMGENERATION'");
        }
        // The workflow instance is found by joining its ownerid to the workorderid of RAPM1's work
        // order.
        assertEquals("WOAPPROVE", psdi.JobsDatabase.first(con, "select i.processname from wfinstance i, workorder w where i.ownertable = 'WORKORDER' and i.ownerid = w.workorderid and w.pmnum = 'RAPM1'"));
    }

    /** An active weekly PM on PUMP100 due now, in season from the first of one month to the end of another, after it generates its work: its work orders and the status of the first, else its warning. */
    private static String seasonal(MXServer server, String pmnum, String from, String to) throws Exception
    {
        MboSetRemote pms = server.getMboSet("PM", server.getUserInfo("WILSON"));
        PM pm = pm(pms, pmnum);
        // Setting nextdate to the server's current date makes the PM due now.
        pm.setValue("nextdate", server.getDate());
        MboRemote season = pm.getMboSet("PMSEASONS").add();
        season.setValue("startmonth", from);
        season.setValue("startday", 1);
        season.setValue("endmonth", to);
        season.setValue("endday", 31);
        // The PM and its season are saved before activation. The activation is then stored by a
        // second save.
        pms.save();
        pm.changeStatus("ACTIVE", false);
        pms.save();
        ((psdi.mbo.MboSet) pms).clearWarnings();
        pm.generateWork(true, 0);
        // The relationship binds the PM's own pmnum and siteid, so it finds only the work orders
        // of this PM at this site.
        MboSetRemote wos = pm.getMboSet("$wos", "WORKORDER", "pmnum = :pmnum and siteid = :siteid");
        // When no work order exists, the key of the first warning takes the place of the status.
        return wos.count() + " " + (wos.isEmpty() ? ((psdi.mbo.MboSet) pms).getWarnings()[0].getErrorKey() : wos.getMbo(0).getString("status"));
    }

    /** A new weekly PM of that number on PUMP100. */
    private static PM pm(MboSetRemote pms, String pmnum) throws Exception
    {
        // The PM is added to the set but not saved, so callers choose when to save it.
        PM pm = (PM) pms.add();
        pm.setValue("pmnum", pmnum);
        pm.setValue("assetnum", "PUMP100");
        pm.setValue("frequency", 1);
        pm.setValue("frequnit", "WEEKS");
        return pm;
    }

    /** The set of PM500, the server started. */
    private static MboSetRemote pm500() throws Exception
    {
        MXServer.main(new String[0]);
        // The where clause is only set here, so the row is fetched by the caller's first getMbo.
        MboSetRemote pms = MXServer.getMXServer().getMboSet("PM", MXServer.getMXServer().getSystemUserInfo());
        pms.setWhere("pmnum = 'PM500'");
        return pms;
    }

    /** A new active PM on an asset or location (its RUNHOURS meter read) due each 250 hours generates: its work order's asset or location and status, its meter's readings. */
    private static String generate(String attribute, String value, boolean useTargetDate) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote pms = server.getMboSet("PM", server.getUserInfo("WILSON"));
        PM pm = (PM) pms.add();
        // generateAutoKey supplies the PM number, so each call adds a PM of its own.
        pm.generateAutoKey();
        pm.setValue(attribute, value);
        pm.setValue("usetargetdate", useTargetDate);
        MboRemote meter = pm.getMboSet("PMMETER").add();
        meter.setValue("metername", "RUNHOURS");
        meter.setValue("frequency", 250);
        // Saved first with its meter, then activated and saved again. The work order checked below
        // must exist after the activating save.
        pms.save();
        pm.changeStatus("ACTIVE", false);
        pms.save();
        String wonum = pm.getGeneratedWonum(0);
        MboRemote wo = pm.getMboSet("$wo", "WORKORDER", "pmnum = :pmnum").getMbo(0);
        // The meter is read again through a fresh relationship on pmnum instead of the set it was
        // added to.
        MboRemote read = pm.getMboSet("$meter", "PMMETER", "pmnum = :pmnum").getMbo(0);
        assertEquals(wonum, wo.getString("wonum"));
        // getString on an empty field gives an empty string, which produces the empty parts in the
        // expected results.
        return wo.getString(attribute) + "," + wo.getString("status") + "," + read.getString("lastpmwogenread") + "," + read.getString("readingatnextwo") + "," + read.getString("unitstogo");
    }

    /** The key of the first warning of the change. */
    private static String activate(MXServer server, String pmnum, boolean roll) throws Exception
    {
        MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
        pms.setWhere("pmnum = '" + pmnum + "'");
        PM pm = (PM) pms.getMbo(0);
        pm.changeStatus("ACTIVE", roll);
        pms.save();
        // Only the first warning's key is returned.
        return ((psdi.mbo.MboSet) pms).getWarnings()[0].getErrorKey();
    }

    /**
     * Sets the work order's actual finish and passes the work order to its PM's
     * updateUponCompletion. It then checks that the work order's pmnextduedate matches the PM's
     * nextdate and returns that date as yyyy-MM-dd. Nothing is saved.
     */
    private static String complete(MXServer server, String wonum, java.util.Date finish) throws Exception
    {
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        wos.setWhere("wonum = '" + wonum + "'");
        MboRemote wo = wos.getMbo(0);
        wo.setValue("actfinish", finish);
        // The PM is reached through the work order's PM relationship and cast to PMRemote.
        PMRemote pm = (PMRemote) wo.getMboSet("PM").getMbo(0);
        pm.updateUponCompletion(wo);
        String next = new SimpleDateFormat("yyyy-MM-dd").format(pm.getDate("nextdate"));
        assertEquals(next, new SimpleDateFormat("yyyy-MM-dd").format(wo.getDate("pmnextduedate")));
        return next;
    }
}
