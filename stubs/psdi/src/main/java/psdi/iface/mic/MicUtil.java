// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/** Helpers of the integration framework: the integration logger, keys and types from the dictionary, settings. */
public class MicUtil
{
    public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger(MicConstants.INTEGRATION_LOGGER);

    /** The rows of a query on the integration tables, each row's columns as strings. */
    public static List<String[]> rows(String sql, Object... params) throws MXException
    {
        ArrayList<String[]> out = new ArrayList<String[]>();
        try
        {
            DBManager db = MXServer.getMXServer().getDBManager();
            Connection con = db.getConnection(db.getSystemConnectionKey());
            try (PreparedStatement ps = con.prepareStatement(sql))
            {
                for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
                ResultSet rs = ps.executeQuery();
                int n = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) row[i] = rs.getString(i + 1);
                    out.add(row);
                }
            }
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        return out;
    }

    /** The primary key attributes of the object, in key order. */
    public static String[] getKeyArray(String objectName) throws MXException, RemoteException
    {
        ArrayList<String> keys = new ArrayList<String>();
        MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName.toUpperCase());
        if (info == null) throw new MXSystemException("system", "noobject", new Object[] {objectName});
        for (Iterator<MboValueInfo> i = info.getKeyAttributeIterator(); i.hasNext();) keys.add(i.next().getName().toUpperCase());
        return keys.toArray(new String[keys.size()]);
    }

    /** The type code of the attribute (MboValueInfo.getTypeAsInt), -1 for an unknown one. */
    public static int getMaximoType(String objectName, String attribute) throws RemoteException
    {
        MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName.toUpperCase());
        MboValueInfo mvi = info == null ? null : info.getMboValueInfo(attribute);
        return mvi == null ? -1 : mvi.getTypeAsInt();
    }

    /** The value of a MAXVARS variable for the site, else the organization. */
    public static String getMaxVar(String name, String orgId, String siteId) throws MXException, RemoteException
    {
        return ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).getString(name, siteId != null ? siteId : orgId);
    }

    /** The attribute's value as the integration writes it. */
    public static String formatMboColumn(MboRemote mbo, String attribute) throws MXException, RemoteException
    {
        return mbo.isNull(attribute) ? null : mbo.getString(attribute);
    }

    /** The values joined by the separator, cut to the length. */
    public static String getConcatenatedValuesList(List<String> values, char separator, int length)
    {
        String s = values == null ? "" : String.join(String.valueOf(separator), values);
        return s.length() > length ? s.substring(0, length) : s;
    }

    private static final java.util.concurrent.atomic.AtomicLong messageCount = new java.util.concurrent.atomic.AtomicLong();

    /** Gives an inbound message its tracking id (MEAMessageID) when it has none: the sender, the time and a count. */
    public static void prepareEntSrvMsgTrkInfo(java.util.Map<String, String> props, byte[] message)
    {
        if (props.get("MEAMessageID") == null)
            props.put("MEAMessageID", props.get("SENDER") + "-" + System.currentTimeMillis() + "-" + messageCount.incrementAndGet());
    }

    public static String getMeaTextDelimiter() { return getProperty("mxe.int.textdelimiter", ","); }

    public static String getMeaTextQualifier() { return getProperty("mxe.int.textqualifier", "\""); }

    private static String getProperty(String name, String defValue)
    {
        try { return MXServer.getMXServer().getProperty(name, defValue); }
        catch (RemoteException e) { throw new IllegalStateException(e); }
    }
}
