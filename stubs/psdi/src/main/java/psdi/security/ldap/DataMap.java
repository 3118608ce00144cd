// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * How entries land in tables: each table's key columns and columns, each filled from a directory
 * attribute, a {constant}, {:uniqueid} (the next value of the column's sequence) or {:sysdate};
 * the member column of a member table takes each member.
 */
public class DataMap
{
    public static class Column
    {
        public final String name, type, source;
        public final boolean key, required;

        Column(Element e)
        {
            name = e.getAttribute("name");
            type = e.getAttribute("type");
            source = e.getTagName().equals("membercolumn") ? "" : e.getTextContent().trim();
            key = !e.getTagName().equals("column");
            required = "true".equals(e.getAttribute("required"));
        }
    }

    public static class Table
    {
        public final String name;
        public final boolean allowDelete;
        public final List<Column> columns = new ArrayList<Column>();

        Table(Element e)
        {
            name = e.getAttribute("name");
            allowDelete = "true".equals(e.getAttribute("allowdelete"));
            NodeList nl = e.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)
                if (nl.item(i) instanceof Element && ((Element) nl.item(i)).getTagName().matches("keycolumn|column|membercolumn"))
                    columns.add(new Column((Element) nl.item(i)));
        }
    }

    private final List<Table> tables = new ArrayList<Table>();

    /** The tables of the element (datamap: table; memberdatamap: membertable). */
    public DataMap(Element e, String tableTag)
    {
        if (e == null) return;
        NodeList nl = e.getElementsByTagName(tableTag);
        for (int i = 0; i < nl.getLength(); i++) tables.add(new Table((Element) nl.item(i)));
    }

    public List<Table> getTables() { return tables; }
}
