/*
 * Checks that stopping a workflow instance ends it, leaves none of its assignments active and
 * mails the chosen recipients. Each test opens the STOPWF set of a WFINSTANCE row, adds one
 * parameter row, fills in the template, recipients or flags, and calls execute on the set. It then
 * reads the database and the messages caught by a local GreenMail server. Each test starts its own
 * mail server and stops it in finally, even when an assertion fails. The stopDialog helper inserts
 * the instance and assignment rows with SQL before the set is opened, so the set reads them.
 */
package psdi.workflow.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import psdi.JobsDatabase;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.LocalMail;
import psdi.server.MXServer;
import psdi.workflow.WFAssignmentTest;

public class StopWFSetTest
{
    @Test
    public void stoppingTheProcessTakesTheTemplateAndMailsItsRecipients() throws Exception
    {
        // The mail server runs before execute so that the mails sent during the stop are captured.
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getSystemUserInfo());
            // Instance 1 must already exist in the test database with the WOAPPROVE process.
            instances.setWhere("wfid = 1");
            MboRemote instance = instances.getMbo(0);
            // The STOPWF relationship must give a StopWFSet; the cast fails if it maps to another
            // class.
            StopWFSet stop = (StopWFSet) instance.getMboSet("STOPWF");
            MboRemote param = stop.add();
            param.setValue("templateid", "WFSTOP");
            // Choosing the template fills sendto and subject from it and makes sendto read-only.
            // The subject still holds :processname here; the sent mail shows it replaced by
            // WOAPPROVE.
            assertEquals("WILSON, supervisor@127.0.0.1", param.getString("sendto"));
            assertTrue(((Mbo) param).getMboValue("sendto").isReadOnly());
            assertEquals("Process :processname stopped", param.getString("subject"));
            param.setValue("memo", "Replaced by a new request");

