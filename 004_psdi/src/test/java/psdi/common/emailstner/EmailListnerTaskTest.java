/*
 * Tests the inbound email listener cron task end to end. Mail is sent over SMTP to the outside
 * mail port, and the SUPPORT listener is pointed at the POP3 port. The task's schedule is then
 * shortened so that it runs. CronRuns.waitFor polls an SQL query until it returns the expected
 * value, within the bound given as its last argument. A mail from a known person opens a service
 * request, while a stranger's mail ends in ERROR. A reply quoting the ticket id between ## marks
 * is processed against that ticket without opening another.
 */
package psdi.common.emailstner;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import psdi.server.CronRuns;
import psdi.server.MXServer;

public class EmailListnerTaskTest
{
    private static void mail(String from, String subject, String text) throws Exception
    {
        Properties p = new Properties();
        p.put("mail.smtp.host", "127.0.0.1");
        p.put("mail.smtp.port", MXServer.getMXServer().getProperty("mxe.outside.mail.port"));
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        m.setFrom(new InternetAddress(from));
        m.setRecipient(Message.RecipientType.TO, new InternetAddress("support@mydomain.com"));
        m.setSubject(subject);
        m.setText(text);
        Transport.send(m);
    }

    @Test
    public void mailsOfKnownPersonsOpenTicketsAndOthersAreRefused() throws Exception
    {
        // The listener's port is set before the schedule is changed, so its first run reads the
        // POP3 port.
        CronRuns.sql("update inboundcommcfg set port = " + CronRuns.server().getProperty("mxe.outside.mail.pop3port") + " where crontaskinstance = 'SUPPORT'");
        mail("Pat Smith <pat.smith@mydomain.com>", "Pump P-100 leaks", "Oil under the pump.");
        mail("stranger@elsewhere.com", "Hello", "Who reads this?");
        // Both mails are already sent when the schedule is shortened, so the task finds them once
        // it runs.
        CronRuns.change("LSNRCRON", "SUPPORT", "schedule", "1s");
        assertEquals("PROCESSED", CronRuns.waitFor("select status from inboundcomm where subject = 'Pump P-100 leaks'", "PROCESSED", 20));
        // The service request is tied to the mail through inboundcomm.objectkey, which holds its
        // ticket id. Its reporter is the person the sender's address matched, and its status is
        // NEW.
        assertEquals("PSMITH NEW", CronRuns.waitFor("select reportedby || ' ' || status from sr where description_longdescription like 'Oil under the pump.%' "
                + "and description = 'Pump P-100 leaks' and ticketid = (select objectkey from inboundcomm where subject = 'Pump P-100 leaks')", "PSMITH NEW", 1));
        // A sender who matches no person leaves the mail in ERROR.
        assertEquals("ERROR", CronRuns.waitFor("select status from inboundcomm where subject = 'Hello'", "ERROR", 5));
        // A wait with an empty expected value and a bound of 0 is used to read the ticket id,
        // which goes into the reply's subject between ## marks.
        mail("pat.smith@mydomain.com", "Re: Pump P-100 leaks ##" + CronRuns.waitFor("select ticketid from sr where description = 'Pump P-100 leaks'", "", 0) + "##", "Still leaking.");
        assertEquals("1", CronRuns.waitFor("select count(*) from inboundcomm i where subject like 'Re:%' and status = 'PROCESSED' and objectkey = "
                + "(select ticketid from sr where description = 'Pump P-100 leaks')", "1", 20));
        // There is still only one request with that description, so the reply was attached to the
        // existing ticket rather than opening a new one.
        assertEquals("1", CronRuns.waitFor("select count(*) from sr where description like '%Pump P-100 leaks'", "1", 0));
    }
}
