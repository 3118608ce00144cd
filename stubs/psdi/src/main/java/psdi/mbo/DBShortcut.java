// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;

/** Plain SQL on the connection of a key, for reads that need no objects. */
public class DBShortcut
{
    private ConnectionKey key;
    private Statement statement;

    public void connect(ConnectionKey key) { this.key = key; }

    public ResultSet executeQuery(String sql) throws SQLException, RemoteException
    {
        close();
        statement = MXServer.getMXServer().getDBManager().getConnection(key).createStatement();
        return statement.executeQuery(sql);
    }

    /** Closes the last statement and its results; the connection stays the key's. */
    public void close()
    {
        try
        {
            if (statement != null) statement.close();
        }
        catch (SQLException e)
        {
            // nothing is left to read from it
        }
        statement = null;
    }
}