            stop.execute();
            assertEquals("ProcessStopped", stop.getWarnings()[0].getErrorKey());
            // The set is read again so that active reflects the database rather than the Mbo
            // already in memory.
            instances.reset();
            assertFalse(instances.getMbo(0).getBoolean("active"));
            MimeMessage[] got = mail.getReceivedMessages();
            // The two messages come from the two recipients in sendto.
            assertEquals(2, got.length);
            assertEquals("Process WOAPPROVE stopped", got[0].getSubject());
        }
        finally
        {
            mail.stop();
        }
    }

    @Test
    public void stoppingLeavesNoAssignmentActiveAndMailsTheOpenAndCompletedOnes() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
            // Instance 3201 has one ACTIVE assignment for WILSON and one COMPLETE assignment for
            // JONES. Template H32STOP has no send-to rows of its own.
            StopWFSet stop = stopDialog(con, 3201, " (3201, 1, 3201, 'WILSON', 'ACTIVE', 'WORKORDER', 3), (3202, 2, 3201, 'JONES', 'COMPLETE', 'WORKORDER', 3)",
                    "insert into commtemplate (commtemplateid, templateid, sendfrom, subject, status) values (3201, 'H32STOP', 'workflow@127.0.0.1', 'Stopped', 'ACTIVE')");
            MboRemote param = stop.add();
            param.setValue("templateid", "H32STOP");
            // Both flags are set, so the assignees of the open and of the completed assignment are
            // both mailed.
            param.setValue("emailopen", true);
            param.setValue("emailcomplete", true);

            stop.execute();
            assertEquals("0", JobsDatabase.first(con, "select count(*) from wfassignment where wfid = 3201 and assignstatus = 'ACTIVE'"));
            MimeMessage[] got = mail.getReceivedMessages();
            // Both assignees appear on the TO line of one message, as the addresses of their
            // person records.
            assertEquals("mike.wilson@127.0.0.1, ann.jones@127.0.0.1", InternetAddress.toString(got[0].getRecipients(Message.RecipientType.TO)));
            // The subject and the send-to count are joined in one query, so one assertion shows
            // both things. "Stopped 0" means the template kept its subject and no send-to rows
            // were stored for the assignees.
            assertEquals("Stopped 0", JobsDatabase.first(con, "select subject || ' ' || (select count(*) from commtmpltsendto where templateid = 'H32STOP') from commtemplate where templateid = 'H32STOP'"));
        }
        finally
        {
            mail.stop();
        }
    }

    /** With no template, the dialog's own message goes from the mxe.workflow.admin setting to each open assignee, and no template is stored. */
    @Test
    public void withNoTemplateTheDialogsMessageGoesToEveryOpenAssignee() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            // With no template, this setting is the sender of the dialog's message, as the From
            // check below shows.
            server.getConfig().setProperty("mxe.workflow.admin", "workflow@127.0.0.1");
            Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
            // The template count is taken first so that it can be compared after the stop.
            String templates = JobsDatabase.first(con, "select count(*) from commtemplate");
            StopWFSet stop = stopDialog(con, 3901, " (3901, 1, 3901, 'WILSON', 'ACTIVE', 'WORKORDER', 3), (3902, 2, 3901, 'JONES', 'ACTIVE', 'WORKORDER', 3)");
            MboRemote param = stop.add();
            param.setValue("subject", "Stopped early");
            param.setValue("emailopen", true);

            stop.execute();
            // The assignment count and the template count are joined into one string, for example
            // "0 12" when 12 templates existed before.
            assertEquals("0 " + templates, JobsDatabase.first(con, "select count(*) from wfassignment where wfid = 3901 and assignstatus = 'ACTIVE'")
                    + " " + JobsDatabase.first(con, "select count(*) from commtemplate"));
            MimeMessage got = mail.getReceivedMessages()[0];
            // TO and From are joined with a space so that one assertion covers the recipients and
            // the sender.
            assertEquals("ann.jones@127.0.0.1, mike.wilson@127.0.0.1 workflow@127.0.0.1", InternetAddress.toString(got.getRecipients(Message.RecipientType.TO))
                    + " " + InternetAddress.toString(got.getFrom()));
        }
        finally
        {
            mail.stop();
        }
    }

    /** A typed recipient that names no role is logged by the workflow service's logger, and the stop goes on and mails the others. */
    @Test
    public void aTypedRoleThatDoesNotExistIsLoggedAndTheOthersAreMailed() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            final StopWFSet stop = stopDialog(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()), 5651,
                    " (5651, 1, 5651, 'WILSON', 'ACTIVE', 'WORKORDER', 3)",
                    "insert into commtemplate (commtemplateid, templateid, sendfrom, subject, status) values (5651, 'RDSTOP', 'workflow@127.0.0.1', 'RD stopped', 'ACTIVE')");
            MboRemote param = stop.add();
            param.setValue("templateid", "RDSTOP");
            // The typed recipient replaces the template's recipients and names no existing role.
            param.setValue("sendto", "RDNOSUCH");
            param.setValue("emailopen", true);

            // The helper runs the lambda and returns what the workflow service logged while it
            // ran.
            List<Object> logged = WFAssignmentTest.loggedByWorkflow(() -> {
                stop.execute();
                return null;
            });
            // The failed role lookup is logged, and the stop still completes.
            assertEquals("Unable to find ROLE Role called RDNOSUCH", logged.get(0));
            // The mail still reaches WILSON, the only open assignee.
            assertEquals("mike.wilson@127.0.0.1", InternetAddress.toString(mail.getReceivedMessages()[0].getRecipients(Message.RecipientType.TO)));
        }
        finally
        {
            mail.stop();
        }
    }

    /** The Stop Workflow dialog of a new active WOAPPROVE instance of work order 3 with those WFASSIGNMENT rows, after the other rows are in. */
    private static StopWFSet stopDialog(Connection con, int wfid, String assignments, String... data) throws Exception
    {
        // The instance row is active, owned by work order 3, with process WOAPPROVE at revision 1.
        // The assignments text is appended straight after "values", so it must start with a space.
        // Its tuples follow the column order wfassignmentid, assignid, wfid, assigncode,
        // assignstatus, ownertable, ownerid.
        JobsDatabase.run(con, "insert into wfinstance (wfid, ownertable, ownerid, processname, processrev, active) values (" + wfid + ", 'WORKORDER', 3, 'WOAPPROVE', 1, 1)",
                "insert into wfassignment (wfassignmentid, assignid, wfid, assigncode, assignstatus, ownertable, ownerid) values" + assignments);
        // The extra statements, such as a commtemplate insert, run after the instance and
        // assignments are in.
        JobsDatabase.run(con, data);
        // A fresh set from the server reads the instance with the rows just inserted.
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", MXServer.getMXServer().getSystemUserInfo());
        instances.setWhere("wfid = " + wfid);
        return (StopWFSet) instances.getMbo(0).getMboSet("STOPWF");
    }
}
