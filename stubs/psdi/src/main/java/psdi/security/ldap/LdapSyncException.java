// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

/** A failure of the directory synchronization. */
public class LdapSyncException extends Exception
{
    public LdapSyncException(String message) { super(message); }
    public LdapSyncException(Throwable cause) { super(cause); }
    public LdapSyncException(String message, Throwable cause) { super(message, cause); }
}
