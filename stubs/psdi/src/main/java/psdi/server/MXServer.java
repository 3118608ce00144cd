// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

import psdi.util.MXCipher;
import psdi.util.MaxMessageCache;

/**
 * The server: its settings, database, message table and services. The start opens the database
 * named in the settings, creating it from the shipped schema and data on first start.
 */
public class MXServer
{
    private static MXServer server;
    private final Properties props;
    private final DBManager dbManager;
    private final MaxMessageCache messages;
    private final MXCipher cipher;

    /** The started server, or null before the start. */
    public static MXServer getMXServer() { return server; }

    /** Starts the server with the given settings; the server already started is kept. */
    public static synchronized MXServer start(Properties props) throws Exception
    {
        if (server == null) server = new MXServer(props);
        return server;
    }

    private MXServer(Properties props) throws Exception
    {
        this.props = props;
        dbManager = new DBManager(props);
        Connection con = dbManager.getConnection(dbManager.getSystemConnectionKey());
        try (Statement s = con.createStatement())
        {
            ResultSet rs = con.getMetaData().getTables(null, null, "MAXOBJECT", null);
            if (!rs.next()) s.execute("runscript from 'classpath:/db/schema.sql'");
        }
        messages = new MaxMessageCache(dbManager.newConnection());
        cipher = new MXCipher(props.getProperty("mxe.security.crypto.key", getName()));
    }

    public String getProperty(String key) { return props.getProperty(key); }

    public String getProperty(String key, String defValue) { return props.getProperty(key, defValue); }

    public Properties getConfig() { return props; }

    public String getName() { return props.getProperty("mxe.name", "MXServer"); }

    public String getServerHost() throws RemoteException
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            throw new RemoteException("host", e);
        }
    }

    public Date getDate() { return new Date(); }

    public DBManager getDBManager() { return dbManager; }

    public MaxMessageCache getMaxMessageCache() { return messages; }

    public MXCipher getMXCipher() throws RemoteException { return cipher; }

    public String getDatabaseProductName() throws RemoteException
    {
        try
        {
            return dbManager.getConnection(dbManager.getSystemConnectionKey()).getMetaData().getDatabaseProductName();
        }
        catch (SQLException e)
        {
            throw new RemoteException("db", e);
        }
    }

    /** Starts the server with the settings file named first, else server.properties on the class path. */
    public static void main(String[] args) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = args.length > 0 ? new FileInputStream(args[0]) : MXServer.class.getResourceAsStream("/server.properties"))
        {
            p.load(in);
        }
        p.putAll(System.getProperties());
        MXServer s = start(p);
        System.out.println("Server " + s.getName() + " is up on " + p.getProperty("mxe.db.url"));
    }
}
