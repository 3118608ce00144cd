// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The queues of MAXQUEUE by JNDI name, read on each call so changed rows take effect. */
public class MaxQueueCache
{
    private static final MaxQueueCache cache = new MaxQueueCache();

    public static MaxQueueCache getInstance() { return cache; }

    public Map<String, QueueConfig> getQueueConfig() throws MXException
    {
        HashMap<String, QueueConfig> out = new HashMap<String, QueueConfig>();
        DBManager db;
        try (Statement s = (db = MXServer.getMXServer().getDBManager()).getConnection(db.getSystemConnectionKey()).createStatement())
        {
            ResultSet rs = s.executeQuery("select queuename, confactname, initialcontextfactory, providerurl, compress from maxqueue");
            while (rs.next()) out.put(rs.getString(1), new QueueConfig(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5) == 1));
        }
        catch (Exception e)
        {
            throw new MXSystemException("iface", "queueconfig", new Object[] {e.getMessage()}, e);
        }
        return out;
    }

    public QueueConfig getQueueConfig(String queueName) throws MXException { return getQueueConfig().get(queueName); }
}
