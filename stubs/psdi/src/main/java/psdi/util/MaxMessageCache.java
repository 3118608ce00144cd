// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/** The message table MAXMESSAGES, read once per group and key. */
public class MaxMessageCache
{
    private final Connection con;
    private final HashMap<String, MaxMessage> cache = new HashMap<String, MaxMessage>();

    public MaxMessageCache(Connection con) { this.con = con; }

    public synchronized MaxMessage getTaggedMessage(String group, String key)
    {
        String k = group.toLowerCase() + "#" + key.toLowerCase();
        if (cache.containsKey(k)) return cache.get(k);
        MaxMessage msg = null;
        try (PreparedStatement ps = con.prepareStatement(
                "select msgid, value, options from maxmessages where lower(msggroup) = ? and lower(msgkey) = ?"))
        {
            ps.setString(1, group.toLowerCase());
            ps.setString(2, key.toLowerCase());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) msg = new MaxMessage(rs.getString(1), rs.getString(2), rs.getInt(3));
        }
        catch (SQLException e)
        {
            return null;
        }
        cache.put(k, msg);
        return msg;
    }
}
