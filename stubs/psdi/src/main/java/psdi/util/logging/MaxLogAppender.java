// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A MAXLOGAPPENDER row, written as the log4j settings that MXLoggerFactory makes of it. */
public class MaxLogAppender extends Mbo implements MaxLogAppenderRemote
{
    public MaxLogAppender(MboSet ms) throws RemoteException { super(ms); }

    /** Its class and pattern layout, and for the file appenders the file with its size and backups, or its date pattern. */
    public String write() throws MXException, RemoteException
    {
        String key = "log4j.appender." + getString("APPENDER"), impl = getString("APPENDERIMPL");
        String text = key + "=" + impl + "\n" + key + ".layout=org.apache.log4j.PatternLayout\n" + key + ".layout.ConversionPattern=" + getString("CONVPATTERN") + "\n";
        if (impl.equals("psdi.util.logging.MXFileAppender"))
            return text + key + ".File=" + getString("FILENAME") + "\n" + key + ".MaxFileSize=" + getString("FILESIZE") + "MB\n" + key + ".MaxBackupIndex=" + getString("BACKUPINDEX") + "\n";
        if (impl.equals("psdi.util.logging.MXDailyFileAppender"))
            return text + key + ".File=" + getString("FILENAME") + "\n" + key + ".DatePattern=" + getString("DATEPATTERN") + "\n";
        return text;
    }
}
