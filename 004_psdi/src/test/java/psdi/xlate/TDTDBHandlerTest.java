/*
 * Checks that the localizable columns of a table survive a round trip through an XLIFF file. A
 * maxattribute row marks ITEM.DESCRIPTION as localizable, and two items are inserted. TDTDBHandler
 * exports them from the H2 database, writes the file, and reads it back. The test then checks the
 * escaping, the unit ids, the encoded keys and the where clause rebuilt from a unit.
 */
package psdi.xlate;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;

import org.junit.Test;

import psdi.JobsDatabase;

public class TDTDBHandlerTest
{
    @Test
    public void theTranslatableColumnsOfATableGoToXliffAndComeBack() throws Exception
    {
        try (Connection con = JobsDatabase.open("xliff", "Oracle"))
        {
            JobsDatabase.run(con,
                "insert into maxattribute (objectname, attributename, entityname, columnname, maxtype, length, primarykeycolseq, localizable) values "
                    + "('ITEM', 'DESCRIPTION', 'ITEM', 'DESCRIPTION', 'ALN', 100, null, 1)",
                "insert into item (itemnum, itemsetid, description) values ('PUMP:1', 'SET1', 'Pump <small> & \"quiet\"'), ('VALVE', 'SET1', 'Valve')");
            TDTDBHandler handler = new TDTDBHandler();
            // The handler opens its own connection, using the test connection's URL with user sa
            // and the H2 driver.
            handler.connectToDatabase("sa", "", con.getMetaData().getURL(), "org.h2.Driver", "PUBLIC");
            HashMap<String, TDTXLIFFData> data = handler.XLIFFFromTable("ITEM", "EN", "DE", false, "CORE", false, false, null);
            File file = File.createTempFile("ITEM", ".xliff");
            TDTDBHandler.WriteXLIFF(file.getPath(), data, "US-ASCII", 1000);
            // The file is written as US-ASCII and read back as UTF-8. This works because the
            // expected text is plain ASCII.
            assertEquals(true, new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<source>Pump &lt;small&gt; &amp; &quot;quiet&quot;</source>"));
            HashMap<String, TDTXLIFFData> read = TDTDBHandler.ReadXLIFF(file.getPath(), false);
            // Units are numbered from 100000 in row order, so PUMP:1 is 100000 and VALVE is
            // 100001.
            TDTXLIFFData pump = read.get("100000");
            assertEquals("Pump <small> & \"quiet\"", pump.getSourceString());
            // The key columns are joined with ':', and the colon inside PUMP:1 is written as {*},
            // giving PUMP{*}1:SET1.
            assertEquals("PUMP{*}1:SET1", pump.getDatabaseID());
            assertEquals("V7114-118", pump.getDatabaseVersion());
            // The where clause is rebuilt from that id, with {*} turned back into the colon of
            // PUMP:1.
            assertEquals(" where  itemnum = 'PUMP:1' and  itemsetid = 'SET1'", handler.whereClauseFromXliff("ITEM", "ITEMNUM:ITEMSETID", pump));
            // VALVE reads back with its target equal to its source text.
            assertEquals("Valve", read.get("100001").getTargetString());
            file.delete();
        }
    }
}
