package psdi.util.logging;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.jws.WebMethod;

import psdi.iface.webservices.action.WSMboSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Implementation class for the LoggingService which enables the retrieval
 * and update of user configured
 * logging records.
 */
public class LoggingService extends AppService implements LoggingServiceRemote {

    /**
     * Shared by all instances; while true, applySettings refuses to reload from the database.
     */
    private static boolean readFromFile = false;

    /**
     * @throws RemoteException
     */
    public LoggingService() throws RemoteException {
        super();
        // add the factory to the mxserver
        MXLoggerFactory loggerFactory = MXLoggerFactory.getFactory();

        // initialize the logger factory
	try {
	    loggerFactory.init();
	} catch (Exception e) {
                String msg_from_maxmessages = null;
                try
		{
			if(MXServer.getMXServer().getMaxMessageCache() != null)
				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "loggingservice01").getMessage();

		}
	    catch (Exception e_msg) {}
        finally {
                if (msg_from_maxmessages == null) {
//					If the message cache is not available, use the default message, which is not translated
                 msg_from_maxmessages = "BMXAA6942E - Failed to Initialize MaxLoggerCache." ;
                }
            }
		// Initialisation failure stops construction, so the factory is never added to the cache.
		throw new RemoteException(msg_from_maxmessages,
					  e);
	}
        // The factory is registered under its own name so the server cache can find and reload it.
        mxServer.addToMaximoCache(loggerFactory.getName(), loggerFactory);
    }

    /**
     * @param mxServer
     * @throws RemoteException
     */
    public LoggingService(MXServer mxServer) throws RemoteException {
        super(mxServer);
        // add the factory to the mxserver
        MXLoggerFactory loggerFactory = MXLoggerFactory.getFactory();

        // initialize the logger factory
	try {
	    loggerFactory.init();
	} catch (Exception e) {
        String msg_from_maxmessages = null;       
           try
		   {
		   if(MXServer.getMXServer().getMaxMessageCache() != null)
			   msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "loggingservice01").getMessage();
           }
           catch (Exception e_msg) {}
           finally {
                if (msg_from_maxmessages == null) {
//					If the message cache is not available, use the default message, which is not translated
                 msg_from_maxmessages = "BMXAA6942E - Failed to Initialize MaxLoggerCache." ;
                }
            }
		   throw new RemoteException(msg_from_maxmessages,
					  e);
	}
        mxServer.addToMaximoCache(loggerFactory.getName(), loggerFactory);
    }

    /**
     * Generate the logging properties for the currently enabled loggers based
     * on the data stored in the database.  If the user manually configured
     * properties have been enabled using the 'readFromFile' server
     * property, then this method should not be utilized to update the
     * logging records.
     */
    public String generateLoggingProperties() throws MXException,
            RemoteException {
        StringBuffer strBuf = new StringBuffer();

        // first write the appenders
        MboSetRemote appenderSet = getMboSet("maxlogappender",
                getMXServer().getSystemUserInfo());
        MaxLogAppenderRemote appender = null;
        int i = 0;
        // getMbo returns null past the last row, which ends the loop.
        while ((appender = (MaxLogAppenderRemote) appenderSet.getMbo(i++)) != null) {
            strBuf.append(appender.write());
        }

        //now write the maximo root
        MboSetRemote maximoRootLoggerSet = getMboSet("maxlogger",
                getMXServer().getSystemUserInfo());
        // Only the root "maximo" logger is written here; its write output follows all appenders.
        maximoRootLoggerSet.setWhere("logkey='log4j.logger.maximo'");
        maximoRootLoggerSet.reset();
        MaxLoggerRemote maximoRootLogger = (MaxLoggerRemote) maximoRootLoggerSet.getMbo(0);
        if (maximoRootLogger != null) {
            strBuf.append(maximoRootLogger.write());
        }
        return strBuf.toString();
    }

    /**
     * Reload the logger cache with the latest values as present in
     * the backend database. Fails if the settings are read from file.
     */
    @WebMethod
    public void applySettings(boolean startup) throws MXException,
            RemoteException 
    {
        if (readFromFile) 
        {
            throw new MXApplicationException("logging", "applySettingsForFile");
        } 
        else 
        {            
            // reload the cache
            mxServer.reloadMaximoCache("MAXLOGGERCACHE", true);
        }
    }

    /**
     * Get the default folder directory assigned for logs.
     * @return  folder
     */
    @WebMethod
    public String getRootFolder() throws RemoteException {
        // A configured default folder overrides the built-in subfolder.
        if (LoggerHelper.defaultFolder == null) {
            return FldDefltFolder.subfolder;
        } else {
            return LoggerHelper.defaultFolder;
        }
    }

    /**
     * Return the set of all configured loggers.
     */
    @WebMethod
    @WSMboSet(name = "MAXLOGGER")
    public MboSetRemote getLoggerList() throws MXException, RemoteException {

	return getMboSet("maxlogger", mxServer.getSystemUserInfo());
    }

    /**
     * Return the set of all configured appenders.
     */
    @WebMethod
    @WSMboSet(name = "MAXLOGAPPENDER")
    public MboSetRemote getAppenderList() throws MXException, RemoteException {

	return getMboSet("maxlogappender", mxServer.getSystemUserInfo());
    }

    /**
     * Query for a specific loglevel.
     * @param logKey the log key to query for
     * @return  loglevel
     */
    @WebMethod
    public String getLogLevel(String logKey) throws MXException, RemoteException {

	// query for the appropriate log level
	MboSetRemote loggerSet = getMboSet("maxlogger",
		 mxServer.getSystemUserInfo());
	// The first check only avoids a second query when the table holds no loggers at all.
	if (!loggerSet.isEmpty()) {

	    // The key is bound through SqlFormat rather than joined into the where clause text.
	    SqlFormat sqf = new SqlFormat("logkey=:1");
	    sqf.setObject(1, "maxlogger", "logkey", logKey);
	    loggerSet.setWhere(sqf.format());
	    loggerSet.reset();

	    if (!loggerSet.isEmpty()) {

		return loggerSet.getMbo(0).getString("loglevel");
	    }
	}
	// Null means either no loggers exist or none has this key.
	return null;
    }

    /**
     * Set a specific loglevel.  This will cause the user configured
     * log records to be updated in the backend database with the adjusted loglevel.
     * @param logKey the log key to query for
     * @param logLevel the new log level for the log key
     */
    @WebMethod
    public void setLogLevel(String logKey, String logLevel)
	    throws MXException, RemoteException {

	// query for the appropriate log level
	MboSetRemote loggerSet = getMboSet("maxlogger",
		 mxServer.getSystemUserInfo());
	if (!loggerSet.isEmpty()) {

	    SqlFormat sqf = new SqlFormat("logkey=:1");
	    sqf.setObject(1, "maxlogger", "logkey", logKey);
	    loggerSet.setWhere(sqf.format());
	    loggerSet.reset();

	    // An unknown key is silently ignored and nothing is saved.
	    if (!loggerSet.isEmpty()) {

		loggerSet.getMbo(0).setValue("loglevel", logLevel);
		// Save writes the change and commit ends the transaction; without commit it is not made
		// durable.
		loggerSet.save();
		loggerSet.commit();
	    }
	}
    }

    /**
     * Used by the server to determine if the log records are being managed by values found in the
     * log4j.properties file or values found on the user
     * interface.
     * @param flag
     */
    public static void setReadFromFile(boolean flag) {
        readFromFile = flag;
    }

    /**
     * Used by the system to determine if the server is using the log4j.properties
     * file to assign logger levels and appender values.
     * @return boolean
     */
    public static boolean getReadFromFile() {
        return readFromFile;
    }

    /**
     * Get a list of configured log files
     * @return paths of the configured log files
     */
    public Vector<String> getLogFiles() throws MXException, RemoteException {

	Vector<String> fileList = new Vector<String>();
	String rootLoggerFolder = null;
        if (LoggerHelper.defaultFolder == null) {
            rootLoggerFolder = FldDefltFolder.subfolder;
        } else {
            rootLoggerFolder = LoggerHelper.defaultFolder;
        }

    MboSetRemote logAppenderSet = MXServer.getMXServer().getMboSet(
 		    "maxlogappender", MXServer.getMXServer().getSystemUserInfo());

	int i = 0;
    MboRemote logAppender = null;
    while ((logAppender = logAppenderSet.getMbo(i++)) != null) {

			// Appenders with no file name, such as console appenders, add no path.
			if (!logAppender.isNull("filename")) {

	    		fileList.add(rootLoggerFolder + File.separator +
					 logAppender.getString("filename"));
			}
        }
        return fileList;
    }

    public String getLTA_URL() throws MXException, RemoteException {

	    // The deployment manager URL and the WAS.LTAURL property are joined directly with no
	    // separator added.
	    return CommonUtil.getDeploymentMgrURL() +  MXServer.getMXServer().getProperty("WAS.LTAURL");
    }
}
