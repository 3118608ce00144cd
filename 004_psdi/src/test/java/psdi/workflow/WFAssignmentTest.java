/*
 * Tests workflow assignments against the running MXServer: owner description, due-date
 * calculation, notification mail, completion, escalation, and the logging of mail failures. The
 * mail tests start a local GreenMail server through LocalMail and stop it in finally. The failure
 * tests start and stop it at once, so the mail settings point where no server listens.
 * loggedByWorkflow attaches a capturing log4j appender to the maximo.workflow logger for one
 * Callable and restores the logger afterwards. Its returned messages are cast to MXException to
 * read error keys. The escalation tests insert their own rows with JobsDatabase.run and then read
 * them back through mbo sets.
 */
package psdi.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import psdi.JobsDatabase;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.LocalMail;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.virtual.NotificationWF;

public class WFAssignmentTest
{
    /**
     * Follows the first assignment of instance 1 through its owner description, its due date, two
     * notices and its completion, checking the mail on the local server.
     */
    @Test
    public void assignmentShowsItsRecordIsNotifiedAndCompleted() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getSystemUserInfo());
            instances.setWhere("wfid = 1");
            WFAssignment assignment = (WFAssignment) instances.getMbo(0).getMboSet("ASSIGNMENT").getMbo(0);
            assertEquals("Work Order 1003, Site BEDFORD", assignment.getString("ownerdesc"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Given 08:00 with a null first argument, the due date must be 10:30 the same day, two
            // and a half hours later. Both parse and format use the same pattern, so minutes are
            // the finest unit compared.
            assertEquals("2024-03-01 10:30", f.format(assignment.calcDueDate(null, f.parse("2024-03-01 08:00"))));

            // A new, unsaved NOTIFICATIONWF row, whose subject is set here in place of the
            // template's. The :description in it is filled in from the assignment.
            NotificationWF note = (NotificationWF) server.getMboSet("NOTIFICATIONWF", server.getSystemUserInfo()).add();
            note.setValue("templateid", "WFSTOP");
            note.setValue("subject", "Reassigned: :description");
            note.sendNotification(assignment);
            MimeMessage[] got = mail.getReceivedMessages();
            // The first mail received must carry the subject with :description replaced by the
            // assignment's description.
            assertEquals("Reassigned: Review the request", got[0].getSubject());
            ((WFNotification) assignment.getMboSet("$notes", "WFNOTIFICATION", "notificationid = 1").getMbo(0)).activate();
            // Activating WFNOTIFICATION 1 sends another mail, so the last one received must carry
            // the stop subject.
            got = mail.getReceivedMessages();
            assertEquals("Process WOAPPROVE stopped", got[got.length - 1].getSubject());

            // complete changes the status in memory. The transaction row is queried only after the
            // set is saved.
            assignment.complete("Reviewed");
            assertEquals("COMPLETE", assignment.getString("assignstatus"));
            assignment.getThisMboSet().save();
            MboSetRemote trans = server.getMboSet("WFTRANSACTION", server.getSystemUserInfo());
            trans.setWhere("assignid = 1 and wfid = 1");
            // The WFTRANSACTION of assignment 1 on instance 1 must record the completion.
            assertEquals("WFASSIGNCOMP", trans.getMbo(0).getString("transtype"));
        }
        finally
        {
            // Stopping in finally frees the mail server even when an assertion fails.
            mail.stop();
        }
    }

    /** A reassignment notice mails the person entered in its SENDTO besides its template's recipients. */
    @Test
    public void aReassignmentNoticeMailsThePersonEnteredAsRecipient() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getSystemUserInfo());
            instances.setWhere("wfid = 1");
            NotificationWF note = (NotificationWF) server.getMboSet("NOTIFICATIONWF", server.getSystemUserInfo()).add();
            note.setValue("templateid", "WFSTOP");
            note.setValue("sendto", "JONES");
            // The notice is sent for the first assignment of instance 1, with JONES as the extra
            // recipient.
            note.sendNotification((WFAssignment) instances.getMbo(0).getMboSet("ASSIGNMENT").getMbo(0));
            // All To addresses are joined into one string, so the check passes wherever JONES's
            // address appears among them.
            String to = InternetAddress.toString(mail.getReceivedMessages()[0].getRecipients(Message.RecipientType.TO));
            assertTrue(to, to.contains("ann.jones@127.0.0.1"));
        }
        finally
        {
            mail.stop();
        }
    }

    /** Runs the work with the workflow service's logger at ERROR, and gives the messages that it logged. */
    public static List<Object> loggedByWorkflow(Callable<?> work) throws Exception
    {
        // Final so that the anonymous appender can add to it.
        final List<Object> logged = new ArrayList<Object>();
        Logger workflow = Logger.getLogger("maximo.workflow");
        AppenderSkeleton capture = new AppenderSkeleton()
        {
            // Keeps the message object itself rather than its rendered text, so callers can cast
            // it to MXException.
            protected void append(LoggingEvent event) { logged.add(event.getMessage()); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        };
        // The previous level is kept so it can be restored afterwards. It is null when the logger
        // only inherits its level.
        Level level = workflow.getLevel();
        workflow.addAppender(capture);
        // Events below ERROR that are sent to this logger are dropped, so only errors reach the
        // appender.
        workflow.setLevel(Level.ERROR);
        try
        {
            // An exception from the work propagates after finally has detached the appender and
            // restored the level.
            work.call();
        }
        finally
        {
            // Removing the appender and restoring the level even on failure keeps other tests'
            // logging unchanged.
            workflow.removeAppender(capture);
            workflow.setLevel(level);
        }
        return logged;
    }

    /** A notification whose mail cannot go (no SMTP server where the settings point): the workflow service's logger takes the failure, and the workflow goes on. */
    @Test
    public void aNotificationThatCannotBeMailedIsLoggedByTheWorkflowService() throws Exception
    {
        // Starting and stopping at once leaves the configured mail settings pointing at no running
        // server, so the send fails.
        LocalMail.start().stop();
        MXServer server = MXServer.getMXServer();
        final MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getSystemUserInfo());
        instances.setWhere("wfid = 1");
        // The activation runs inside the capture. Its mail failure must arrive as the first logged
        // message rather than as an exception thrown to the test.
        List<Object> logged = loggedByWorkflow(() -> {
            ((WFNotification) instances.getMbo(0).getMboSet("$notes", "WFNOTIFICATION", "notificationid = 1").getMbo(0)).activate();
            return null;
        });
        assertEquals("EmailNotSentNotf", ((MXException) logged.get(0)).getErrorKey());
    }

    /**
     * WILSON escalates his own assignment: the person of its escalation role gets a new active assignment, whose mail cannot
     * go (no SMTP server where the settings point); the workflow service's logger takes that, and the escalation is saved.
     */
    @Test
    public void theAssigneeEscalatesToThePersonOfTheRoleAndAnUnsentMailIsLogged() throws Exception
    {
        // As above, no mail server is left listening.
        LocalMail.start().stop();
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        // Sets up RDBOSS with an address, role RDESC naming RDBOSS, template RDASGN, and instance
        // 5650. WILSON holds its active assignment, which escalates to RDESC and requests mail
        // through RDASGN.
        JobsDatabase.run(con, "insert into person (personuid, personid, status) values (5650, 'RDBOSS', 'ACTIVE')",
            "insert into email (emailid, personid, emailaddress, isprimary) values (5650, 'RDBOSS', 'rd.boss@127.0.0.1', 1)",
            "insert into maxrole values (5650, 'RDESC', 'PERSON', 'RDBOSS')",
            "insert into commtemplate (commtemplateid, templateid, sendfrom, subject, status) values (5650, 'RDASGN', 'workflow@127.0.0.1', 'Assigned', 'ACTIVE')",
            "insert into wfinstance (wfid, ownertable, ownerid, processname, processrev, active) values (5650, 'WORKORDER', 3, 'WOAPPROVE', 1, 1)",
            "insert into wfassignment (wfassignmentid, assignid, wfid, assigncode, assignstatus, timelimit, ownertable, ownerid, processname, processrev, escrole,"
                + " emailnotification, templateid) values (5650, 5650, 5650, 'WILSON', 'ACTIVE', '4', 'WORKORDER', 3, 'WOAPPROVE', 1, 'RDESC', 1, 'RDASGN')");
        // Read as WILSON, the assignee, rather than as the system user.
        final MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getUserInfo("WILSON"));
        instances.setWhere("wfid = 5650");
        List<Object> logged = loggedByWorkflow(() -> {
            ((WFAssignment) instances.getMbo(0).getMboSet("ASSIGNMENT").getMbo(0)).escalate("RD overdue");
            return null;
        });
        // Saved after the capture, so the escalation is written even though its mail failure was
        // logged.
        instances.save();
        assertEquals("EmailNotSentAsgn", ((MXException) logged.get(0)).getErrorKey());
        assertEquals("ESCALATED", JobsDatabase.first(con, "select assignstatus from wfassignment where wfassignmentid = 5650"));
        // The new active assignment for role RDESC must go to RDBOSS, the person the role names.
        assertEquals("RDBOSS", JobsDatabase.first(con, "select assigncode from wfassignment where wfid = 5650 and assignstatus = 'ACTIVE' and roleid = 'RDESC'"));
    }

    /** MAXADMIN escalating WILSON's assignment escalates it through WILSON's own session (the SECURITY service), as WILSON would; saving MAXADMIN's instance writes it. */
    @Test
    public void anotherUserEscalatesTheAssignmentAsItsAssignee() throws Exception
    {
        // Calls the server's main entry with no arguments before fetching the server instance.
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        // Instance 3101 with WILSON's active assignment, whose escalation role H31SUPER names
        // JONES.
        JobsDatabase.run(con, "insert into wfinstance (wfid, ownertable, ownerid, processname, processrev, active) values (3101, 'WORKORDER', 3, 'WOAPPROVE', 1, 1)",
            "insert into maxrole values (3101, 'H31SUPER', 'PERSON', 'JONES')",
            "insert into wfassignment (wfassignmentid, assignid, wfid, assigncode, assignstatus, description, timelimit, ownertable, ownerid, nodeid, processname, processrev, escrole)"
                + " values (3101, 3101, 3101, 'WILSON', 'ACTIVE', 'H31 review', '2', 'WORKORDER', 3, 2, 'WOAPPROVE', 1, 'H31SUPER')");
        // Opened under the system user's info, not WILSON's, so another user makes the escalation.
        MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getSystemUserInfo());
        instances.setWhere("wfid = 3101");
        WFAssignment assignment = (WFAssignment) instances.getMbo(0).getMboSet("ASSIGNMENT").getMbo(0);
        assignment.escalate("H31 overdue");
        instances.save();
        // After the save the old assignment is ESCALATED, JONES holds the active one, and the
        // logged transaction is WFESCALATED.
        assertEquals("ESCALATED", JobsDatabase.first(con, "select assignstatus from wfassignment where wfassignmentid = 3101"));
        assertEquals("JONES", JobsDatabase.first(con, "select assigncode from wfassignment where wfid = 3101 and assignstatus = 'ACTIVE'"));
        assertEquals("WFESCALATED", JobsDatabase.first(con, "select transtype from wftransaction where wfid = 3101"));
    }
}
