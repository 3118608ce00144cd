// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.GLFormat;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * An integration message read as XML: root, optional set element, then one element per noun (the
 * top object), holding column elements and the elements of its child objects. A cursor points at
 * the object element being processed; the noun under processing is the primary object.
 */
public class StructureData
{
    private final Document doc;
    private Element primary, current;

    public StructureData(byte[] xml) throws MXException
    {
        try
        {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = builder.build(new ByteArrayInputStream(xml));
        }
        catch (Exception e)
        {
            throw new MXApplicationException("iface", "invalidxml", e);
        }
    }

    public Document getDocument() { return doc; }

    /** The nouns: the elements of the set element below the root, or of the root when there is none. */
    public List<Element> getNouns()
    {
        List<Element> top = doc.getRootElement().getChildren();
        if (top.size() == 1 && ((Element) top.get(0)).getName().endsWith("Set")) top = ((Element) top.get(0)).getChildren();
        return new ArrayList<Element>(top);
    }

    /** Makes the noun the primary object and the current one. */
    public void setPrimaryObject(Element noun) { primary = current = noun; }
    public Element getPrimaryObject() { return primary; }
    public String getPrimaryObjectName() { return primary.getName(); }

    public Element getCurrentData() { return current; }
    public void setAsCurrent(Element e) { current = e; }
    public void setParentAsCurrent() { current = current.getParentElement(); }

    /** The action of the current object, else of its noun, else of the message; null without one. */
    public String getAction()
    {
        for (Element e : new Element[] {current, primary, doc.getRootElement()})
        {
            String a = e == null ? null : e.getAttributeValue("action");
            if (a != null && a.length() > 0) return a;
        }
        return null;
    }

    public boolean isActionNull() { return getAction() == null; }

    private Element column(String name)
    {
        for (Object o : current.getChildren()) if (((Element) o).getName().equalsIgnoreCase(name)) return (Element) o;
        return null;
    }

    /** The text of the current object's column, null when it is missing or empty. */
    public String getCurrentData(String name)
    {
        Element c = column(name);
        String v = c == null ? null : c.getTextTrim();
        return v == null || v.length() == 0 ? null : v;
    }

    public boolean isCurrentDataNull(String name) { return getCurrentData(name) == null; }
    public boolean isInCurrentData(String name) { return column(name) != null; }

    public void setCurrentData(String name, String value)
    {
        Element c = column(name);
        if (c == null) current.addContent(c = new Element(name.toUpperCase(), current.getNamespace()));
        c.setText(value);
    }

    public void setCurrentData(String name, double value) { setCurrentData(name, Double.toString(value)); }

    public boolean getCurrentDataAsBoolean(String name) { return ConversionUtil.stringToBoolean(getCurrentData(name)); }
    public long getCurrentDataAsLong(String name) { return isCurrentDataNull(name) ? 0 : Long.parseLong(getCurrentData(name)); }
    public double getCurrentDataAsDouble(String name) { return isCurrentDataNull(name) ? 0 : Double.parseDouble(getCurrentData(name)); }
    public Date getCurrentDataAsDate(String name) throws MXException { return ConversionUtil.stringToDate(getCurrentData(name)); }

    /** The elements of the current object's child objects of that name. */
    public List<Element> getChildrenData(String name)
    {
        List<Element> out = new ArrayList<Element>();
        for (Object o : current.getChildren()) if (((Element) o).getName().equalsIgnoreCase(name)) out.add((Element) o);
        return out;
    }

    /** The Mbo kept apart from the processed one; the processor here works on the processed Mbo itself, so there is none. */
    public MboRemote getRealMbo(String name) { return null; }

    public String getGL(String name) { return getCurrentData(name); }

    /** Writes a GL account from its segments, joined by the account delimiter. */
    public void setGL(String name, String[] segments) throws MXException { setCurrentData(name, String.join(GLFormat.getDelimiter(), segments)); }
}
