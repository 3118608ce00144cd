/*
 * Points the FILEDIR of the MXFLATFILE end point at a temporary folder, passes a published person
 * with two phones to FlatFileHandler, and checks the single file it writes.
 */
package psdi.iface.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.server.MXServer;

public class FlatFileHandlerTest
{
    @Test
    public void writesTheMessageAsADelimitedFileOneLinePerChildRecord() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        File dir = Files.createTempDirectory("flat").toFile();
        JobsDatabase.run(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
                "update maxendpointdtl set value = '" + dir + "' where endpointname = 'MXFLATFILE' and property = 'FILEDIR'");
        HashMap<String, Object> meta = new HashMap<String, Object>();
        meta.put("destination", "EXTSYS1");
        meta.put("INTERFACE", "MXPERSONInterface");
        // DISPLAYNAME holds a comma, double quotes and a newline to exercise quoting, and the
        // second phone has no TYPE.
        String xml = "<PublishMXPERSON language='EN'><MXPERSONSet><PERSON action='Add'><PERSONID>KING</PERSONID><FIRSTNAME>Al</FIRSTNAME>"
                + "<DISPLAYNAME>King, Al \"the\"\nfirst</DISPLAYNAME><PHONE><PHONENUM>1</PHONENUM><TYPE>WORK</TYPE></PHONE><PHONE><PHONENUM>2</PHONENUM></PHONE></PERSON>"
                + "</MXPERSONSet></PublishMXPERSON>";
        assertNull(new FlatFileHandler(new MaxEndPointInfo("MXFLATFILE")).invoke(meta, xml.getBytes("UTF-8")));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // Line one holds the destination, service, action and language, and line two holds the
        // column names. Then comes one line per PHONE that repeats the person's fields. Quotes are
        // doubled, the newline becomes a space, the field with a comma is quoted, and missing
        // values stay empty.
        assertEquals("EXTSYS1,MXPERSONInterface,Add,EN\nPERSONID,FIRSTNAME,LASTNAME,DISPLAYNAME,STATUS,PHONENUM,TYPE\n"
                + "KING,Al,,\"King, Al \"\"the\"\" first\",,1,WORK\nKING,Al,,\"King, Al \"\"the\"\" first\",,2,\n",
                new String(Files.readAllBytes(files[0].toPath()), "UTF-8").replace(System.lineSeparator(), "\n"));
    }
}
