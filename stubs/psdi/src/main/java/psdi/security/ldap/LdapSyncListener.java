// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

/** Hears a synchronization and writes what it reports. */
public interface LdapSyncListener
{
    void syncStarting(LdapSyncEvent event) throws LdapSyncException;
    void syncUser(LdapSyncEvent event) throws LdapSyncException;
    void syncGroup(LdapSyncEvent event) throws LdapSyncException;
    void syncGroupMembers(LdapSyncEvent event) throws LdapSyncException;
    void syncEnded(LdapSyncEvent event) throws LdapSyncException;
}
