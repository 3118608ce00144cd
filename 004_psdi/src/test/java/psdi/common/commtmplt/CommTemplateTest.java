package psdi.common.commtmplt;

import static org.junit.Assert.assertEquals;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.LocalMail;
import psdi.server.MXServer;

public class CommTemplateTest
{
    @Test
    public void templateMailsTheWorkOrderToItsRecipientsAndLogsIt() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
            wos.setWhere("wonum = '1001'");
            MboRemote wo = wos.getMbo(0);
            MboSetRemote templates = server.getMboSet("COMMTEMPLATE", server.getSystemUserInfo());
            templates.setWhere("templateid = 'WOSTATUS'");
            CommTemplate template = (CommTemplate) templates.getMbo(0);

            template.sendMessage(wo, wo);
            MimeMessage[] got = mail.getReceivedMessages();
            assertEquals(2, got.length);
            assertEquals("Work order 1001 is APPR", got[0].getSubject());
            assertEquals("supervisor@127.0.0.1", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("mike.wilson@127.0.0.1", got[0].getRecipients(Message.RecipientType.CC)[0].toString());

            template.setValue("logflag", true);
            template.sendMessage(wo, wo);
            assertEquals(4, mail.getReceivedMessages().length);
            MboSetRemote log = server.getMboSet("COMMLOG", server.getSystemUserInfo());
            log.setWhere("ownertable = 'WORKORDER' and ownerid = " + wo.getLong("workorderid"));
            assertEquals("Work order 1001 (Inspect pump) is now APPR", log.getMbo(0).getString("message"));
        }
        finally
        {
            mail.stop();
        }
    }

    @Test
    public void aNewTemplateIsStampedWithItsCreatorAndSaved() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote templates = server.getMboSet("COMMTEMPLATE", server.getUserInfo("WILSON"));
        MboRemote template = templates.add();
        template.setValue("templateid", "WODONE");
        template.setValue("objectname", "WORKORDER");
        template.setValue("subject", "Work order :wonum is done");
        assertEquals("WILSON false", template.getString("createby") + " " + template.getBoolean("logflag"));
        templates.save();
        templates.setWhere("templateid = 'WODONE' and createdate is not null");
        templates.reset();
        assertEquals(1, templates.count());
    }
}
