// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The message tracker: one MAXINTMSGTRK row per message handled, with its status and error. */
public class MsgTrackerFactory
{
    private static final MsgTrackerFactory tracker = new MsgTrackerFactory();

    public static MsgTrackerFactory getMsgTracker() { return tracker; }

    /** Tracks a message written to a queue, when its properties ask for it (MSG_TRK_ENABLED); whether it was. */
    public boolean trackMessage(Map<String, String> props, byte[] message) throws Exception
    {
        if (!"Y".equals(props.get("MSG_TRK_ENABLED"))) return false;
        trackMessage(props);
        return true;
    }

    /** Drops the tracking of a message that could not be written. */
    public void rollbackTrackingLog(String messageId) throws MXException
    {
        DBManager db;
        try (PreparedStatement ps = (db = MXServer.getMXServer().getDBManager()).getConnection(db.getSystemConnectionKey()).prepareStatement("delete from maxintmsgtrk where meamsgid = ?"))
        {
            ps.setString(1, messageId);
            ps.executeUpdate();
        }
        catch (java.sql.SQLException | java.rmi.RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public void trackMessage(Map<String, String> props) throws Exception
    {
        DBManager db = MXServer.getMXServer().getDBManager();
        try (PreparedStatement ps = db.getConnection(db.getSystemConnectionKey()).prepareStatement(
                "insert into maxintmsgtrk (meamsgid, ifacename, extsysname, msgstatus, msgerrmsg, statusdate) values (?, ?, ?, ?, ?, ?)"))
        {
            ps.setString(1, props.get("MEAMessageID"));
            ps.setString(2, props.get("INTERFACE"));
            ps.setString(3, props.get("SENDER"));
            ps.setString(4, props.get("msgstatus"));
            ps.setString(5, props.get("msgerrmsg"));
            ps.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();
        }
    }
}
