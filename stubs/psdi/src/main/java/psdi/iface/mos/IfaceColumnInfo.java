// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

/** A column of an object structure's object, under the name that interface tables and flat files give it. */
public class IfaceColumnInfo
{
    private final String name;

    public IfaceColumnInfo(String name) { this.name = name; }

    public String getIfaceTbColName() { return name; }
}
