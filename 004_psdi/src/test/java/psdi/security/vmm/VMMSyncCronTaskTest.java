/*
 * Puts the MEMBERS instance of the VMMSYNC cron task on a one-second schedule and waits for its
 * accounts and groups to reach the group, person, e-mail and group-description tables.
 */
package psdi.security.vmm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.CronRuns;

public class VMMSyncCronTaskTest
{
    @Test
    public void accountsAndGroupsOfTheMemberRepositoryLandInTheTables() throws Exception
    {
        CronRuns.change("VMMSYNC", "MEMBERS", "schedule", "1s");
        String storekeepers = "select listagg(userid, ',') within group (order by userid) from groupuser where groupname = 'STOREKEEPERS'";
        // Allows up to 20 seconds (81 reads, 250 ms apart) for the first sync to finish. The
        // remaining checks each wait at most a second.
        assertEquals("JLEE,MSHAW", CronRuns.waitFor(storekeepers, "JLEE,MSHAW", 20));
        assertEquals("Jin Lee ACTIVE", CronRuns.waitFor("select displayname || ' ' || status from person where personid = 'JLEE'", "Jin Lee ACTIVE", 1));
        assertEquals("jin.lee@mydomain.com", CronRuns.waitFor("select emailaddress from email where personid = 'JLEE'", "jin.lee@mydomain.com", 1));
        assertEquals("Receiving clerks", CronRuns.waitFor("select description from maxgroup where groupname = 'RECEIVERS'", "Receiving clerks", 1));
    }
}
