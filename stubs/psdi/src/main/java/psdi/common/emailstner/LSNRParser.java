// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Reads the format of a mail body. A formatted mail holds lines "#NAME=value": #OBJECTNAME and
 * #ACTION name what to do, #RESULTCOLUMNS the columns a query answers with, the other lines are
 * attribute values. Mode 0: free form (no such line); 1: formatted; 3: such lines without an object.
 */
public class LSNRParser
{
    private static Hashtable<String, String> lines(MboRemote inboundComm) throws MXException, RemoteException
    {
        Hashtable<String, String> out = new Hashtable<String, String>();
        for (String line : inboundComm.getString("msgbody").split("\\r?\\n"))
            if (line.startsWith("#") && line.indexOf('=') > 1)
                out.put(line.substring(1, line.indexOf('=')).trim().toUpperCase(), line.substring(line.indexOf('=') + 1).trim());
        return out;
    }

    public int emailFormatMode(MboRemote inboundComm) throws MXException, RemoteException
    {
        Hashtable<String, String> l = lines(inboundComm);
        return l.isEmpty() ? 0 : l.containsKey("OBJECTNAME") ? 1 : 3;
    }

    public String getObjectName(MboRemote inboundComm, int mode) throws MXException, RemoteException { return lines(inboundComm).get("OBJECTNAME"); }

    public String getActionName(MboRemote inboundComm, int mode) throws MXException, RemoteException { return lines(inboundComm).get("ACTION"); }

    /** The attribute values of the mail. */
    public Hashtable getAttributeValues(MboRemote inboundComm, int mode) throws MXException, RemoteException
    {
        Hashtable<String, String> l = lines(inboundComm);
        l.remove("OBJECTNAME");
        l.remove("ACTION");
        l.remove("RESULTCOLUMNS");
        return l;
    }

    /** For a query, the attribute values as a where clause on the object; else null. */
    public String getWhereClauseForQuery(MboRemote inboundComm, int mode) throws MXException, RemoteException
    {
        if (!"QUERY".equalsIgnoreCase(getActionName(inboundComm, mode))) return null;
        String object = getObjectName(inboundComm, mode);
        StringBuilder where = new StringBuilder();
        Hashtable attrs = getAttributeValues(inboundComm, mode);
        int i = 0;
        for (Object attr : attrs.keySet())
        {
            SqlFormat f = new SqlFormat(attr + " = :1");
            f.setObject(1, object, attr.toString(), attrs.get(attr).toString());
            where.append(i++ == 0 ? "" : " and ").append(f.format());
        }
        return where.toString();
    }

    public String getResultColumnsForQuery(MboRemote inboundComm, int mode) throws MXException, RemoteException { return lines(inboundComm).get("RESULTCOLUMNS"); }
}
