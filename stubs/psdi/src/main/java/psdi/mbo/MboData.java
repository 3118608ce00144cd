// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** The values of some attributes of one object, as the web client reads them. */
public class MboData
{
    private final String[] attributes;
    private final MboValueData[] values;

    public MboData(String[] attributes, MboValueData[] values)
    {
        this.attributes = attributes;
        this.values = values;
    }

    /** The value of the attribute, or null when it was not read. */
    public MboValueData getMboValueData(String attribute)
    {
        for (int i = 0; i < attributes.length; i++) if (attributes[i].equalsIgnoreCase(attribute)) return values[i];
        return null;
    }
}
