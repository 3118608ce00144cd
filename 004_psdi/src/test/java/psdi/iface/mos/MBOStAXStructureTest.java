/*
 * Loads HALEY's phones and writes them as integration XML with MBOStAXStructure, first as a page
 * of the set and then as a key set on a stream writer.
 */
package psdi.iface.mos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class MBOStAXStructureTest
{
    @Test
    public void writesAPageOfTheSetAndAMboKeySetAsIntegrationXml() throws Exception
    {
        MXServer.main(new String[0]);
        MboSetRemote phones = MXServer.getMXServer().getMboSet("PHONE", MXServer.getMXServer().getSystemUserInfo());
        phones.setWhere("personid = 'HALEY'");
        String xml = new String(new MBOStAXStructure(true).createXML(new MboIterator(phones), 0, 5), "UTF-8");
        assertEquals("<?xml version=\"1.0\" ?><PHONEMboSet xmlns=\"urn:psdi:integration\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<PHONE><PHONEID>1</PHONEID><PERSONID>HALEY</PERSONID><PHONENUM>555-0100</PHONENUM><TYPE>WORK</TYPE></PHONE></PHONEMboSet>", xml);
        // HALEY has one phone, so a call starting at 1 finds no record and returns null.
        assertNull(new MBOStAXStructure().createXML(new MboIterator(phones), 1, 5));

        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        // The key set carries only PERSONID and TYPE, and with INCRSTARTEND the output also holds
        // the PHONEMboKeySet start and end tags.
        new MBOStAXStructure().serializeMboAsKeySet(writer, phones.getMbo(0), MBOStAXStructure.INCRSTARTEND);
        // flush pushes the buffered output to the StringWriter before it is read.
        writer.flush();
        assertEquals("<PHONEMboKeySet><PHONE><PERSONID>HALEY</PERSONID><TYPE>WORK</TYPE></PHONE></PHONEMboKeySet>", out.toString());
    }
}
