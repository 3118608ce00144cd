// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.vmm;

/** A failure of the member repository synchronization, a kind of directory synchronization. */
public class VMMSyncException extends psdi.security.ldap.LdapSyncException
{
    public VMMSyncException(String message) { super(message); }
    public VMMSyncException(Throwable cause) { super(cause); }
}
