/*
 * Tests communication templates: mailing, logging, status changes, duplication and building
 * recipient lists. The mail tests start a local GreenMail server through LocalMail.start, read
 * what it received, and stop it in finally. Helpers add recipient rows through the COMMTMPLT_TO,
 * COMMTMPLT_CC and COMMTMPLT_BCC relationships, count stored rows as the system user, and save a
 * new object from name and value pairs. Seeded rows use ids 3201 and 3202 and names starting with
 * H32.
 */
package psdi.common.commtmplt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import psdi.JobsDatabase;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.LocalMail;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CommTemplateTest
{
    private static void recipient(MboRemote template, String list, String type, String value, boolean broadcast) throws Exception
    {
        // list picks the relationship: TO, CC or BCC. A ROLE recipient is stored in roleid, and
        // every other type in sendtovalue.
        MboRemote to = template.getMboSet("COMMTMPLT_" + list).add();
        to.setValue("type", type);
        to.setValue(type.equals("ROLE") ? "roleid" : "sendtovalue", value);
        // The flag is sendto for the TO list. For the others it is the field named by the list
        // itself.
        to.setValue(list.equals("TO") ? "sendto" : list, true);
        to.setValue("isbroadcast", broadcast);
    }

    private static int count(MXServer server, String object, String where) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        set.setWhere(where);
        return set.count();
    }

    /** A saved new object of its own set with those values. */
    private static void add(MXServer server, String object, String... values) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        MboRemote mbo = set.add();
        // Values are read as name and value pairs, so they must come in an even number.
        for (int i = 0; i < values.length; i += 2) mbo.setValue(values[i], values[i + 1]);
        set.save();
    }

    @Test
    public void templateMailsItsGroupAndRoleRecipientsWithTheRecordsDocuments() throws Exception
    {
        GreenMail mail = LocalMail.start();
        try
        {
            MXServer server = MXServer.getMXServer();
            // The doclink's ownerid of 3201 matches the seeded work order's workorderid, which
            // ties the document to H32WO. The team makes the first person the group default.
            JobsDatabase.run(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
                    "insert into person (personuid, personid, status) values (3201, 'H32ANNA', 'ACTIVE'), (3202, 'H32BOB', 'ACTIVE')",
                    "insert into email (emailid, personid, emailaddress, isprimary) values (3201, 'H32ANNA', 'anna@127.0.0.1', 1), (3202, 'H32BOB', 'bob@127.0.0.1', 1)",
                    "insert into persongroup values (3201, 'H32CREW', 'Pump crew')",
                    "insert into persongroupteam (persongroupteamid, persongroup, respparty, resppartygroup, resppartygroupseq, groupdefault) values"
                            + " (3201, 'H32CREW', 'H32ANNA', 'H32ANNA', 1, 1), (3202, 'H32CREW', 'H32BOB', 'H32BOB', 2, 0)",
                    "insert into workorder (workorderid, wonum, siteid, orgid, description, status) values (3201, 'H32WO', 'BEDFORD', 'EAGLENA', 'Pump check', 'APPR')",
                    "insert into maxapps (app, description, restrictions, maintbname) values ('H32WOTRK', 'Pump work', 'SITE', 'WORKORDER')",
                    "insert into doclinks (doclinksid, ownertable, ownerid, doctype, urltype, urlname) values (3201, 'WORKORDER', 3201, 'H32DOCS', 'WWW', 'http://127.0.0.1/h32/pump.pdf')");
            // The role resolves to the person H32BOB.
            add(server, "MAXROLE", "maxrole", "H32LEAD", "type", "PERSON", "value", "H32BOB");
            // Links the app to the document type that the template's COMMTMPLTDOCS row names.
            add(server, "APPDOCTYPE", "app", "H32WOTRK", "doctype", "H32DOCS");
            MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
            wos.setWhere("wonum = 'H32WO'");
            MboRemote wo = wos.getMbo(0);
            MboSetRemote templates = server.getMboSet("COMMTEMPLATE", server.getSystemUserInfo());
            CommTemplate template = (CommTemplate) templates.add();
            template.setValue("templateid", "H32CREW");
            template.setValue("objectname", "WORKORDER");
            template.setValue("sendfrom", "planner@127.0.0.1");
            template.setValue("subject", "Work order :wonum");
            // The same group is added to TO as a broadcast and to CC without one. The role goes to
            // BCC.
            recipient(template, "TO", "GROUP", "H32CREW", true);
            recipient(template, "CC", "GROUP", "H32CREW", false);
            recipient(template, "BCC", "ROLE", "H32LEAD", false);
            MboRemote docs = template.getMboSet("COMMTMPLTDOCS").add();
            docs.setValue("app", "H32WOTRK");
            docs.setValue("doctype", "H32DOCS");
            templates.save();

            template.sendMessage(wo, wo);
            MimeMessage[] got = mail.getReceivedMessages();
            // There are 4 deliveries: both group members in TO, only the default member in CC, and
            // the role's person in BCC.
            assertEquals(4, got.length);
            assertEquals("anna@127.0.0.1, bob@127.0.0.1", InternetAddress.toString(got[0].getRecipients(Message.RecipientType.TO)));
            // Without broadcast, the group gives only its default member, the one with
            // groupdefault 1.
            assertEquals("anna@127.0.0.1", InternetAddress.toString(got[0].getRecipients(Message.RecipientType.CC)));
            // The body carries the doclink URL because the template's document row matches the
            // seeded app and document type.
            assertTrue(GreenMailUtil.getBody(got[0]).contains("http://127.0.0.1/h32/pump.pdf"));
            // With logflag left at its default, nothing is logged.
            assertEquals(0, count(server, "COMMLOG", "ownerid = 3201"));
            template.setValue("logflag", true);
            template.sendMessage(wo, wo);
            // After logflag is set, the second send writes one log row with the joined TO
            // addresses and the BCC address.
            assertEquals(1, count(server, "COMMLOG", "ownertable = 'WORKORDER' and ownerid = 3201 and sendto = 'anna@127.0.0.1, bob@127.0.0.1' and bcc = 'bob@127.0.0.1'"));
        }
        finally
        {
            mail.stop();
        }
    }

    @Test
    public void aTemplateChangesStatusAndItsCopyKeepsItsOwnRecipients() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote templates = server.getMboSet("COMMTEMPLATE", server.getSystemUserInfo());
        CommTemplate template = (CommTemplate) templates.add();
        template.setValue("templateid", "H32NOTE");
        recipient(template, "TO", "EMAIL", "ops@127.0.0.1", false);
        recipient(template, "CC", "PERSON", "WILSON", false);
        MboRemote form = template.getMboSet("DOCLINKS").add();
        form.setValue("ownertable", "COMMTEMPLATE");
        form.setValue("urlname", "http://127.0.0.1/h32/form.pdf");
        templates.save();
        // The status change is made on the saved template, before the copy is made from it.
        template.changeStatus("INACTIVE", null);
        // The copy has no template id yet, so the next save is expected to fail.
        MboRemote copy = template.duplicate();
        try
        {
            templates.save();
            fail("a copy was saved without a template id");
        }
        catch (MXException e)
        {
            assertEquals("null", e.getErrorKey());
        }
        copy.setValue("templateid", "H32NOTE2");
        templates.save();
        // The original stays INACTIVE while the copy starts ACTIVE.
        assertEquals("INACTIVE ACTIVE", template.getString("status") + " " + copy.getString("status"));
        // Each template has 2 recipient rows, so the copy got its own rows and did not take over
        // the original's.
        assertEquals("2 2", count(server, "COMMTMPLTSENDTO", "templateid = 'H32NOTE'") + " " + count(server, "COMMTMPLTSENDTO", "templateid = 'H32NOTE2'"));
        // The document link is present under both templates' ids.
        assertEquals("1 1", count(server, "DOCLINKS", "ownertable = 'COMMTEMPLATE' and ownerid = " + template.getLong("commtemplateid"))
                + " " + count(server, "DOCLINKS", "ownertable = 'COMMTEMPLATE' and ownerid = " + copy.getLong("commtemplateid")));
    }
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
            // WOSTATUS is a seeded template. Its TO and CC recipients give 2 deliveries for each
            // send.
            CommTemplate template = (CommTemplate) templates.getMbo(0);

            template.sendMessage(wo, wo);
            MimeMessage[] got = mail.getReceivedMessages();
            assertEquals(2, got.length);
            assertEquals("Work order 1001 is APPR", got[0].getSubject());
            assertEquals("supervisor@127.0.0.1", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("mike.wilson@127.0.0.1", got[0].getRecipients(Message.RecipientType.CC)[0].toString());

            template.setValue("logflag", true);
            template.sendMessage(wo, wo);
            // The second send adds 2 more deliveries, making 4 in total.
            assertEquals(4, mail.getReceivedMessages().length);
            MboSetRemote log = server.getMboSet("COMMLOG", server.getSystemUserInfo());
            log.setWhere("ownertable = 'WORKORDER' and ownerid = " + wo.getLong("workorderid"));
            // The logged message is not the subject, since it also carries the work order's
            // description.
            assertEquals("Work order 1001 (Inspect pump) is now APPR", log.getMbo(0).getString("message"));
        }
        finally
        {
            mail.stop();
        }
    }

    @Test
    public void anAddressWithinAnEarlierOneIsStillARecipient() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        CommTemplate template = (CommTemplate) server.getMboSet("COMMTEMPLATE", server.getSystemUserInfo()).add();
        recipient(template, "TO", "EMAIL", "jo.ann@127.0.0.1", false);
        recipient(template, "TO", "EMAIL", "ann@127.0.0.1", false);
        recipient(template, "TO", "EMAIL", "ann@127.0.0.1", false);
        // The second address is found inside the first, yet it is still kept. Only its exact
        // repeat is dropped.
        assertEquals("jo.ann@127.0.0.1, ann@127.0.0.1", template.convertSendTo("COMMTMPLT_TO", null));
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
        // The creator is taken from the user the set was opened for, and logflag starts false.
        assertEquals("WILSON false", template.getString("createby") + " " + template.getBoolean("logflag"));
        templates.save();
        // The createdate filter shows that the save stamped the creation date.
        templates.setWhere("templateid = 'WODONE' and createdate is not null");
        templates.reset();
        assertEquals(1, templates.count());
    }
}
