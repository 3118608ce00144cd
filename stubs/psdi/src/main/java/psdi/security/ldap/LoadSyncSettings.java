// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.util.HashMap;

/** The parameter values of a synchronization cron task instance, by parameter name in any case. */
public class LoadSyncSettings
{
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void put(String name, String value) { values.put(name.toUpperCase(), value); }

    public String get(String name) { return values.get(name.toUpperCase()); }
}
