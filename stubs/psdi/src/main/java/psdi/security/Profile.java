// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeSet;

import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A user's rights from the security tables: GROUPUSER and MAXGROUP (authallsites) for the groups,
 * SITEAUTH for their sites, APPLICATIONAUTH for their options and MAXAPPS (restrictions) for the app level;
 * MAXMENU for their go-to and profile menus.
 */
public class Profile implements ProfileRemote
{
    private static final String GROUPS = "select groupname from groupuser where userid = ?";
    private final UserInfo ui;

    public Profile(UserInfo ui) { this.ui = ui; }

    private TreeSet<String> query(String sql, String... args) throws MXException, RemoteException
    {
        TreeSet<String> out = new TreeSet<String>();
        for (String[] row : rows(sql, args)) out.add(row[0]);
        return out;
    }

    /** The rows that the query answers, in its order, each its columns' values. */
    private java.util.List<String[]> rows(String sql, String... args) throws MXException, RemoteException
    {
        // Each call here reads the database afresh on the system connection, unlike the real
        // Profile, which answers from the rights it loaded for the user.
        DBManager db = MXServer.getMXServer().getDBManager();
        java.util.List<String[]> out = new java.util.ArrayList<String[]>();
        try (PreparedStatement ps = db.getConnection(db.getSystemConnectionKey()).prepareStatement(sql))
        {
            for (int i = 0; i < args.length; i++) ps.setString(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                String[] row = new String[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = rs.getString(i + 1);
                out.add(row);
            }
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        return out;
    }

    public boolean oneGroupHasAllSites() throws MXException, RemoteException
    {
        return !query("select groupname from maxgroup where authallsites = 1 and groupname in (" + GROUPS + ")", ui.getUserName()).isEmpty();
    }

    /** The option is granted to one of the user's groups; for &ALL& that group must hold all sites, for no site (an object above the sites) any group. */
    public boolean getAppOptionAuth(String app, String option, String siteid) throws MXException, RemoteException
    {
        String sql = "select a.groupname from applicationauth a, maxgroup g where a.groupname = g.groupname and upper(a.app) = upper(?)"
                + " and upper(a.optionname) = upper(?) and a.groupname in (" + GROUPS + ")";
        if ("&ALL&".equals(siteid)) return !query(sql + " and g.authallsites = 1", app, option, ui.getUserName()).isEmpty();
        if (siteid == null || siteid.length() == 0) return !query(sql, app, option, ui.getUserName()).isEmpty();
        return !query(sql + " and (g.authallsites = 1 or a.groupname in (select groupname from siteauth where siteid = ?))",
                app, option, ui.getUserName(), siteid).isEmpty();
    }

    /** 0 for a system-level app, 1 for a site-level one, 2 for an organization-level one. */
    public int getAppLevel(String app) throws MXException, RemoteException
    {
        TreeSet<String> r = query("select restrictions from maxapps where upper(app) = upper(?)", app);
        return r.contains("SITE") ? 1 : r.contains("ORG") ? 2 : 0;
    }

    /** The applications (upper case) that one of the user's groups may read. */
    public java.util.Set<String> getApps() throws MXException, RemoteException
    {
        return query("select upper(app) from applicationauth where upper(optionname) = 'READ' and groupname in (" + GROUPS + ")", ui.getUserName());
    }

    public boolean getAppAuth(String app) throws MXException, RemoteException { return getApps().contains(app.toUpperCase()); }

    /** The options (upper case) of the application that the user's groups hold. */
    public java.util.Set<String> getAppOptions(String app) throws MXException, RemoteException
    {
        return query("select upper(optionname) from applicationauth where upper(app) = upper(?) and groupname in (" + GROUPS + ")", app, ui.getUserName());
    }

    /**
     * The go-to menu: each module of MAXMENU (menu type MODULE) that holds an application the user
     * may read, followed by those applications in their position, as menu items (ELEMENTTYPE
     * module or APP, KEY, TEXT; a module's text its description in MAXMODULES).
     */
    public java.util.Map<String, java.util.Map<String, String>> getModules(UserInfo user) throws MXException, RemoteException
    {
        java.util.Map<String, java.util.Map<String, String>> modules = new java.util.LinkedHashMap<String, java.util.Map<String, String>>();
        for (String[] row : rows("select m.moduleapp, upper(m.keyvalue), a.description, coalesce(d.description, m.moduleapp) from maxmenu m join maxapps a"
                + " on upper(a.app) = upper(m.keyvalue) left join maxmodules d on d.module = m.moduleapp where m.menutype = ? and m.elementtype = ?"
                + " and upper(m.keyvalue) in (select upper(app) from applicationauth"
                + " where upper(optionname) = ? and groupname in (" + GROUPS + ")) order by m.moduleapp, m.position", "MODULE", "APP", "READ", user.getUserName()))
        {
            if (!modules.containsKey(row[0])) modules.put(row[0], menuItem("module", row[0], row[3]));
            modules.put(row[0] + "." + row[1], menuItem("APP", row[1], row[2]));
        }
        return modules;
    }

    /** The profile menu: the options of MAXMENU's menu type PROFILE in their position, as menu items (ELEMENTTYPE OPTION, KEY, TEXT). */
    public java.util.Map<String, java.util.Map<String, String>> getSystemOptionMap(UserInfo user) throws MXException, RemoteException
    {
        java.util.Map<String, java.util.Map<String, String>> options = new java.util.LinkedHashMap<String, java.util.Map<String, String>>();
        for (String[] row : rows("select keyvalue, description from maxmenu where menutype = ? and elementtype = ? order by position", "PROFILE", "OPTION"))
            options.put(row[0], menuItem("OPTION", row[0], row[1]));
        return options;
    }

    private static java.util.Map<String, String> menuItem(String type, String key, String text)
    {
        java.util.Hashtable<String, String> item = new java.util.Hashtable<String, String>();
        item.put("ELEMENTTYPE", type);
        item.put("KEY", key);
        item.put("TEXT", text);
        return item;
    }

    public boolean siteLevelApp(String app) throws MXException, RemoteException { return getAppLevel(app) == 1; }
    public boolean orgLevelApp(String app) throws MXException, RemoteException { return getAppLevel(app) == 2; }

    private TreeSet<String> readable(String column, String app) throws MXException, RemoteException
    {
        String groups = "select a.groupname from applicationauth a where upper(a.app) = upper(?) and upper(a.optionname) = 'READ'"
                + " and a.groupname in (" + GROUPS + ")";
        TreeSet<String> all = query("select " + column + " from site where exists (select 1 from maxgroup g where g.authallsites = 1"
                + " and g.groupname in (" + groups + "))", app, ui.getUserName());
        all.addAll(query("select " + column + " from siteauth where groupname in (" + groups + ")", app, ui.getUserName()));
        return all;
    }

    /** The user's sites as an SQL list: ( 'A' , 'B' ). */
    /** The sites of the user's groups ("&ALL&" when a group has all sites), and their organizations. */
    public TreeSet<String> getSites() throws MXException, RemoteException
    {
        if (oneGroupHasAllSites()) return new TreeSet<String>(java.util.Collections.singleton("&ALL&"));
        return query("select siteid from siteauth where groupname in (" + GROUPS + ")", ui.getUserName());
    }

    public TreeSet<String> getOrgs() throws MXException, RemoteException
    {
        if (oneGroupHasAllSites()) return new TreeSet<String>(java.util.Collections.singleton("&ALL&"));
        return query("select orgid from site where siteid in (select siteid from siteauth where groupname in (" + GROUPS + "))", ui.getUserName());
    }

    public String getSitesString() throws MXException, RemoteException
    {
        StringBuilder out = new StringBuilder();
        for (String site : query("select siteid from site where exists (select 1 from maxgroup g where g.authallsites = 1 and g.groupname in ("
                + GROUPS + ")) union select siteid from siteauth where groupname in (" + GROUPS + ")", ui.getUserName(), ui.getUserName()))
            out.append(out.length() == 0 ? "( " : " , ").append('\'').append(site.replace("'", "''")).append('\'');
        return out.length() == 0 ? "( '' )" : out.append(" )").toString();
    }

    /** The sites where the user may read the application, as an SQL list: ( 'A' , 'B' ). */
    public String getReadableSitesString(String app) throws MXException, RemoteException
    {
        StringBuilder out = new StringBuilder();
        for (String site : getReadableSites(app)) out.append(out.length() == 0 ? "( " : " , ").append('\'').append(site.replace("'", "''")).append('\'');
        return out.length() == 0 ? "( '' )" : out.append(" )").toString();
    }

    /** The storerooms of the site that the user's groups hold (LOCAUTH) as an SQL list; &ALL& when their groups hold no such rows. */
    public String getStorerooms(String siteid) throws MXException, RemoteException
    {
        if (query("select location from locauth where groupname in (" + GROUPS + ")", ui.getUserName()).isEmpty()) return "&ALL&";
        StringBuilder out = new StringBuilder();
        for (String loc : query("select location from locauth where siteid = ? and groupname in (" + GROUPS + ")", siteid, ui.getUserName()))
            out.append(out.length() == 0 ? "" : ",").append('\'').append(loc.replace("'", "''")).append('\'');
        return out.toString();
    }

    /** The user's default site for new records (MAXUSER.DEFSITE). */
    public String getInsertSite() throws MXException, RemoteException
    {
        TreeSet<String> site = query("select defsite from maxuser where userid = ? and defsite is not null", ui.getUserName());
        return site.isEmpty() ? null : site.first();
    }

    public TreeSet<String> getReadableSites(String app) throws MXException, RemoteException { return readable("siteid", app); }
    public TreeSet<String> getReadableOrgs(String app) throws MXException, RemoteException { return readable("orgid", app); }
}
