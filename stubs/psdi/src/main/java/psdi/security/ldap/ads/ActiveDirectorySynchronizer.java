// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap.ads;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

import psdi.security.ldap.AbstractLdapSynchronizer;
import psdi.security.ldap.LdapSyncException;

/**
 * The synchronizer of an Active Directory: users of class user, groups of class group, entries
 * named by distinguishedName; each run is a full synchronization.
 */
public class ActiveDirectorySynchronizer extends AbstractLdapSynchronizer
{
    protected void determineSynchronizationNeed()
    {
        setSyncNeeded(true);
        setFullSyncNeeded(true);
    }

    protected String getUserObjectClass() { return "user"; }
    protected String getGroupObjectClass() { return "group"; }
    protected String getUserDNAttributeName() { return "distinguishedName"; }
    protected String getGroupDNAttributeName() { return "distinguishedName"; }

    /** The user names of the group's members, the members of its member groups included. */
    protected Set retrieveAllGroupMembers(String groupDN) throws LdapSyncException
    {
        HashSet<String> users = new HashSet<String>();
        LdapContext ctx = null;
        try
        {
            ctx = createDefaultLdapContext();
            collect(ctx, groupDN, users, new HashSet<String>());
        }
        catch (NamingException e)
        {
            throw new LdapSyncException(e);
        }
        finally
        {
            closeContext(ctx);
        }
        return users;
    }

    private void collect(LdapContext ctx, String groupDN, Set<String> users, Set<String> seen) throws NamingException
    {
        if (!seen.add(groupDN.toLowerCase())) return;
        Attribute members = ctx.getAttributes(groupDN, new String[] {getGroupMembersAttribute()}).get(getGroupMembersAttribute());
        if (members == null) return;
        for (NamingEnumeration<?> e = members.getAll(); e.hasMore();)
        {
            String dn = e.next().toString();
            Attributes a = ctx.getAttributes(dn, new String[] {"objectClass", getGroupMemberAsUserAttribute()});
            Attribute oc = a.get("objectClass");
            if (oc != null && oc.contains(getGroupObjectClass())) collect(ctx, dn, users, seen);
            else if (a.get(getGroupMemberAsUserAttribute()) != null) users.add(a.get(getGroupMemberAsUserAttribute()).get().toString());
        }
    }
}
