// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.util.ArrayList;

import javax.naming.directory.SearchControls;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The user search of the mapping XML (element user): base, filter, scope, attributes and data map. */
public class UserSettings
{
    protected final Element element;
    private final String baseDN, filter, scope;
    private final String[] attributes;
    private final DataMap dataMap;

    public UserSettings(String xml) throws LdapSyncException { this(xml, "user"); }

    protected UserSettings(String xml, String tag) throws LdapSyncException
    {
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            element = (Element) f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)))
                    .getElementsByTagName(tag).item(0);
        }
        catch (Exception e)
        {
            throw new LdapSyncException(e);
        }
        baseDN = text("basedn");
        filter = text("filter");
        scope = text("scope");
        ArrayList<String> attrs = new ArrayList<String>();
        NodeList nl = element.getElementsByTagName("attribute");
        for (int i = 0; i < nl.getLength(); i++) attrs.add(nl.item(i).getTextContent().trim());
        attributes = attrs.toArray(new String[0]);
        dataMap = new DataMap((Element) element.getElementsByTagName("datamap").item(0), "table");
    }

    private String text(String tag) { return element.getElementsByTagName(tag).item(0).getTextContent().trim(); }

    public String getBaseDN() { return baseDN; }
    public String getSearchFilter() { return filter; }
    public String[] getAttributeArray() { return attributes; }
    public DataMap getDataMap() { return dataMap; }

    public int getSearchScopeAsInt()
    {
        return scope.equalsIgnoreCase("object") ? SearchControls.OBJECT_SCOPE
                : scope.equalsIgnoreCase("onelevel") ? SearchControls.ONELEVEL_SCOPE : SearchControls.SUBTREE_SCOPE;
    }
}
