/*
 * Writes person data through MEAQueueProcessor for a known sender and an unknown sender, and puts
 * a receipt straight on the inbound queue under EXTSYS1. It then runs the SEQQIN consumer and
 * checks what reached the database and the tracking table.
 */
package psdi.iface.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.server.CronRuns;
import psdi.util.MXException;

public class MEAQueueProcessorTest
{
    @Test
    public void inboundDataGoesToTheSendersQueueAndUnknownSendersOrServicesAreRefused() throws Exception
    {
        // With no where clause, every queue row is pointed at the local broker.
        CronRuns.sql("update maxqueue set providerurl = 'tcp://127.0.0.1:" + CronRuns.server().getProperty("mxe.outside.jms.port") + "'");
        String xml = "<SyncMXPERSON><MXPERSONSet><PERSON action='Add'><PERSONID>WRITTEN</PERSONID><FIRSTNAME>Wes</FIRSTNAME>"
                + "<LASTNAME>Ritten</LASTNAME><STATUS>ACTIVE</STATUS></PERSON></MXPERSONSet></SyncMXPERSON>";
        new MEAQueueProcessor().writeDataToQueueIn(xml.getBytes("UTF-8"), "EXTSYS1", "MXPERSONInterface");
        try
        {
            // NOSUCHSYS is refused at write time with key invalidextsystem.
            new MEAQueueProcessor().writeDataToQueueIn(xml.getBytes("UTF-8"), "NOSUCHSYS", "MXPERSONInterface");
            fail();
        }
        catch (MXException e)
        {
            assertEquals("invalidextsystem", e.getErrorKey());
        }
        // a receipt put on the queue by EXTSYS1, which may use only MXPERSONInterface, is refused there
        java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
        properties.put("SENDER", "EXTSYS1");
        properties.put("INTERFACE", "MXRECEIPTInterface");
        // Here SENDER and INTERFACE travel as message properties and the call does not refuse the
        // service; the refusal shows later in the tracking table.
        new MEAQueueProcessor().writeToQueue(("<SyncMXRECEIPT><MXRECEIPTSet><MATRECTRANS><PONUM>IF1001</PONUM><POLINENUM>1</POLINENUM><POSITEID>BEDFORD</POSITEID>"
                + "<RECEIPTQUANTITY>1</RECEIPTQUANTITY><REMARK>refused</REMARK></MATRECTRANS></MXRECEIPTSet></SyncMXRECEIPT>").getBytes("UTF-8"), properties, "dynamicQueues/cqin");
        CronRuns.change("JMSQSEQCONSUMER", "SEQQIN", "schedule", "1s");
        assertEquals("Wes Ritten", CronRuns.waitFor("select displayname from person where personid = 'WRITTEN'", "Wes Ritten", 20));
        String refused = "The enterprise service MXRECEIPTInterface is not one of the sender's services.";
        // The error text is matched exactly, so any change to the message wording breaks this
        // check.
        assertEquals(refused, CronRuns.waitFor("select msgerrmsg from maxintmsgtrk where ifacename = 'MXRECEIPTInterface' and msgstatus = 'ERROR'", refused, 20));
        // No receipt with remark refused may exist.
        assertEquals("0", CronRuns.waitFor("select count(*) from matrectrans where remark = 'refused'", "0", 0));
    }
}
