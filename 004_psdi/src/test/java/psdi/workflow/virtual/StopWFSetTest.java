package psdi.workflow.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.LocalMail;
import psdi.server.MXServer;

public class StopWFSetTest
{
    @Test
    public void stoppingTheProcessTakesTheTemplateAndMailsItsRecipients() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            MboSetRemote instances = server.getMboSet("WFINSTANCE", server.getSystemUserInfo());
            instances.setWhere("wfid = 1");
            MboRemote instance = instances.getMbo(0);
            StopWFSet stop = (StopWFSet) instance.getMboSet("STOPWF");
            MboRemote param = stop.add();
            param.setValue("templateid", "WFSTOP");
            assertEquals("WILSON, supervisor@127.0.0.1", param.getString("sendto"));
            assertTrue(((Mbo) param).getMboValue("sendto").isReadOnly());
            assertEquals("Process :processname stopped", param.getString("subject"));
            param.setValue("memo", "Replaced by a new request");

            stop.execute();
            assertEquals("ProcessStopped", stop.getWarnings()[0].getErrorKey());
            instances.reset();
            assertFalse(instances.getMbo(0).getBoolean("active"));
            MimeMessage[] got = mail.getReceivedMessages();
            assertEquals(2, got.length);
            assertEquals("Process WOAPPROVE stopped", got[0].getSubject());
        }
        finally
        {
            mail.stop();
        }
    }
}
