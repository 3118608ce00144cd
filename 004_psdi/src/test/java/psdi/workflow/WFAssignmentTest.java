package psdi.workflow;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.LocalMail;
import psdi.server.MXServer;
import psdi.workflow.virtual.NotificationWF;

public class WFAssignmentTest
{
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
            assertEquals("2024-03-01 10:30", f.format(assignment.calcDueDate(null, f.parse("2024-03-01 08:00"))));

            NotificationWF note = (NotificationWF) server.getMboSet("NOTIFICATIONWF", server.getSystemUserInfo()).add();
            note.setValue("templateid", "WFSTOP");
            note.setValue("subject", "Reassigned: :description");
            note.sendNotification(assignment);
            MimeMessage[] got = mail.getReceivedMessages();
            assertEquals("Reassigned: Review the request", got[0].getSubject());
            ((WFNotification) assignment.getMboSet("$notes", "WFNOTIFICATION", "notificationid = 1").getMbo(0)).activate();
            got = mail.getReceivedMessages();
            assertEquals("Process WOAPPROVE stopped", got[got.length - 1].getSubject());

            assignment.complete("Reviewed");
            assertEquals("COMPLETE", assignment.getString("assignstatus"));
            assignment.getThisMboSet().save();
            MboSetRemote trans = server.getMboSet("WFTRANSACTION", server.getSystemUserInfo());
            trans.setWhere("assignid = 1 and wfid = 1");
            assertEquals("WFASSIGNCOMP", trans.getMbo(0).getString("transtype"));
        }
        finally
        {
            mail.stop();
        }
    }
}
