// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

/** A translated label: the control id, its property and the text. */
public class LocaleString
{
    private final String id, property, value;

    public LocaleString(String id, String property, String value)
    {
        this.id = id;
        this.property = property;
        this.value = value;
    }

    public String getId() { return id; }
    public String getProperty() { return property; }
    public String getValue() { return value; }
    public String getUniqueKey() { return LabelCache.makeUniqueKey(id, property); }
}
