// Stand-in for the absent system data compare tool: written from its callers in this project.
package psdi.configure;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * The compare document of one table's system data: a KEY element per row that is new
 * (NEWONLY), changed (OLDANDNEW) or gone (OLDONLY), each holding ATTRIBUTE elements.
 * newData and oldData map a row key to its column values (HashMap); keyCols holds the key
 * columns by name; newDataOldKeys maps a new row key to its key in the old data when they differ.
 */
public class SysDataElement extends Element
{
    protected String tbname;
    protected TreeMap newCol;
    protected TreeMap oldCol;
    protected TreeMap newData;
    protected TreeMap oldData;
    protected TreeMap newDataOldKeys;
    protected TreeMap keyCols;
    /** Columns never updated by a synchronization. */
    protected String[] doNotUpdateCols = new String[0];
    /** Row key to code, read from codefile when one is set. */
    protected File codefile;
    private List<String> keyColNames = new ArrayList<String>();
    private Properties codes;

    public SysDataElement() { super(); }

    public SysDataElement(String name) { super(name); }

    public SysDataElement(String name, Namespace ns) { super(name, ns); }

    public SysDataElement(String name, String uri) { super(name, uri); }

    public SysDataElement(String name, String prefix, String uri) { super(name, prefix, uri); }

    /** Takes the key column names from keyCols, upper case. */
    protected void scanKeyCols()
    {
        keyColNames = new ArrayList<String>();
        if (keyCols != null)
            for (Object col : keyCols.keySet())
                keyColNames.add(col.toString().toUpperCase());
    }

    /** Adds a KEY element for each new, changed and removed row. */
    protected void buildFromHashMaps() throws Exception
    {
        List<Object> matched = new ArrayList<Object>();
        for (Iterator it = newData.keySet().iterator(); it.hasNext();)
        {
            Object key = it.next();
            Object oldKey = newDataOldKeys != null && newDataOldKeys.containsKey(key) ? newDataOldKeys.get(key) : key;
            if (oldData != null && oldData.containsKey(oldKey))
            {
                matched.add(oldKey);
                compareRows(key.toString(), (HashMap) newData.get(key), (HashMap) oldData.get(oldKey));
            }
            else
                addOneRow(key.toString(), (HashMap) newData.get(key));
        }
        if (oldData == null)
            return;
        for (Iterator it = oldData.keySet().iterator(); it.hasNext();)
        {
            Object key = it.next();
            if (matched.contains(key))
                continue;
            HashMap oldvals = (HashMap) oldData.get(key);
            Element ele = new Element("KEY");
            ele.setAttribute("key", key.toString());
            ele.setAttribute("status", "OLDONLY");
            setKeyAttributes(ele, oldvals);
            addCodes(ele, key.toString());
            if (!haveDup(ele))
                addContent(ele);
        }
    }

    /** Adds a KEY element holding every column of a row found only in the new data. */
    public void addOneRow(String eleName, HashMap newvals) throws Exception
    {
        Element ele = new Element("KEY");
        ele.setAttribute("key", eleName);
        ele.setAttribute("status", "NEWONLY");
        for (Iterator it = newvals.keySet().iterator(); it.hasNext();)
        {
            String cname = (String) it.next();
            String nvalue = (String) newvals.get(cname);
            Element attr = new Element("ATTRIBUTE");
            attr.setAttribute("name", cname);
            attr.setAttribute("new", nvalue == null ? "" : nvalue);
            ele.addContent(attr);
        }
        setKeyAttributes(ele, newvals);
        addCodes(ele, eleName);
        if (!haveDup(ele))
            addContent(ele);
    }

    /** Adds a KEY element holding the updatable columns whose new and old values differ. */
    public void compareRows(String keyname, HashMap newvals, HashMap oldvals) throws Exception
    {
        Element ele = new Element("KEY");
        ele.setAttribute("key", keyname);
        ele.setAttribute("status", "OLDANDNEW");
        for (Iterator it = newvals.keySet().iterator(); it.hasNext();)
        {
            String cname = (String) it.next();
            String nvalue = newvals.get(cname) == null ? "" : (String) newvals.get(cname);
            String ovalue = oldvals.get(cname) == null ? "" : (String) oldvals.get(cname);
            if (!ovalue.equals(nvalue) && canUpdateColumn(cname))
            {
                Element attr = new Element("ATTRIBUTE");
                attr.setAttribute("name", cname);
                attr.setAttribute("new", nvalue);
                attr.setAttribute("old", ovalue);
                ele.addContent(attr);
            }
        }
        if (!ele.getChildren().isEmpty())
        {
            setKeyAttributes(ele, newvals);
            addCodes(ele, keyname);
            if (!haveDup(ele))
                addContent(ele);
        }
    }

    /** Writes each key column's value of the row as an attribute of the KEY element. */
    protected void setKeyAttributes(Element ele, HashMap vals)
    {
        for (String col : keyColNames)
        {
            Object v = vals.get(col);
            ele.setAttribute(col.toLowerCase(), v == null ? "" : v.toString());
        }
    }

    /** Sets the code attribute when the code file gives a code for the row key. */
    protected void addCodes(Element ele, String key) throws Exception
    {
        if (codefile == null)
            return;
        if (codes == null)
        {
            codes = new Properties();
            try (InputStream in = new FileInputStream(codefile))
            {
                codes.load(in);
            }
        }
        String code = codes.getProperty(key);
        if (code != null)
            ele.setAttribute("code", code);
    }

    /** Whether a KEY element with the same key and status is already in the document. */
    protected boolean haveDup(Element ele)
    {
        for (Object child : getChildren("KEY"))
        {
            Element key = (Element) child;
            if (key.getAttributeValue("key").equals(ele.getAttributeValue("key"))
                    && key.getAttributeValue("status").equals(ele.getAttributeValue("status")))
                return true;
        }
        return false;
    }

    protected boolean canUpdateColumn(String cname)
    {
        for (String col : doNotUpdateCols)
            if (col.equalsIgnoreCase(cname))
                return false;
        return true;
    }
}
