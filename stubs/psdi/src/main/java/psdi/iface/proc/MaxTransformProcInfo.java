// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

/** One part of a SPLIT or COMBINE rule (MAXTRANSFORMPROC). */
public class MaxTransformProcInfo
{
    private final String fieldName, transFieldName, ifaceControl, combineType, transControlName;
    private final int fieldLength;

    public MaxTransformProcInfo(String fieldName, String transFieldName, int fieldLength, String ifaceControl, String combineType, String transControlName)
    {
        this.fieldName = fieldName;
        this.transFieldName = transFieldName;
        this.fieldLength = fieldLength;
        this.ifaceControl = ifaceControl;
        this.combineType = combineType;
        this.transControlName = transControlName;
    }

    /** The field that is split, or that a combine fills. */
    public String getFieldName() { return fieldName; }
    /** The field that a split fills, or that a combine takes its part from. */
    public String getTransFieldName() { return transFieldName; }
    public int getFieldLength() { return fieldLength; }
    /** The control that gives the separator, or null. */
    public String getIfaceControl() { return ifaceControl; }
    /** FIELD or IFACECONTROL: where a combine part comes from. */
    public String getCombineType() { return combineType; }
    public String getTransControlName() { return transControlName; }
}
