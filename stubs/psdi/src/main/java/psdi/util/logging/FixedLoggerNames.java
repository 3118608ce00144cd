// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

/** The names of the server's fixed loggers. */
public interface FixedLoggerNames
{
    String LOGGERNAME_DD = "psdi.dd";
    String LOGGERNAME_MAXIMO = "psdi";
    String LOGGERNAME_CRONTASKMGR = "psdi.crontaskmanager";
    String LOGGERNAME_CRONTASKMGRSQL = "psdi.sql.crontaskmanager";
}
