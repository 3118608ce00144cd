// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A processing rule (MAXIFACEPROC) with its conditions, values and transforms. */
public class MaxIfaceProcInfo
{
    private final String procName, hierarchyPath, tableName, procType, procMessage;
    private final boolean enabled, insert, update, delete;
    final Map<String, ArrayList<String[]>> conditions = new LinkedHashMap<String, ArrayList<String[]>>();
    final Map<String, ArrayList<MaxReplaceProcInfo>> replaceDetails = new LinkedHashMap<String, ArrayList<MaxReplaceProcInfo>>();
    final Map<String, ArrayList<MaxTransformProcInfo>> transformDetails = new LinkedHashMap<String, ArrayList<MaxTransformProcInfo>>();

    MaxIfaceProcInfo(String[] r)
    {
        procName = r[0];
        hierarchyPath = r[1];
        tableName = r[2];
        procType = r[3];
        enabled = "1".equals(r[4]);
        insert = "1".equals(r[5]);
        update = "1".equals(r[6]);
        delete = "1".equals(r[7]);
        procMessage = r[8];
    }

    public String getProcName() { return procName; }
    public String getHierarchyPath() { return hierarchyPath; }
    public String getTableName() { return tableName; }
    public String getProcType() { return procType; }
    public String getProcMessage() { return procMessage; }
    public boolean isEnabled() { return enabled; }
    public boolean isInsert() { return insert; }
    public boolean isUpdate() { return update; }
    public boolean isDelete() { return delete; }
    public boolean hasConditions() { return !conditions.isEmpty(); }

    /** Condition name to its checks, each {field, evaluation, value}; a rule applies when all checks of one condition hold. */
    public Map<String, ArrayList<String[]>> getConditions() { return conditions; }
    public Map<String, ArrayList<MaxReplaceProcInfo>> getReplaceDetails() { return replaceDetails; }
    public Map<String, ArrayList<MaxTransformProcInfo>> getTransformDetails() { return transformDetails; }
}
