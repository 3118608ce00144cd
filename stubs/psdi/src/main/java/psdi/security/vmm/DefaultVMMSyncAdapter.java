// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.vmm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import psdi.security.ldap.DataMap;
import psdi.security.ldap.DefaultLdapSyncAdapter;
import psdi.security.ldap.SyncData;

/** Writes an entity of the member repository into the tables of a data map, as the directory adapter does. */
public class DefaultVMMSyncAdapter
{
    public void sync(Connection con, DataMap map, VMMSyncData data, String member) throws SQLException
    {
        SyncData d = new SyncData();
        for (Iterator<?> i = data.getAttributes(); i.hasNext();)
        {
            String attr = (String) i.next();
            d.put(attr, data.get(attr));
        }
        for (DataMap.Table t : map.getTables()) DefaultLdapSyncAdapter.write(con, t, d, member);
    }
}
