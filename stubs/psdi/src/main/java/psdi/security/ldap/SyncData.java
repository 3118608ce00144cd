// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.util.HashMap;

/** The attributes of one directory entry, by name in any case. */
public class SyncData
{
    private final HashMap<String, String> values = new HashMap<String, String>();

    public void put(String attr, String value) { values.put(attr.toLowerCase(), value); }

    public String get(String attr) { return values.get(attr.toLowerCase()); }
}
