// Stand-in for the absent translation toolkit: written from its callers in this project.
package psdi.xlate;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an upgrade file: table elements (attribute name) naming the tables to update, each
 * holding id elements that map an old database id (attribute old) to its new one (attribute new).
 */
public class TDTUpgradeXMLParserHandler extends DefaultHandler
{
    private final TDTDBHandler handler;
    private final ArrayList<String> tables = new ArrayList<String>();
    private final HashMap<String, HashMap<String, String>> lookups = new HashMap<String, HashMap<String, String>>();
    private String table;

    public TDTUpgradeXMLParserHandler(TDTDBHandler handler)
    {
        this.handler = handler;
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs)
    {
        if (qName.equals("table"))
        {
            table = attrs.getValue("name").toUpperCase();
            tables.add(table);
            lookups.put(table, new HashMap<String, String>());
            handler.writeToLog("Upgrade list for table " + table);
        }
        else if (qName.equals("id") && table != null)
            lookups.get(table).put(attrs.getValue("old"), attrs.getValue("new"));
    }

    public ArrayList<String> getTableList() { return tables; }

    public HashMap<String, HashMap<String, String>> getLookupList() { return lookups; }
}
