// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes what the synchronizer reports through the data maps: a row per table for each user and
 * group, added when no row has its key values and updated otherwise, and a member-table row per
 * group member. A table with allowdelete loses the entry's row when a required value is missing.
 */
public class DefaultLdapSyncAdapter implements LdapSyncListener
{
    private Connection con;

    public void syncStarting(LdapSyncEvent event) { con = event.getConnection(); }

    public void syncUser(LdapSyncEvent event) throws LdapSyncException { write(event, null); }

    public void syncGroup(LdapSyncEvent event) throws LdapSyncException { write(event, null); }

    public void syncGroupMembers(LdapSyncEvent event) throws LdapSyncException
    {
        for (Object member : event.getMembers()) write(event, member.toString());
    }

    public void syncEnded(LdapSyncEvent event) throws LdapSyncException
    {
        try
        {
            con.commit();
        }
        catch (SQLException e)
        {
            throw new LdapSyncException(e);
        }
    }

    private void write(LdapSyncEvent event, String member) throws LdapSyncException
    {
        try
        {
            for (DataMap.Table t : event.getDataMap().getTables()) write(con, t, event.getSyncData(), member);
        }
        catch (SQLException e)
        {
            throw new LdapSyncException(e);
        }
    }

    /** Writes the entry's row of the table; member fills the member column of a member table. */
    public static void write(Connection con, DataMap.Table t, SyncData data, String member) throws SQLException
    {
        LinkedHashMap<String, Object> keys = new LinkedHashMap<String, Object>(), values = new LinkedHashMap<String, Object>();
        for (DataMap.Column c : t.columns)
        {
            if (c.source.equals("{:uniqueid}")) continue;
            Object v = c.source.isEmpty() ? member : c.source.equals("{:sysdate}") ? new Timestamp(System.currentTimeMillis())
                    : c.source.startsWith("{") ? c.source.substring(1, c.source.length() - 1) : data.get(c.source);
            if (v instanceof String && c.type.equalsIgnoreCase("UPPER")) v = ((String) v).toUpperCase();
            if (v == null && c.required)
            {
                if (t.allowDelete) run(con, "delete from " + t.name + where(keys), new ArrayList<Object>(keys.values()));
                return;
            }
            (c.key ? keys : values).put(c.name, v);
        }
        ArrayList<Object> args = new ArrayList<Object>(keys.values());
        boolean exists;
        try (PreparedStatement ps = prepare(con, "select count(*) from " + t.name + where(keys), args))
        {
            ResultSet rs = ps.executeQuery();
            exists = rs.next() && rs.getInt(1) > 0;
        }
        if (exists)
        {
            if (values.isEmpty()) return;
            StringBuilder sets = new StringBuilder();
            for (String c : values.keySet()) sets.append(sets.length() == 0 ? "" : ", ").append(c).append(" = ?");
            args = new ArrayList<Object>(values.values());
            args.addAll(keys.values());
            run(con, "update " + t.name + " set " + sets + where(keys), args);
            return;
        }
        values.putAll(keys);
        for (DataMap.Column c : t.columns) if (c.source.equals("{:uniqueid}")) values.put(c.name, nextId(con, t.name, c.name));
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        for (String c : values.keySet())
        {
            cols.append(cols.length() == 0 ? "" : ", ").append(c);
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        run(con, "insert into " + t.name + " (" + cols + ") values (" + marks + ")", new ArrayList<Object>(values.values()));
    }

    private static String where(Map<String, Object> keys)
    {
        StringBuilder w = new StringBuilder();
        for (String k : keys.keySet()) w.append(w.length() == 0 ? " where " : " and ").append(k).append(" = ?");
        return w.toString();
    }

    private static PreparedStatement prepare(Connection con, String sql, ArrayList<Object> args) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
        return ps;
    }

    private static void run(Connection con, String sql, ArrayList<Object> args) throws SQLException
    {
        try (PreparedStatement ps = prepare(con, sql, args))
        {
            ps.executeUpdate();
        }
    }

    /** The next value of the sequence that MAXSEQUENCE names for the column. */
    private static long nextId(Connection con, String table, String column) throws SQLException
    {
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(table.toUpperCase());
        args.add(column.toUpperCase());
        try (PreparedStatement ps = prepare(con, "select sequencename from maxsequence where tbname = ? and name = ?", args))
        {
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) throw new SQLException("No sequence for " + table + "." + column);
            try (ResultSet id = con.createStatement().executeQuery("select " + rs.getString(1) + ".nextval from dual"))
            {
                id.next();
                return id.getLong(1);
            }
        }
    }
}
