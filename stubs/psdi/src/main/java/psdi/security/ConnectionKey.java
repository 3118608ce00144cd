// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security;

/** Names a database connection held by DBManager for one user. */
public class ConnectionKey
{
    private final String name;

    public ConnectionKey(String name) { this.name = name; }

    /** A key of its own for the user. */
    public ConnectionKey(UserInfo userInfo) { this(userInfo.getUserName()); }

    public String getName() { return name; }
}
