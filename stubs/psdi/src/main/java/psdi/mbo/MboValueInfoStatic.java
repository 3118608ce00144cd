// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** The read-only view of an attribute's dictionary row. */
public interface MboValueInfoStatic
{
    int getLength();
    int getTypeAsInt();
    String getTitle();
    boolean isNumeric();
}
