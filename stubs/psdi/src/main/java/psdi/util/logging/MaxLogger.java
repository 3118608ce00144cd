// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A MAXLOGGER row, written as the log4j settings that MXLoggerFactory makes of it. */
public class MaxLogger extends Mbo implements MaxLoggerRemote
{
    public MaxLogger(MboSet ms) throws RemoteException { super(ms); }

    /** An active logger's level and appenders, then those of its active children (CHILDLOGGERS); nothing when inactive. */
    public String write() throws MXException, RemoteException
    {
        if (!getBoolean("ACTIVE")) return "";
        StringBuilder text = new StringBuilder(entry(this));
        MboSetRemote children = getMboSet("CHILDLOGGERS");
        for (int i = 0; children.getMbo(i) != null; i++)
            if (children.getMbo(i).getBoolean("ACTIVE")) text.append(entry(children.getMbo(i)));
        return text.toString();
    }

    private static String entry(MboRemote logger) throws MXException, RemoteException
    {
        return logger.getString("LOGKEY") + "=" + logger.getString("LOGLEVEL") + (logger.isNull("APPENDERS") ? "" : "," + logger.getString("APPENDERS")) + "\n";
    }
}
