/*
 * Checks the logging service that the server registers as LOGGING. It covers levels stored through
 * the service and applied to log4j, the properties text generated from logger and appender rows,
 * and a file appender built from a row. Each test adds its rows through MBO sets and removes them
 * in finally, and the level test sets psdi.sql back to WARN, so the stored settings stay the same
 * for later tests.
 */
package psdi.util.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class LoggingServiceTest
{
    @Test
    public void appliesTheLevelsStoredInTheDatabase() throws Exception
    {
        MXServer.main(new String[0]);
        // WARN is the expected starting level of psdi.sql. The test sets it back to this level at
        // the end.
        assertEquals(Level.WARN, Logger.getLogger("psdi.sql").getLevel());
        LoggingService logging = (LoggingService) MXServer.getMXServer().lookup("LOGGING");
        // Storing a level and applying it are separate steps: the log4j logger is checked only
        // after applySettings.
        logging.setLogLevel("log4j.logger.psdi.sql", "DEBUG");
        assertEquals("DEBUG", logging.getLogLevel("log4j.logger.psdi.sql"));
        logging.applySettings(false);
        assertEquals(Level.DEBUG, Logger.getLogger("psdi.sql").getLevel());
        logging.setLogLevel("log4j.logger.psdi.sql", "WARN");
        logging.applySettings(false);
    }

    /** The properties text of the appenders and of the root logger "maximo" with its active children, from their rows. */
    @Test
    public void writesTheAppendersAndTheRootLoggerAsProperties() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote loggers = server.getMboSet("MAXLOGGER", server.getSystemUserInfo());
        MboRemote root = loggers.add();
        // The root logger maximo writes at WARN to the Console appender.
        for (String[] v : new String[][] {{"logger", "maximo"}, {"logkey", "log4j.logger.maximo"}, {"loglevel", "WARN"}, {"appenders", "Console"}}) root.setValue(v[0], v[1]);
        root.setValue("active", true);
        loggers.save();
        // Adds two child loggers: h31 is active at ERROR and h31off is inactive at DEBUG. Only the
        // active one is expected in the generated text.
        for (String[] v : new String[][] {{"h31", "ERROR", "true"}, {"h31off", "DEBUG", "false"}})
        {
            MboRemote child = root.getMboSet("CHILDLOGGERS").add();
            child.setValue("logger", v[0]);
            child.setValue("logkey", "log4j.logger.maximo." + v[0]);
            child.setValue("loglevel", v[1]);
            child.setValue("active", Boolean.parseBoolean(v[2]));
        }
        // The children are saved through the root's CHILDLOGGERS set, after the root itself has
        // been saved.
        root.getMboSet("CHILDLOGGERS").save();
        MboSetRemote appenders = server.getMboSet("MAXLOGAPPENDER", server.getSystemUserInfo());
        MboRemote added = appenders.add();
        // Adds a second console appender with a bare message pattern. It appears after Console in
        // the expected text.
        for (String[] v : new String[][] {{"appender", "RAOUT"}, {"appenderimpl", "org.apache.log4j.ConsoleAppender"}, {"convpattern", "%m%n"}}) added.setValue(v[0], v[1]);
        appenders.save();
        try
        {
            // The appenders come first, each with its class, PatternLayout and pattern. Then comes
            // the root logger with its level and appender list, and then the active children with
            // their level only, so h31off is absent.
            assertEquals("log4j.appender.Console=org.apache.log4j.ConsoleAppender\nlog4j.appender.Console.layout=org.apache.log4j.PatternLayout\n"
                + "log4j.appender.Console.layout.ConversionPattern=%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] %m%n\nlog4j.appender.RAOUT=org.apache.log4j.ConsoleAppender\n"
                + "log4j.appender.RAOUT.layout=org.apache.log4j.PatternLayout\nlog4j.appender.RAOUT.layout.ConversionPattern=%m%n\nlog4j.logger.maximo=WARN,Console\nlog4j.logger.maximo.h31=ERROR\n",
                ((LoggingService) server.lookup("LOGGING")).generateLoggingProperties());
        }
        finally
        {
            // The children are deleted before the root, and both sets are saved, so none of these
            // rows reach the other tests.
            root.getMboSet("CHILDLOGGERS").deleteAll();
            root.delete();
            loggers.save();
            added.delete();
            appenders.save();
        }
    }

    /** A logger naming a MXFileAppender row writes to the row's file in the log root folder. */
    @Test
    public void aFileAppenderWritesItsFile() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        LoggingService logging = (LoggingService) server.lookup("LOGGING");
        // The file path is resolved against the service's log root folder, using the same relative
        // name the appender row holds. Deleting the file first makes the read below see only this
        // test's output.
        File file = new File(logging.getRootFolder(), "target/h40/mxfile.log");
        file.delete();
        MboSetRemote appenders = server.getMboSet("MAXLOGAPPENDER", server.getSystemUserInfo());
        MboRemote appender = appenders.add();
        // The appender row names the MXFileAppender class, the relative file name, and the
        // filesize and backupindex values for rollover.
        for (String[] v : new String[][] {{"appender", "H40FILE"}, {"appenderimpl", "psdi.util.logging.MXFileAppender"}, {"convpattern", "%m%n"},
            {"filename", "target/h40/mxfile.log"}, {"filesize", "1"}, {"backupindex", "2"}}) appender.setValue(v[0], v[1]);
        appenders.save();
        MboSetRemote loggers = server.getMboSet("MAXLOGGER", server.getSystemUserInfo());
        MboRemote logger = loggers.add();
        for (String[] v : new String[][] {{"logger", "h40"}, {"logkey", "log4j.logger.maximo.h40"}, {"loglevel", "INFO"}, {"appenders", "H40FILE"}}) logger.setValue(v[0], v[1]);
        loggers.save();
        try
        {
            // applySettings is called so that the saved rows take effect before anything is
            // logged.
            logging.applySettings(false);
            MXLoggerFactory.getLogger("maximo.h40").info("written to the file");
            // The %m%n pattern writes only the message and a newline, so the file must hold
            // exactly this text.
            assertEquals("written to the file\n", new String(Files.readAllBytes(file.toPath())));
        }
        finally
        {
            logger.delete();
            loggers.save();
            appender.delete();
            appenders.save();
            // Applies the settings again after the rows are deleted, so the H40FILE appender does
            // not stay attached to the h40 logger.
            logging.applySettings(false);
        }
    }
}
