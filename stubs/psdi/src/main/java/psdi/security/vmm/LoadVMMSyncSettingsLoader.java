// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.vmm;

import java.sql.Connection;

import psdi.security.UserInfo;
import psdi.security.ldap.LdapSyncException;
import psdi.security.ldap.LoadSyncSettingsLoader;

/** Reads the parameters of a member repository synchronization instance (CRONTASKPARAM). */
public class LoadVMMSyncSettingsLoader extends LoadSyncSettingsLoader
{
    public LoadVMMSyncSettingsLoader(Connection con, UserInfo userInfo) { super(con, userInfo); }

    public LoadVMMSyncSettings load(String taskName, String instanceName) throws LdapSyncException
    {
        return fill(new LoadVMMSyncSettings(), taskName, instanceName);
    }
}
