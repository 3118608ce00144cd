// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

/** The root folder of the log files, from the mxe.logging.rootfolder setting once loaded. */
public class LoggerHelper
{
    public static String defaultFolder;
}
