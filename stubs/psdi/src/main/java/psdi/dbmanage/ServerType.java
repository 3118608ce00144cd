// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import java.util.HashSet;
import java.util.Set;

/** The database servers a statement can target, named as in a statement's target attribute. */
public final class ServerType
{
    public static final ServerType Oracle = new ServerType("oracle");
    public static final ServerType SQLServer = new ServerType("sqlserver");
    public static final ServerType DB2 = new ServerType("db2");

    private final String name;

    private ServerType(String name) { this.name = name; }

    /** A new set holding every server type; callers may change it. */
    public static Set<ServerType> getAllServers()
    {
        Set<ServerType> all = new HashSet<ServerType>();
        all.add(Oracle);
        all.add(SQLServer);
        all.add(DB2);
        return all;
    }

    /** The server type of that name, or null. */
    public static ServerType getServer(String name)
    {
        for (ServerType t : getAllServers())
            if (t.name.equalsIgnoreCase(name))
                return t;
        return null;
    }

    public String toString() { return name; }
}
