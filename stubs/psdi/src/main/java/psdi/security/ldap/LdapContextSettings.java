// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

/** Where the directory is and who binds to it. */
public class LdapContextSettings
{
    private final String host, principal, credential;
    private final int port;
    private final boolean ssl;

    public LdapContextSettings(String host, int port, boolean ssl, String principal, String credential)
    {
        this.host = host;
        this.port = port;
        this.ssl = ssl;
        this.principal = principal;
        this.credential = credential;
    }

    public String getHost() { return host; }
    public int getPort() { return port; }
    public boolean isSSLEnabled() { return ssl; }
    public String getPrincipal() { return principal; }
    public String getCredential() { return credential; }
}
