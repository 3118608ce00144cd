// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import java.io.File;

import org.apache.log4j.RollingFileAppender;

/** A MAXLOGAPPENDER row's file rolled by size (MaxFileSize, MaxBackupIndex): log4j's, at its File in the log root folder, as LoggingService.getLogFiles lists it. */
public class MXFileAppender extends RollingFileAppender
{
    public void setFile(String file) { super.setFile(inRootFolder(file)); }

    /** The file in mxe.logging.rootfolder, else in the server's working folder. */
    static String inRootFolder(String file)
    {
        return (LoggerHelper.defaultFolder == null ? FldDefltFolder.subfolder : LoggerHelper.defaultFolder) + File.separator + file;
    }
}
