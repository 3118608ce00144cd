// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.router;

/** A property that an end point handler takes: its name, whether it is crypted, and its default value. */
public class RouterPropsInfo
{
    private final String name, defaultValue;
    private final boolean crypto;

    public RouterPropsInfo(String name, boolean crypto, String defaultValue)
    {
        this.name = name;
        this.crypto = crypto;
        this.defaultValue = defaultValue;
    }

    public RouterPropsInfo(String name) { this(name, false, null); }

    public String getName() { return name; }
    public boolean isCrypto() { return crypto; }
    public String getDefaultValue() { return defaultValue; }
}
