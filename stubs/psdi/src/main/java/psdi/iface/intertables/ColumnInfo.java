// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.intertables;

/** One column's value in a flattened record. */
public class ColumnInfo
{
    private final String name, value;

    public ColumnInfo(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getColumnName() { return name; }
    public String getColumnValue() { return value; }
}
