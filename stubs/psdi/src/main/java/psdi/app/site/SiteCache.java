// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.site;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import psdi.mbo.MaximoCache;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The sites of the database with their organizations (SITE), read on each reload. */
public class SiteCache implements MaximoCache
{
    private final Hashtable<String, String> sites = new Hashtable<String, String>();

    public void init() throws MXException { reload(); }

    public void reload() throws MXException
    {
        DBManager db;
        try (PreparedStatement ps = (db = MXServer.getMXServer().getDBManager()).getConnection(db.getSystemConnectionKey()).prepareStatement("select siteid, orgid from site"))
        {
            ResultSet rs = ps.executeQuery();
            sites.clear();
            while (rs.next()) sites.put(rs.getString(1), rs.getString(2));
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public void reload(String siteId) throws MXException { reload(); }

    public String getName() { return "SITE"; }

    /** Site id to organization id, for every site. */
    public Hashtable<String, String> getAllSites() throws MXException
    {
        if (sites.isEmpty()) reload();
        return sites;
    }
}
