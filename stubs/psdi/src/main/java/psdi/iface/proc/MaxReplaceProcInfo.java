// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

/** A SET or REPLACE rule's value for one field (MAXREPLACEPROC). */
public class MaxReplaceProcInfo
{
    private final String valueType, value, relation;
    private final boolean replaceNull;

    public MaxReplaceProcInfo(String valueType, String value, boolean replaceNull, String relation)
    {
        this.valueType = valueType;
        this.value = value;
        this.replaceNull = replaceNull;
        this.relation = relation;
    }

    /** VALUE, FIELD, MBOFIELD, MAXVAR or IFACECONTROL. */
    public String getValueType() { return valueType; }
    public String getValue() { return value; }
    /** True when only an empty field gets the value. */
    public boolean isReplaceNull() { return replaceNull; }
    public String getRelation() { return relation; }
}
