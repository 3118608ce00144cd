/*
 * Exercises the cron task manager on the ESCALATION task in two ways: turning the PERSONACT
 * instance off and on, and reading the reload request time of an instance inserted directly into
 * crontaskinstance. CronRuns.change saves an attribute change together with a reload request.
 * CronRuns.waitFor polls a query until it returns the expected value or the time runs out.
 */
package psdi.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CronTaskManagerTest
{
    @Test
    public void deactivatingStopsTheRunsAndActivatingResumesThem() throws Exception
    {
        CronRuns.change("ESCALATION", "PERSONACT", "schedule", "1s");
        CronRuns.change("ESCALATION", "PERSONACT", "active", "0");
        // Gives the scheduler time to pick up the deactivation before the pending person is
        // inserted.
        Thread.sleep(2500);
        CronRuns.sql("insert into person (personuid, personid, status, statusdate) values (901, 'CRONMGR', 'PENDING', current_timestamp - 2)");
        // The wait is for ACTIVE, but PENDING is asserted: after three seconds the inactive
        // instance must have left the row untouched.
        assertEquals("PENDING", CronRuns.waitFor("select status from person where personid = 'CRONMGR'", "ACTIVE", 3));

        CronRuns.change("ESCALATION", "PERSONACT", "active", "1");
        assertEquals("ACTIVE", CronRuns.waitFor("select status from person where personid = 'CRONMGR'", "ACTIVE", 20));
        assertEquals("ACTION", CronRuns.waitFor("select max(activity) from crontaskhistory where instancename = 'PERSONACT' and activity = 'ACTION'", "ACTION", 5));
    }

    /** A change is read by the first check after it and by no later one, to the fraction of a second; its activities are named by CRONACTIVITY. */
    @Test
    public void aChangeIsReadOnceAndItsActivitiesAreNamedByTheDomain() throws Exception
    {
        CronRuns.sql("insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, schedule, active, runasuserid, reloadreqtime)"
            + " values (90, 'ESCALATION', 'STAMPS', '1h', 1, 'MAXADMIN', timestamp '2001-01-01 00:00:00.500')");
        String inits = "select count(*) from crontaskhistory h, alndomain a where h.instancename = 'STAMPS' and a.valueid = 'CRONACTIVITY|INIT' and h.activity = a.value";
        // A check from exactly the request time 00:00:00.5 must not read the change, so no INIT
        // entry appears within four seconds. A check from 00:00:00.4, a tenth of a second earlier,
        // must read it and log exactly one INIT.
        CronRuns.server().getCronTaskManager().checkCrontaskUpdates(java.sql.Timestamp.valueOf("2001-01-01 00:00:00.5"));
        assertEquals("0", CronRuns.waitFor(inits, "1", 4));
        CronRuns.server().getCronTaskManager().checkCrontaskUpdates(java.sql.Timestamp.valueOf("2001-01-01 00:00:00.4"));
        assertEquals("1", CronRuns.waitFor(inits, "1", 5));
        // Deactivates the inserted instance so that it does not keep running after the test.
        CronRuns.change("ESCALATION", "STAMPS", "active", "0");
    }
}
