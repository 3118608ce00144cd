// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.intertables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import psdi.iface.mic.StructureData;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.util.MXException;

/**
 * Flattens an object structure's XML: for each noun a list of records, column name to value, one
 * record per deepest child object, each carrying the columns of its ancestors; a noun without
 * child objects gives one record.
 */
public class StructureToFlat
{
    private final List<String> actions = new ArrayList<String>();
    private String transLanguage;

    /** Per noun, its records. */
    public List<List<Map<String, ColumnInfo>>> convertToFlat(String mosName, byte[] xml) throws MXException
    {
        StructureData data = new StructureData(xml);
        MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(mosName);
        transLanguage = data.getDocument().getRootElement().getAttributeValue("language");
        List<List<Map<String, ColumnInfo>>> out = new ArrayList<List<Map<String, ColumnInfo>>>();
        for (Element noun : data.getNouns())
        {
            data.setPrimaryObject(noun);
            actions.add(data.getAction());
            List<Map<String, ColumnInfo>> records = new ArrayList<Map<String, ColumnInfo>>();
            flatten(data, mos, mos.getPrimaryMosDetailInfo(), new HashMap<String, ColumnInfo>(), records);
            out.add(records);
        }
        return out;
    }

    private void flatten(StructureData data, MosInfo mos, MosDetailInfo detail, Map<String, ColumnInfo> above, List<Map<String, ColumnInfo>> records)
    {
        Map<String, ColumnInfo> record = new HashMap<String, ColumnInfo>(above);
        for (String col : detail.getColumns().keySet()) record.put(col, new ColumnInfo(col, data.getCurrentData(col)));
        Element at = data.getCurrentData();
        boolean children = false;
        for (MosDetailInfo child : mos.getChildren(detail))
            for (Element e : data.getChildrenData(child.getObjectName()))
            {
                children = true;
                data.setAsCurrent(e);
                flatten(data, mos, child, record, records);
                data.setAsCurrent(at);
            }
        if (!children) records.add(record);
    }

    /** The action of each noun, in order. */
    public List<String> getActionsForPrimaryTable() { return actions; }

    /** The language the message's text is in (root attribute language), or null. */
    public String getTransLanguage() { return transLanguage; }
}
