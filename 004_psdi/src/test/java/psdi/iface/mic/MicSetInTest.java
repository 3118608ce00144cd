/*
 * Feeds MXPERSONInterface messages from EXTSYS1 through the MIC service and reads person and phone
 * rows back over the server's connection. One message mixes Add, Change and Delete actions with a
 * record that has no action. The other holds a record that a stop rule refuses.
 */
package psdi.iface.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MicSetInTest
{
    @Test
    public void inboundPersonsAreAddedChangedAndDeletedUnderTheServicesRules() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // The root carries a default namespace, and KOWALSKI's first phone has no TYPE. HALEY's
        // change has no PHONE, and TEMPWORKER has no action and status TEMP.
        String xml = "<SyncMXPERSON xmlns='urn:x'><MXPERSONSet>"
                + "<PERSON action='Add'><PERSONID>KOWALSKI</PERSONID><FIRSTNAME>Tom</FIRSTNAME><LASTNAME>Kowalski</LASTNAME><STATUS>ACTIVE</STATUS>"
                + "<PHONE><PHONENUM>555-0111</PHONENUM></PHONE><PHONE><PHONENUM>555-0112</PHONENUM><TYPE>HOME</TYPE></PHONE></PERSON>"
                + "<PERSON action='Change'><PERSONID>HALEY</PERSONID><FIRSTNAME>Michael</FIRSTNAME><LASTNAME>Haley</LASTNAME></PERSON>"
                + "<PERSON action='Delete'><PERSONID>OLDHAM</PERSONID></PERSON>"
                + "<PERSON><PERSONID>TEMPWORKER</PERSONID><STATUS>TEMP</STATUS></PERSON></MXPERSONSet></SyncMXPERSON>";
        MicService mic = (MicService) server.lookup("MIC");
        // A null return is expected when the message is processed.
        assertNull(mic.processExternalData(xml.getBytes("UTF-8"), "MXPERSONInterface", "EXTSYS1", server.getSystemUserInfo()));
        java.sql.Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("Tom Kowalski", JobsDatabase.first(con, "select displayname from person where personid = 'KOWALSKI'"));
        // The phone sent without a TYPE is stored as WORK.
        assertEquals("555-0111 WORK,555-0112 HOME", JobsDatabase.first(con, "select listagg(phonenum || ' ' || type, ',') within group (order by phonenum) from phone where personid = 'KOWALSKI'"));
        assertEquals("Michael Haley", JobsDatabase.first(con, "select displayname from person where personid = 'HALEY'"));
        // HALEY still has one phone, so a change with no PHONE children leaves the existing phones
        // in place.
        assertEquals("1", JobsDatabase.first(con, "select count(*) from phone where personid = 'HALEY'"));
        // Neither OLDHAM, which was deleted, nor TEMPWORKER is in the table afterwards.
        assertNull(JobsDatabase.first(con, "select personid from person where personid in ('OLDHAM', 'TEMPWORKER')"));
    }

    @Test
    public void aStopRuleRefusesTheWholeMessage() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // STOPA has no fields to break a rule, while STOPB has status BLOCKED.
        String xml = "<SyncMXPERSON><MXPERSONSet><PERSON><PERSONID>STOPA</PERSONID></PERSON>"
                + "<PERSON><PERSONID>STOPB</PERSONID><STATUS>BLOCKED</STATUS></PERSON></MXPERSONSet></SyncMXPERSON>";
        try
        {
            ((MicService) server.lookup("MIC")).processExternalData(xml.getBytes("UTF-8"), "MXPERSONInterface", "EXTSYS1", server.getSystemUserInfo());
            fail();
        }
        catch (MXException e)
        {
            assertEquals("assignproc", e.getErrorKey());
            assertEquals("NOBLOCKED", e.getParameters()[0]);
        }
        // STOPA is absent too, so nothing in the message was written.
        assertNull(JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
                "select personid from person where personid in ('STOPA', 'STOPB')"));
    }
}
