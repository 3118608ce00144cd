// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** An MXLogger that writes through the log4j logger of the same name. */
public class Log4jLogger implements MXLogger
{
    private final Logger logger;

    public Log4jLogger(String name) { logger = Logger.getLogger(name); }

    public boolean isDebugEnabled() { return logger.isDebugEnabled(); }
    public boolean isInfoEnabled() { return logger.isInfoEnabled(); }
    public boolean isWarnEnabled() { return logger.isEnabledFor(Level.WARN); }
    public boolean isErrorEnabled() { return logger.isEnabledFor(Level.ERROR); }
    public void debug(Object message) { logger.debug(message); }
    public void debug(Object message, Throwable t) { logger.debug(message, t); }
    public void info(Object message) { logger.info(message); }
    public void info(Object message, Throwable t) { logger.info(message, t); }
    public void warn(Object message) { logger.warn(message); }
    public void warn(Object message, Throwable t) { logger.warn(message, t); }
    public void error(Object message) { logger.error(message); }
    public void error(Object message, Throwable t) { logger.error(message, t); }
    public void fatal(Object message) { logger.fatal(message); }
}
