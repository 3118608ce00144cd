// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.util.LinkedHashMap;
import java.util.Map;

import psdi.iface.mic.MicSetInfo;

/** One object of an object structure (MAXINTOBJDETAIL): its place in the hierarchy, relationship and columns. */
public class MosDetailInfo extends MicSetInfo
{
    private final String hierarchyPath, parentObjectName, relation;
    private final Map<String, IfaceColumnInfo> columns = new LinkedHashMap<String, IfaceColumnInfo>();

    public MosDetailInfo(String hierarchyPath, String objectName, String parentObjectName, String relation)
    {
        this.hierarchyPath = hierarchyPath;
        this.objectName = objectName;
        this.parentObjectName = parentObjectName;
        this.relation = relation;
    }

    public String getHierarchyPath() { return hierarchyPath; }
    public String getParentObjectName() { return parentObjectName; }
    public String getRelation() { return relation; }

    /** The included columns by name, in the structure's order. */
    public Map<String, IfaceColumnInfo> getColumns() { return columns; }
}
