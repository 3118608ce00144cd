// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

/** A parameter that a cron task declares: its name, default value and description message. */
public class CrontaskParamInfo
{
    private String name, defaultValue, descGroup, descKey;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDefault() { return defaultValue; }
    public void setDefault(String value) { defaultValue = value; }

    /** The description, as the group and key of its message. */
    public void setDescription(String group, String key)
    {
        descGroup = group;
        descKey = key;
    }

    public String getDescriptionGroup() { return descGroup; }
    public String getDescriptionKey() { return descKey; }
}
