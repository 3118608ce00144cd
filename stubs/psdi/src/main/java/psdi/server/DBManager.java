// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import psdi.security.ConnectionKey;

/** JDBC connections to the database named by mxe.db.url, one per connection key. */
public class DBManager
{
    private static int dbPlatform;
    private final Properties props;
    private final ConnectionKey systemKey = new ConnectionKey("SYSTEM");
    private final HashMap<ConnectionKey, Connection> connections = new HashMap<ConnectionKey, Connection>();
    /** How many callers hold each key's connection: it is closed when the last one frees it. */
    private final HashMap<ConnectionKey, Integer> users = new HashMap<ConnectionKey, Integer>();

    public DBManager(Properties props) throws SQLException
    {
        this.props = props;
        String product;
        try (Connection con = newConnection())
        {
            product = con.getMetaData().getDatabaseProductName();
        }
        // the platform codes the callers test: 1 Oracle (H2 runs in its Oracle mode), 2 SQL Server, 3 DB2
        dbPlatform = product.contains("DB2") ? 3 : product.contains("SQL Server") ? 2 : 1;
    }

    public static int getDBPlatform() { return dbPlatform; }

    public ConnectionKey getSystemConnectionKey() { return systemKey; }

    Connection newConnection() throws SQLException
    {
        return DriverManager.getConnection(props.getProperty("mxe.db.url"),
                props.getProperty("mxe.db.user", ""), props.getProperty("mxe.db.password", ""));
    }

    public synchronized Connection getConnection(ConnectionKey key) throws RemoteException
    {
        try
        {
            Connection con = connections.get(key);
            if (con == null || con.isClosed()) connections.put(key, con = newConnection());
            users.merge(key, 1, Integer::sum);
            return con;
        }
        catch (SQLException e)
        {
            throw new RemoteException("database", e);
        }
    }

    /** Closes the key's connection once no caller holds it; the next getConnection opens a new one. */
    public synchronized void freeConnection(ConnectionKey key)
    {
        if (users.merge(key, -1, Integer::sum) > 0) return;
        users.remove(key);
        try
        {
            Connection con = connections.remove(key);
            if (con != null) con.close();
        }
        catch (SQLException e)
        {
            // a connection that fails to close is dropped all the same
        }
    }
}
