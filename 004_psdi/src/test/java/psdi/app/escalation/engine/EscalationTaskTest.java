/*
 * Runs an escalation on a server from CronRuns against two pending people. The one whose status
 * date is two days old gets processed and the one dated now does not. For the processed person the
 * test checks the new status, the first name written by the SETVALUE action, one repeat-tracking
 * row, a successful escalation status and a notification in the communication log. Last, the test
 * sets that person back to pending and checks that later runs leave the status alone.
 */
package psdi.app.escalation.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.CronRuns;
import psdi.server.MXServer;

public class EscalationTaskTest
{
    @Test
    public void runsTheActionAndNotificationOnDueRecordsOnceAndRecordsTheStatus() throws Exception
    {
        MXServer server = CronRuns.server();
        server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
        // Mail goes to the local host on the port the server lists as its outside mail port, not
        // to an outside host.
        server.getConfig().setProperty("mail.smtp.port", server.getProperty("mxe.outside.mail.port"));
        CronRuns.sql("insert into person (personuid, personid, status, statusdate) values (911, 'DUE', 'PENDING', current_timestamp - 2)",
                "insert into person (personuid, personid, status, statusdate) values (912, 'NOTDUE', 'PENDING', current_timestamp)",
                "insert into action values (2, 'PERSONNAME', 'PERSON', 'SETVALUE', 'FIRSTNAME', 'Due')",
                "insert into escrefpointaction values ('PERSONACT', 'AFTERADAY', 'PERSONNAME')");
        // A one-second schedule makes the task run within the waits below.
        CronRuns.change("ESCALATION", "PERSONACT", "schedule", "1s");
        assertEquals("ACTIVE", CronRuns.waitFor("select status from person where personid = 'DUE'", "ACTIVE", 20));
        // The target "x" never occurs and the wait is 0, so this reads the status as the runs left
        // it.
        assertEquals("PENDING", CronRuns.waitFor("select status from person where personid = 'NOTDUE'", "x", 0));
        assertEquals("Due", CronRuns.waitFor("select firstname from person where personid = 'DUE'", "Due", 1));
        // Exactly one tracking row for this record and reference point.
        assertEquals("1", CronRuns.waitFor("select count(*) from escrepeattrack where ownerid = 911 and refpointid = 'AFTERADAY'", "1", 1));
        // Picks the latest escalation status row that processed exactly one record.
        assertEquals("SUCCESS", CronRuns.waitFor("select status from escstatus where escstatusid = (select max(escstatusid) from escstatus where recordsprocessed = 1)", "SUCCESS", 1));
        assertEquals("Person DUE is active", CronRuns.waitFor("select subject from commlog where ownertable = 'PERSON' and ownerid = 911", "Person DUE is active", 1));
        CronRuns.sql("update person set status = 'PENDING' where personid = 'DUE'");
        // Three seconds cover several one-second runs, and the person set back to PENDING must not
        // be processed a second time.
        assertEquals("PENDING", CronRuns.waitFor("select status from person where personid = 'DUE'", "ACTIVE", 3));
    }
}
