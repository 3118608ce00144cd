/*
 * Runs the ADSYNC instance of the LDAPSYNC cron task against a directory on the port named by a
 * server property. It then waits for that directory's users, groups, persons and e-mail addresses
 * to appear in the tables.
 */
package psdi.security.ldap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.CronRuns;

public class LdapSyncCronTaskTest
{
    @Test
    public void usersAndGroupsOfTheDirectoryLandInTheTables() throws Exception
    {
        // The port parameter is written directly to the table before the schedule change, which
        // saves the instance with a reload request.
        CronRuns.sql("update crontaskparam set value = '" + CronRuns.server().getProperty("mxe.outside.ldap.port") + "' where parameter = 'PORT' and instancename = 'ADSYNC'");
        CronRuns.change("LDAPSYNC", "ADSYNC", "schedule", "1s");
        String planners = "select listagg(userid, ',') within group (order by userid) from groupuser where groupname = 'PLANNERS'";
        // The first wait allows 20 seconds, polled every 250 ms, for the sync to run. The later
        // checks read data from the same sync and allow one second or none.
        assertEquals("CREYES,TBAKER", CronRuns.waitFor(planners, "CREYES,TBAKER", 20));
        assertEquals("TBAKER", CronRuns.waitFor("select listagg(userid, ',') from groupuser where groupname = 'FIELDCREW'", "TBAKER", 1));
        assertEquals("Carla Reyes ACTIVE", CronRuns.waitFor("select displayname || ' ' || status from person where personid = 'CREYES'", "Carla Reyes ACTIVE", 1));
        assertEquals("CREYES", CronRuns.waitFor("select personid from maxuser where userid = 'CREYES'", "CREYES", 1));
        assertEquals("carla.reyes@mydomain.com", CronRuns.waitFor("select emailaddress from email where personid = 'CREYES' and type = 'Work'", "carla.reyes@mydomain.com", 1));
        // TBAKER should have no e-mail row. A wait of zero seconds reads the table exactly once.
        assertEquals("0", CronRuns.waitFor("select count(*) from email where personid = 'TBAKER'", "0", 0));
        assertEquals("Maintenance planners", CronRuns.waitFor("select description from maxgroup where groupname = 'PLANNERS'", "Maintenance planners", 1));
    }
}
