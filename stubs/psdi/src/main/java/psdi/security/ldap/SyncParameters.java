// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.util.HashMap;

/** The synchronization parameters of a cron task instance: name=value pairs split by commas. */
public class SyncParameters
{
    private final HashMap<String, String> values = new HashMap<String, String>();

    public SyncParameters(String text)
    {
        if (text == null) return;
        for (String pair : text.split(","))
            if (pair.indexOf('=') > 0) values.put(pair.substring(0, pair.indexOf('=')).trim().toLowerCase(), pair.substring(pair.indexOf('=') + 1).trim());
    }

    public String get(String name) { return values.get(name.toLowerCase()); }
}
