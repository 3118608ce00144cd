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
        Thread.sleep(2500);
        CronRuns.sql("insert into person (personuid, personid, status, statusdate) values (901, 'CRONMGR', 'PENDING', current_timestamp - 2)");
        assertEquals("PENDING", CronRuns.waitFor("select status from person where personid = 'CRONMGR'", "ACTIVE", 3));

        CronRuns.change("ESCALATION", "PERSONACT", "active", "1");
        assertEquals("ACTIVE", CronRuns.waitFor("select status from person where personid = 'CRONMGR'", "ACTIVE", 20));
        assertEquals("ACTION", CronRuns.waitFor("select max(activity) from crontaskhistory where instancename = 'PERSONACT' and activity = 'ACTION'", "ACTION", 5));
    }
}
