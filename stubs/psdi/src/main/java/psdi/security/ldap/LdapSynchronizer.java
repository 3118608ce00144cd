// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.sql.Connection;

import psdi.security.UserInfo;

/** Copies users and groups of a directory into the database. */
public abstract class LdapSynchronizer
{
    public abstract void init(LdapSynchronizerInitData initData) throws LdapSyncException;

    public abstract void performSync(Connection con, SyncParameters syncParams, UserInfo userInfo) throws LdapSyncException;
}
