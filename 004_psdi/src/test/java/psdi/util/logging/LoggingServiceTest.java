package psdi.util.logging;

import static org.junit.Assert.assertEquals;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import psdi.server.MXServer;

public class LoggingServiceTest
{
    @Test
    public void appliesTheLevelsStoredInTheDatabase() throws Exception
    {
        MXServer.main(new String[0]);
        assertEquals(Level.WARN, Logger.getLogger("psdi.sql").getLevel());
        LoggingService logging = (LoggingService) MXServer.getMXServer().lookup("LOGGING");
        logging.setLogLevel("log4j.logger.psdi.sql", "DEBUG");
        assertEquals("DEBUG", logging.getLogLevel("log4j.logger.psdi.sql"));
        logging.applySettings(false);
        assertEquals(Level.DEBUG, Logger.getLogger("psdi.sql").getLevel());
        logging.setLogLevel("log4j.logger.psdi.sql", "WARN");
        logging.applySettings(false);
    }
}
