/*
 * Builds MAXAPPS and MAXRELATIONSHIP comparison documents from two sets of rows keyed by their key
 * columns, then checks which KEY elements come out and what they hold. The helper row makes one
 * row, rows makes a keyed set of rows, and key finds a KEY element in the result by its key
 * attribute.
 */
package psdi.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.TreeMap;

import org.jdom.Element;
import org.junit.Test;

public class SysDataElementTest
{
    /**
     * Takes names and values in turn, so an odd count fails on the missing value.
     */
    private static HashMap<String, String> row(String... pairs)
    {
        HashMap<String, String> row = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2)
            row.put(pairs[i], pairs[i + 1]);
        return row;
    }

    /**
     * Keys must be strings, and the TreeMap keeps the rows in key order.
     */
    private static TreeMap<String, Object> rows(Object... keysAndRows)
    {
        TreeMap<String, Object> rows = new TreeMap<String, Object>();
        for (int i = 0; i < keysAndRows.length; i += 2)
            rows.put((String) keysAndRows[i], keysAndRows[i + 1]);
        return rows;
    }

    /**
     * Returns the first KEY child whose key attribute matches, or null when no child matches.
     */
    private static Element key(Element doc, String key)
    {
        for (Object child : doc.getChildren("KEY"))
            if (((Element) child).getAttributeValue("key").equals(key))
                return (Element) child;
        return null;
    }

    @Test
    public void maxappsCompareListsNewAndChangedAppsButNeverTheReportObjectOrTheId() throws Exception
    {
        TreeMap<String, Object> keyCols = rows("APP", "1");
        // ASSET differs in DESCRIPTION and MAXAPPSID, and WOTRACK is only in the first set; the
        // old value Asset read below shows that the second set holds the old rows.
        SysDataElementMAXAPPS doc = new SysDataElementMAXAPPS("maxapps", null, null,
            rows("ASSET", row("APP", "ASSET", "DESCRIPTION", "Assets", "MAXAPPSID", "7"), "WOTRACK", row("APP", "WOTRACK", "REPORTOBJECT", "WO", "DESCRIPTION", "Work")),
            rows("ASSET", row("APP", "ASSET", "DESCRIPTION", "Asset", "MAXAPPSID", "3")), null, keyCols, null);
        assertEquals("MAXAPPS", doc.getName());
        Element changed = key(doc, "ASSET");
        assertEquals("OLDANDNEW", changed.getAttributeValue("status"));
        // One attribute for two differing columns shows that MAXAPPSID is not compared.
        assertEquals(1, changed.getChildren("ATTRIBUTE").size());
        assertEquals("Asset", ((Element) changed.getChildren("ATTRIBUTE").get(0)).getAttributeValue("old"));
        Element added = key(doc, "WOTRACK");
        assertEquals("NEWONLY", added.getAttributeValue("status"));
        assertEquals("WOTRACK", added.getAttributeValue("app"));
        // WOTRACK has three columns but yields only two attributes.
        assertEquals(2, added.getChildren("ATTRIBUTE").size());
    }

    @Test
    public void maxrelationshipCompareSkipsCardinalityAndDbJoinRequired() throws Exception
    {
        TreeMap<String, Object> keyCols = rows("NAME", "1", "PARENT", "2");
        // Keys join PARENT and NAME with a colon, and WORKORDER differs only in CARDINALITY.
        SysDataElementMAXRELATIONSHIP doc = new SysDataElementMAXRELATIONSHIP("maxrelationship", null, null,
            rows("ASSET:WORKORDER", row("NAME", "WORKORDER", "PARENT", "ASSET", "CARDINALITY", "MULTIPLE", "WHERECLAUSE", "assetnum=:assetnum"),
                 "ASSET:METERS", row("NAME", "METERS", "PARENT", "ASSET", "DBJOINREQUIRED", "1")),
            rows("ASSET:WORKORDER", row("NAME", "WORKORDER", "PARENT", "ASSET", "CARDINALITY", "SINGLE", "WHERECLAUSE", "assetnum=:assetnum")), null, keyCols, null);
        // No KEY element here means that a CARDINALITY difference alone is not reported.
        assertNull(key(doc, "ASSET:WORKORDER"));
        Element added = key(doc, "ASSET:METERS");
        assertEquals("ASSET", added.getAttributeValue("parent"));
        assertEquals(2, added.getChildren("ATTRIBUTE").size());
    }
}
