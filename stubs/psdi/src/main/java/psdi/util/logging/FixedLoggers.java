// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

/** The server's fixed loggers. */
public interface FixedLoggers extends FixedLoggerNames
{
    MXLogger DDLOGGER = MXLoggerFactory.getLogger(LOGGERNAME_DD);
    MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger(LOGGERNAME_MAXIMO);
    MXLogger CRONTASKMGRLOGGER = MXLoggerFactory.getLogger(LOGGERNAME_CRONTASKMGR);
    MXLogger CRONTASKMGRSQLLOGGER = MXLoggerFactory.getLogger(LOGGERNAME_CRONTASKMGRSQL);
}
