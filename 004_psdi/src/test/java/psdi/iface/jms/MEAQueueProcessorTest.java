package psdi.iface.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.server.CronRuns;
import psdi.util.MXException;

public class MEAQueueProcessorTest
{
    @Test
    public void inboundDataGoesToTheSendersQueueAndUnknownSendersAreRefused() throws Exception
    {
        CronRuns.sql("update maxqueue set providerurl = 'tcp://127.0.0.1:" + CronRuns.server().getProperty("mxe.outside.jms.port") + "'");
        String xml = "<SyncMXPERSON><MXPERSONSet><PERSON action='Add'><PERSONID>WRITTEN</PERSONID><FIRSTNAME>Wes</FIRSTNAME>"
                + "<LASTNAME>Ritten</LASTNAME><STATUS>ACTIVE</STATUS></PERSON></MXPERSONSet></SyncMXPERSON>";
        new MEAQueueProcessor().writeDataToQueueIn(xml.getBytes("UTF-8"), "EXTSYS1", "MXPERSONInterface");
        try
        {
            new MEAQueueProcessor().writeDataToQueueIn(xml.getBytes("UTF-8"), "NOSUCHSYS", "MXPERSONInterface");
            fail();
        }
        catch (MXException e)
        {
            assertEquals("invalidextsystem", e.getErrorKey());
        }
        CronRuns.change("JMSQSEQCONSUMER", "SEQQIN", "schedule", "1s");
        assertEquals("Wes Ritten", CronRuns.waitFor("select displayname from person where personid = 'WRITTEN'", "Wes Ritten", 20));
    }
}
