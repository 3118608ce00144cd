// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import psdi.security.UserInfo;

/** Reads the parameters of a synchronization cron task instance (CRONTASKPARAM). */
public class LoadSyncSettingsLoader
{
    private final Connection con;

    public LoadSyncSettingsLoader(Connection con, UserInfo userInfo) { this.con = con; }

    public LoadSyncSettings load(String taskName, String instanceName) throws LdapSyncException
    {
        return fill(new LoadSyncSettings(), taskName, instanceName);
    }

    protected <T extends LoadSyncSettings> T fill(T settings, String taskName, String instanceName) throws LdapSyncException
    {
        try (PreparedStatement ps = con.prepareStatement("select parameter, value from crontaskparam where crontaskname = ? and instancename = ?"))
        {
            ps.setString(1, taskName);
            ps.setString(2, instanceName);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) settings.put(rs.getString(1), rs.getString(2));
        }
        catch (Exception e)
        {
            throw new LdapSyncException(e);
        }
        return settings;
    }
}
