/*
 * Puts two text messages on the cqin queue of the broker at the server's mxe.outside.jms.port and
 * sets the SEQQIN consumer cron task to run every second. It then waits for the person the first
 * message adds and for tracking rows that mark one message processed and the bad one in error.
 */
package psdi.iface.jms;

import static org.junit.Assert.assertEquals;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

import psdi.server.CronRuns;

public class JMSQueueCronTaskTest
{
    @Test
    public void queuedMessagesReachTheIntegrationProcessor() throws Exception
    {
        String url = "tcp://127.0.0.1:" + CronRuns.server().getProperty("mxe.outside.jms.port");
        // The queue row must point at the same broker that the producer uses.
        CronRuns.sql("update maxqueue set providerurl = '" + url + "' where queuename = 'dynamicQueues/cqin'");
        Connection con = new ActiveMQConnectionFactory(url).createConnection();
        try
        {
            Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer p = s.createProducer(s.createQueue("cqin"));
            String[][] messages = {{"Q1", "<SyncMXPERSON><MXPERSONSet><PERSON action='Add'><PERSONID>QUEUED</PERSONID><FIRSTNAME>Ann</FIRSTNAME>"
                    + "<LASTNAME>Queue</LASTNAME><STATUS>ACTIVE</STATUS></PERSON></MXPERSONSet></SyncMXPERSON>"}, {"Q2", "not xml"}};
            for (String[] m : messages)
            {
                TextMessage t = s.createTextMessage(m[1]);
                // MEAMessageID is the id that the tracking table is queried by below, and
                // INTERFACE and SENDER name the service and the external system.
                t.setStringProperty("MEAMessageID", m[0]);
                t.setStringProperty("INTERFACE", "MXPERSONInterface");
                t.setStringProperty("SENDER", "EXTSYS1");
                p.send(t);
            }
        }
        finally
        {
            // Closing in finally releases the broker connection even if a send fails.
            con.close();
        }
        CronRuns.change("JMSQSEQCONSUMER", "SEQQIN", "schedule", "1s");
        assertEquals("Ann Queue", CronRuns.waitFor("select displayname from person where personid = 'QUEUED'", "Ann Queue", 20));
        assertEquals("PROCESSED", CronRuns.waitFor("select msgstatus from maxintmsgtrk where meamsgid = 'Q1'", "PROCESSED", 1));
        assertEquals("ERROR", CronRuns.waitFor("select msgstatus from maxintmsgtrk where meamsgid = 'Q2'", "ERROR", 5));
    }
}
