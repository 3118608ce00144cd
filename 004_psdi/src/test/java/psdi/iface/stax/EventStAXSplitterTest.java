/*
 * Splits a person message into one document per PERSON record with EventStAXSplitter and records
 * each listener call in a list. It then shows that an XPath ending in an attribute is refused.
 */
package psdi.iface.stax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class EventStAXSplitterTest
{
    private static final String NS = "http://www.example.com/int";

    @Test
    public void splitsEachRecordIntoADocumentWithItsHeaderUntilTheListenerStops() throws Exception
    {
        MXServer.main(new String[0]);
        final ArrayList<String> blocks = new ArrayList<String>();
        EventStAXSplitter splitter = new EventStAXSplitter(new XMLSplitListener() {
            public void splitStart() { blocks.add("start"); }
            // Indexes start at 1 and returning false stops the split, so index < 2 lets records 1
            // and 2 through and C is never passed on.
            public boolean splitPerformed(byte[] block, int index) { blocks.add(index + ":" + new String(block)); return index < 2; }
            public void splitEnd() { blocks.add("end"); }
        });
        // The nested m:PERSON inside A must stay inside A's block, and the newline between records
        // is dropped.
        String xml = "<m:SyncPERSON xmlns:m='" + NS + "' lang='EN'><m:Header>h</m:Header><m:PERSONSet>"
                + "<m:PERSON><m:PERSONID>A</m:PERSONID><m:PERSON>nested</m:PERSON></m:PERSON>\n<m:PERSON><m:PERSONID>B</m:PERSONID></m:PERSON>"
                + "<m:PERSON><m:PERSONID>C</m:PERSONID></m:PERSON></m:PERSONSet></m:SyncPERSON>";
        splitter.split(new ByteArrayInputStream(xml.getBytes("UTF-8")),
                new XPathExpression("/m:SyncPERSON/m:PERSONSet/m:PERSON", Collections.singletonMap("m", NS)));
        assertEquals(4, blocks.size());
        assertEquals("start", blocks.get(0));
        // Each block repeats the XML declaration, the root with its attributes now in double
        // quotes, the header and the set start tag, and closes them all after the record.
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><m:SyncPERSON xmlns:m=\"" + NS + "\" lang=\"EN\"><m:Header>h</m:Header><m:PERSONSet>";
        assertEquals("1:" + head + "<m:PERSON><m:PERSONID>A</m:PERSONID><m:PERSON>nested</m:PERSON></m:PERSON></m:PERSONSet></m:SyncPERSON>", blocks.get(1));
        assertEquals("2:" + head + "<m:PERSON><m:PERSONID>B</m:PERSONID></m:PERSON></m:PERSONSet></m:SyncPERSON>", blocks.get(2));
        assertEquals("end", blocks.get(3));
        try
        {
            // The path ends in an attribute and gives no namespace map, and the split fails with
            // key invalidxpath.
            splitter.split(new ByteArrayInputStream(xml.getBytes("UTF-8")), new XPathExpression("/SyncPERSON/@lang", null));
            fail();
        }
        catch (MXApplicationException e)
        {
            assertEquals("invalidxpath", e.getErrorKey());
        }
    }
}
