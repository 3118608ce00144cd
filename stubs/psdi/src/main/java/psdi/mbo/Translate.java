// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The synonym domains (SYNONYMDOMAIN): each external value and the internal value it stands for. */
public class Translate
{
    /** domain id -> rows of {value, maxvalue, defaults} */
    private final HashMap<String, ArrayList<String[]>> domains = new HashMap<String, ArrayList<String[]>>();

    public void init() throws MXException
    {
        DBManager db;
        try (Statement s = (db = MXServer.getMXServer().getDBManager()).getConnection(db.getSystemConnectionKey()).createStatement())
        {
            ResultSet rs = s.executeQuery("select domainid, value, maxvalue, defaults from synonymdomain order by domainid, defaults desc");
            while (rs.next())
            {
                domains.computeIfAbsent(rs.getString(1).toUpperCase(), k -> new ArrayList<String[]>())
                        .add(new String[] {rs.getString(2), rs.getString(3), rs.getString(4)});
            }
        }
        catch (SQLException | java.rmi.RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    private ArrayList<String[]> rows(String domain)
    {
        ArrayList<String[]> r = domains.get(domain.toUpperCase());
        return r == null ? new ArrayList<String[]>() : r;
    }

    public String toInternalString(String domain, String external) { return toInternalString(domain, external, null); }

    /** The internal value of an external one, or null when the domain has no such value. */
    public String toInternalString(String domain, String external, MboRemote mbo)
    {
        for (String[] r : rows(domain)) if (r[0].equalsIgnoreCase(external)) return r[1];
        return null;
    }

    /** The default external value of an internal one: the default row first, else the first row. */
    public String toExternalDefaultValue(String domain, String internal, MboRemote mbo)
    {
        for (String[] r : rows(domain)) if (r[1].equalsIgnoreCase(internal)) return r[0];
        return null;
    }

    /** The same for a site and organization; the synonym rows here are not kept per site. */
    public String toExternalDefaultValue(String domain, String internal, String siteid, String orgid)
    {
        // This stub ignores siteid and orgid, unlike the real class, which prefers the synonym
        // rows of that site or organization.
        return toExternalDefaultValue(domain, internal, (MboRemote) null);
    }

    /** The external values of the internal ones as an SQL list: 'A','B'. */
    public String toExternalList(String domain, String[] internals)
    {
        StringBuilder b = new StringBuilder();
        for (String internal : internals)
            for (String[] r : rows(domain))
                if (r[1].equalsIgnoreCase(internal)) b.append(b.length() == 0 ? "" : ",").append("'").append(r[0].replace("'", "''")).append("'");
        return b.toString();
    }

    public String toExternalList(String domain, String internal) { return toExternalList(domain, new String[] {internal}); }
}
