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

    /** Runs the formatted statement (the callers' type 1, a change); the number of rows it changed. */
    public int execute(int type, SqlFormat sql) throws psdi.util.MXException, RemoteException
    {
        close();
        try
        {
            statement = connection().createStatement();
            return statement.executeUpdate(sql.format());
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public void commit() throws SQLException, RemoteException
    {
        if (!connection().getAutoCommit()) connection().commit();
    }

    public void rollBack() throws SQLException, RemoteException
    {
        if (!connection().getAutoCommit()) connection().rollback();
    }

    private java.sql.Connection connection() throws RemoteException { return MXServer.getMXServer().getDBManager().getConnection(key); }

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
