package psdi.util.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import psdi.mbo.MaximoCache;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Creates and holds references to the logger class for every sub-system.
 * Manages loading settings from the database. LoggerFactory maintains its
 * own cache to ensure it keeps a reference to all the loggers. It also allows
 * log properties to be flushed and re-read from the database while the server
 * is running.
 * Bootstrap settings are used until settings are loaded from the db.
 */
public class MXLoggerFactory implements FixedLoggerNames, MaximoCache
{
	/**
	 * Set once by getFactory under syncObject; propertyChanged replaces it without that lock.
	 */
	private static MXLoggerFactory logFactory = null;
	private static Object syncObject = new Object();
	/**
	 * Stays false unless getFactory ran while the server had no name. Until it becomes true,
	 * startup loads return null, so startup applies no settings.
	 */
	private static boolean bootstrapped = false;

	private MXLoggerFactory() { }

	// Hashtable of our loggers. We keep a reference to every one that
	// we ever create, so the loggers are never garbage-collected.
	private Hashtable<String, Log4jLogger> loggers = new Hashtable<String, Log4jLogger>();

	/**
	 * Creates a MXLoggerFactory (if necessary) and then returns the factory.
	 */
	public static MXLoggerFactory getFactory()
	{
		// The unsynchronized check keeps the common path lock-free. The second check inside the
		// lock stops two threads from both configuring log4j.
		if (logFactory == null)
		{
			// Bootstrap settings are needed while the server has no name yet
			boolean needBootStrap = false;
			try
			{
				// If the name lookup throws, needBootStrap stays false and the factory is built
				// without bootstrap properties.
				if (MXServer.getMXServer().getName() == null)
				{
					needBootStrap = true;
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}

			synchronized (syncObject)
			{
				if (logFactory == null)
				{
					Properties logProperties = null;
					// When no bootstrap is needed, logProperties stays null and the current
					// log4j configuration is left as it is.
					if (needBootStrap)
					{
						bootstrapped = true;
						logProperties = loadBootstrapLoggingProps();
					}

					if (logProperties != null)
					{
						// Reset the configuration for the MAXIMO
						// version of the loggers.

						resetMAXIMOLogConfiguration();
					
						// Configure log4j with our settings.
						PropertyConfigurator pc = new PropertyConfigurator();
						pc.doConfigure(logProperties , LogManager.getLoggerRepository());
					}
					logFactory = new MXLoggerFactory();
				}
			}
		}
		return logFactory;
	}

	/**
	 * Create a new factory when some properties have changed.
	 */
	public static void propertyChanged()
	{
		// A new factory starts with an empty logger table. Callers of getLogger after this get
		// fresh Log4jLogger wrappers, and log4j is not reconfigured.
		logFactory = null;
		logFactory = new MXLoggerFactory();
	}

	/**
	 * Returns the MXLogger instance for the logger name.
	 * @param name the logger name
	 */
	private MXLogger getLoggerInstance(String name)
	{
		// Reads without the lock first, since Hashtable.get is itself synchronized. Only a miss
		// pays for the lock on this factory.
		Object obj = null;
		obj = loggers.get(name);
		if (obj != null)
		{
			return (MXLogger) obj;
		}

		// If the instance is not in the cache, lock the cache,
		// and try again.
		synchronized (this)
		{
			// Another thread may already have created the logger
			// since the last check, so check again.
			obj = loggers.get(name);
			if (obj == null)
			{
				Log4jLogger logger = new Log4jLogger(name);
				loggers.put(name, logger);
				obj = logger;
			}
		}
		return (MXLogger) obj;
	}
	
	/**
	 * Returns a logger instance, will load logging properties if not loaded.
	 * @param key the logger key
	 */
	public static MXLogger getLogger(String key)
	{
		// getFactory never returns null in the code shown, so this path only calls it a second
		// time.
		if (getFactory() == null)
		{
			return null;
		}
		else
		{
			return getFactory().getLoggerInstance(key);
		}
	}

	/**
	 * Loads logging settings from settings file if they exist
	 * Else, load from DB.
	 * 
	 * @return Properties Log4J settings
	 * @throws MXException
	 */
	public static Properties loadLoggingSettings(boolean startup) throws MXException
	{
		// only load bootstrap settings until application config settings have been loaded
		if (!bootstrapped && startup)
		{
			return null;
		}

		Properties properties = new Properties();
		// A throwaway instance is created only to reach the class for resource lookup.
		Class factoryClass = (new MXLoggerFactory()).getClass();
		InputStream settingsStream = factoryClass.getResourceAsStream("/logging.properties");

		// A logging.properties on the classpath takes precedence over the database. If it fails to
		// load, control falls through to the database read.
		if (settingsStream != null)
		{
			// Mark that the settings were read from the file
			LoggingService.setReadFromFile(true);

			properties = new Properties();
			try
			{
				properties.load(settingsStream);
				return properties;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return loadSettingsFromDB(startup);
	}
	
	/**
	 * Loads logging settings from the database.
	 * Only gets loggers that are Active.
	 * 
	 * @return Properties Log4J settings
	 * @throws MXException
	 */
	public static Properties loadSettingsFromDB(boolean startup) throws MXException
	{
		// only load bootstrap settings until application config settings have been loaded
		if (!bootstrapped && startup)
		{
			return null;
		}
		
		ResultSet rs = null;
		Statement stmt = null;
		ResultSet childRs = null;
		Statement childStmt = null;
		String key;
		String appenders;
		String appenderImpl;
		Properties properties = new Properties();
		Connection conn = null;
		ConnectionKey sKey = null;

		// Holds the same lock that getFactory and applySettings use. applySettings already owns it
		// on entry, which Java reentrancy allows.
		synchronized (syncObject)
		{
			try
			{
				//get connection to main DB
				sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
				conn = MXServer.getMXServer().getDBManager().getConnection(sKey);
				stmt = conn.createStatement();

				// Load appender settings
				String sql = "select * from maxlogappender";
				rs = stmt.executeQuery(sql);
				while (rs.next())
				{
					String appenderName = rs.getString("appender");
					appenderImpl = rs.getString("appenderimpl");
					properties.setProperty("log4j.appender." + appenderName, appenderImpl);
					// Every appender gets a PatternLayout. Only the file-based implementations
					// below get extra keys.
					properties.setProperty("log4j.appender." + appenderName + ".layout", "org.apache.log4j.PatternLayout");
					properties.setProperty("log4j.appender." + appenderName + ".layout.ConversionPattern",
							rs.getString("convPattern"));
					//get additional file appender settings
					if (appenderImpl.equals("psdi.util.logging.MXFileAppender"))
					{
						properties.setProperty("log4j.appender." + appenderName + ".File", rs.getString("filename"));
						// filesize is stored in megabytes, so a value of 10 becomes "10MB".
						properties.setProperty("log4j.appender." + appenderName + ".MaxFileSize", rs.getString("filesize") + "MB");
						properties.setProperty("log4j.appender." + appenderName + ".MaxBackupIndex", rs.getString("backupindex"));
					}
					else if (appenderImpl.equals("psdi.util.logging.MXDailyFileAppender"))
					{
						properties.setProperty("log4j.appender." + appenderName + ".File", rs.getString("filename"));
						properties.setProperty("log4j.appender." + appenderName + ".DatePattern", rs.getString("datepattern"));
					}
				}
				rs.close();

				// Load logger settings
				sql = "select * from maxlogger where parentloggerid is null and active=1";
				rs = stmt.executeQuery(sql);
				while (rs.next())
				{
					//only write if logger is active, otherwise nothing
					if (rs.getBoolean("active"))
					{
						//add the key
						key = rs.getString("logkey");
						//get appenders to write to
						appenders = rs.getString("appenders");
						if (appenders == null)
						{
							// With no appenders the value is just the level, so log4j's default
							// additivity applies. An example value is "WARN,A2".
							properties.setProperty(key, rs.getString("loglevel"));
						}
						else
						{
							properties.setProperty(key, rs.getString("loglevel") + "," + appenders);
						}
					}

					// Load the active child loggers of this logger
					childStmt = conn.createStatement();
					String childSql = "select * from maxlogger where parentloggerid=:1 and active=1";
					SqlFormat sqf = new SqlFormat(childSql);
					sqf.setLong(1, rs.getLong("maxloggerid"));
					childRs = childStmt.executeQuery(sqf.format());

					while (childRs.next())
					{
						appenders = childRs.getString("appenders");
						if (appenders == null)
						{
							properties.setProperty(childRs.getString("logkey"), childRs.getString("loglevel"));
						}
						else
						{
							properties.setProperty(childRs.getString("logkey"), childRs.getString("loglevel") + "," + appenders);
						}
					}
					childRs.close();
					childStmt.close();
				}

				//load the default logger folder into the helper
				sql = "select * from maxpropvalue where propname='mxe.logging.rootfolder'";
				rs = stmt.executeQuery(sql);
				// The result of next() is ignored. If the row is missing, getString throws, and
				// the whole load fails through the catch below.
				rs.next();
				LoggerHelper.defaultFolder = rs.getString("propvalue");
			}
			catch (Exception e)
			{
				// Any failure, including a single bad row, discards all partially built
				// properties.
				throw new MXApplicationException("logging", "FailedToLoadDBProps", e);
			}
			finally
			{
				// Everything is closed in reverse order of opening. Close errors are swallowed so
				// that they cannot mask the original exception.
				try
				{
					if (childRs != null)
					{
						childRs.close();
					}
					if (childStmt != null)
					{
						childStmt.close();
					}
					if (rs != null)
					{
						rs.close();
					}
					if (stmt != null)
					{
						stmt.close();
					}
					if (conn != null)
					{
						// The connection is freed by its key, not by conn.
						MXServer.getMXServer().getDBManager().freeConnection(sKey);
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		return properties;
	}

	/**
	 * Returns basis Log4J properties set to the Error level
	 * writing to the MAXIMO console.
	 * 
	 * @return Properties Log4J settings
	 */
	private static Properties loadBootstrapLoggingProps()
	{
		Properties properties = new Properties();
		// Set root logger level to ERROR and its only appender to console.
		properties.setProperty("log4j.rootLogger", "ERROR, A1");
		properties.setProperty("log4j.logger.maximo", "INFO");
		// A1 is set to be a ConsoleAppender.
		properties.setProperty("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
		properties.setProperty("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
		properties.setProperty("log4j.appender.A1.layout.ConversionPattern", "%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] %m%n");
		return properties;
	}

	/**
	 * Writes the current settings out as a formatted String
	 * @return String settings file formatted as a String
	 * @throws MXException
	 * @throws RemoteException 
	 */
	public static String generateLoggingProperties() throws MXException, RemoteException
	{
		// Passing false skips the bootstrap guard and the file check, so this always reflects the
		// database.
		Properties properties = loadSettingsFromDB(false);
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		properties.list(printWriter);
		return stringWriter.getBuffer().toString();
	}

	/**
	 * Call to force a reload of the properties. 
	 * @param startup boolean At startup
	 * @exception MXException
	 */
	public static void applySettings(boolean startup) throws MXException
	{
		synchronized (syncObject)
		{
			Properties properties = null;
			if (startup)
			{
				//first check if settings are cached in file
				properties = loadLoggingSettings(startup);
			}
			else
			{
				//load settings from DB
				properties = loadSettingsFromDB(startup);
			}
			// A null result means startup before bootstrapping. The current configuration is left
			// as it is in that case.
			if (properties != null)
			{
				// Reset the root logger and any that start with "maximo"
				// each time that we reload the log4j configuration.

				resetMAXIMOLogConfiguration();

				PropertyConfigurator pc = new PropertyConfigurator();
				pc.doConfigure(properties, LogManager.getLoggerRepository());
			}
		}
	}

	// Clears out the log4j configuration just for the MAXIMO
	// specific loggers.
	public static void resetMAXIMOLogConfiguration()
	{
		// Remove the bootstrap console appender from the root logger.

		LogManager.getRootLogger().removeAppender("A1");

		// Resetting clears stale levels and appenders, because doConfigure only adds to the
		// existing configuration. Non-"maximo" loggers other than root keep what they had.
		Enumeration enumLoggers = LogManager.getCurrentLoggers();
		while (enumLoggers.hasMoreElements())
		{
			Logger logger = (Logger) enumLoggers.nextElement();
			if (logger.getName().startsWith("maximo"))
			{
				logger.setLevel(Level.OFF);
				logger.removeAllAppenders();
			}
		}
	}

	/**
	 * Called by the cache manager on start up to initialize the cache.
	 */
	public void init() throws MXException
	{
		if (loggers == null)
		{
			loggers = new Hashtable<String, Log4jLogger>();
		}
	}

	/**
	 * Called by the cache manager to reload the cache.
	 */
	public void reload() throws MXException
	{
		// Reload the properties
		applySettings(false);
	}

	/**
	 * Called by the cache manager to flush individual items in the cache.
	 */
	public void reload(String key) throws MXException
	{
		// Only the cached wrapper is dropped, and the next getLogger call recreates it. The log4j
		// logger's own settings are untouched.
		loggers.remove(key);
	}

	public java.lang.String getName()
	{
		return "MAXLOGGERCACHE";
	}

}
