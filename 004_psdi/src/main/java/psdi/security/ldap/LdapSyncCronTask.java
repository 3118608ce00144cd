/*
 * Runs a scheduled LDAP synchronization as a cron task. The first run, and the first run after a
 * stop, builds an LdapSyncTask, gives it the cron loggers, loads its sync settings over a database
 * connection and reads an optional error limit. Each run then hands the task a fresh connection
 * and the run-as user and calls performTask. The syncSettingsInitialized flag ties the two phases
 * together: cronAction retries initialization until it succeeds, and stop() clears the flag.
 * Failures are logged to a logger when one is available, or to standard error otherwise, and every
 * connection taken is freed in a finally block.
 */
package psdi.security.ldap;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class LdapSyncCronTask extends SimpleCronTask
{
    /**
     * Set to true only as the last step of a successful initSyncSettings; cronAction checks it
     * before every run, so false means the next run rebuilds the task and reloads its settings.
     */
    private boolean syncSettingsInitialized = false;
    /**
     * Built in initSyncSettings and reused by every later cronAction; it keeps the loggers and
     * loaded settings between runs, while the connection and user info are replaced on it each
     * run.
     */
    private LdapSyncTask task = null;

	/**
	 * Does nothing, because settings are loaded lazily by the first cronAction rather than when
	 * the task starts.
	 */
	public void init(){}

    @Override
	public void stop()
    {
        super.stop();
        //Force re-initialization if cron task is stopped
        //This allows for recovery attempt after a serious initialization issue
        syncSettingsInitialized = false; 
    }
    
    /**
     * Reports success only through syncSettingsInitialized: every exception, RemoteException
     * included, is caught, logged and followed by a plain return, so callers must check the flag
     * rather than expect a throw.
     */
    protected void initSyncSettings() throws RemoteException
    {
    	// These locals are declared outside the try so the catch blocks can reach the loggers and
    	// the finally block can release the connection.
    	MXLogger logger = null;
    	MXLogger sqlLogger = null;
		
    	DBManager dbManager = null;
    	ConnectionKey ck = null;
    	Connection con = null;
    	UserInfo ui = null;
    	
    	try
		{

        	// Loggers are fetched before anything that can fail, so even a failure while
        	// constructing the task can still be logged through them.
        	logger = getCronTaskLogger();		
        	sqlLogger = getCronTaskSqlLogger();	
		
        	try
			{
				// The task is keyed by getName(), which is always LDAPSYNC, and by this instance's
				// INSTANCENAME, so several cron instances share a name but load different
				// settings.
				task = new psdi.security.ldap.LdapSyncTask(getName(),getCrontaskInstance().getString("INSTANCENAME"));
			}
			catch (RemoteException e)
			{
				//Wrap the remote exception so it is handled like the other initialization failures
				throw new LdapSyncException(e);
			}
			
			task.setLogger( logger );
			task.setSqlLogger( sqlLogger );
			
			// This connection is used only to load settings and is freed in the finally block
			// below; cronAction takes its own connection for each run.
			dbManager = psdi.server.MXServer.getMXServer().getDBManager();
			ui = getRunasUserInfo();
			ck = new ConnectionKey(ui);
			con = dbManager.getConnection(ck);

	        // Load the sync settings for this task instance
	        LoadSyncSettingsLoader ls = new LoadSyncSettingsLoader(con, ui);
	        // The loaded settings are bound to the task's own name and instance name, so changes
	        // made to an instance's settings reach the task only after a stop forces a reload.
	        LoadSyncSettings lsettings = ls.load(task.getTaskName(),task.getTaskInstanceName());
			task.init(lsettings);
			
			// mxe.LDAPMaxErrors sets a static field on AbstractLdapSynchronizer, which every
			// synchronizer in the JVM shares, not just this instance. A null or empty property
			// leaves the current value unchanged, and a non-numeric value such as "ten" makes the
			// Integer constructor throw, which the empty catch ignores.
			String propVal = psdi.server.MXServer.getMXServer().getProperty("mxe.LDAPMaxErrors", ui);
	        if(propVal!=null && !propVal.equals("")){
	        	try{
	        		AbstractLdapSynchronizer.maxErrors=new Integer(propVal);
	        	}catch(Exception e){}
	        }
	        
	        // Reached only after every step above has succeeded; any exception jumps to a catch
	        // block and leaves the flag false.
	        syncSettingsInitialized = true;
		}
        catch (LdapSyncException ldapEx)
		{
            // A logger exists here only if getCronTaskLogger returned one before the failure;
            // without a logger, the message and stack trace go to standard error.
            if ( logger != null )
            {
				if( logger.isErrorEnabled() )
				{
					String msg_from_maxmessages = null;
					// The message text is first looked up as the tagged message
					// system/ldapsynccrontask01. If the message cache is null or the lookup
					// throws, the finally block supplies the fixed text, so the error report never
					// depends on the cache working.
					try
					{
						if ( psdi.server.MXServer.getMXServer().getMaxMessageCache() != null )
						{
							msg_from_maxmessages = psdi.server.MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","ldapsynccrontask01").getMessage();
						}
					}
					catch (Exception e_msg)
					{
						//Eat exception.  Don't want to change this message to fail because of message cache issue
					}
					finally
					{
						if ( msg_from_maxmessages == null )
						{
							msg_from_maxmessages = "BMXAA6765E - Failed to initialize the LdapSyncCronTask. This message will be repeated if the initialization fails again when the task is run the next time.";
						}
					}
					// Logged only when error level is enabled on this logger; otherwise the
					// failure passes with no output at all.
					logger.error(msg_from_maxmessages,ldapEx);
				}
            }
            else
            {
                String msg_from_maxmessages = null;
                try
                {
                    if ( psdi.server.MXServer.getMXServer().getMaxMessageCache() != null )
                    {
                        msg_from_maxmessages = psdi.server.MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","ldapsynccrontask01").getMessage();
                    }
                }
                catch (Exception e_msg)
                {
                    //Eat exception.  Don't want to change this message to fail because of message cache issue
                }
                finally
                {
                    if ( msg_from_maxmessages == null )
                    {
                        msg_from_maxmessages = "BMXAA6765E - Failed to initialize the LdapSyncCronTask. This message will be repeated if the initialization fails again when the task is run the next time.";
                    }
                }
                System.err.println(msg_from_maxmessages);
                ldapEx.printStackTrace();
            }
        	
        	// Returning with the flag still false makes the calling cronAction stop this run
        	// quietly, since the error has just been logged.
        	return;
    	}    		
    	catch( Throwable t )
    	{
    		// When the task was built, its logger is preferred over the cron logger captured at
    		// the start.
    		if ( task != null )
    		{
    			logger = task.getLogger();
    		}
    		if ( logger != null )
    		{
				if( logger.isErrorEnabled() )
				{
					String msg_from_maxmessages = null;
					try
					{
						if ( psdi.server.MXServer.getMXServer().getMaxMessageCache() != null )
						{
							msg_from_maxmessages = psdi.server.MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","ldapsynccrontask01").getMessage();
						}
					}
					catch (Exception e_msg)
					{
						//Eat exception.  Don't want to change this message to fail because of message cache issue
					}
					finally
					{
						if ( msg_from_maxmessages == null )
						{
							msg_from_maxmessages = "BMXAA6765E - Failed to initialize the LdapSyncCronTask. This message will be repeated if the initialization fails again when the task is run the next time.";
						}
					}
					logger.error(msg_from_maxmessages,t);
				}
    		}
    		else
    		{
                String msg_from_maxmessages = null;
                try
                {
                    if ( psdi.server.MXServer.getMXServer().getMaxMessageCache() != null )
                    {
                        msg_from_maxmessages = psdi.server.MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","ldapsynccrontask01").getMessage();
                    }
                }
                catch (Exception e_msg)
                {
                    //Eat exception.  Don't want to change this message to fail because of message cache issue
                }
                finally
                {
                    if ( msg_from_maxmessages == null )
                    {
                        msg_from_maxmessages = "BMXAA6765E - Failed to initialize the LdapSyncCronTask. This message will be repeated if the initialization fails again when the task is run the next time.";
                    }
                }
                System.err.println(msg_from_maxmessages);
                t.printStackTrace();
    		}
    		
    		return;
    	}
    	finally
		{
			// A non-null con means getConnection succeeded, so the connection is released through
			// the same ConnectionKey, on both the success path and the failure paths.
			if( con != null )
			{
				dbManager.freeConnection(ck);
			}
		}
    }    

	/**
	 * Builds the parameter list from three parallel arrays that share one index: entry i of names,
	 * defs and descriptions together describe one parameter. A new parameter needs an entry in
	 * each array; otherwise the loop throws, the catch logs the error, and null is returned.
	 */
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException
	{
		try
		{
			// The order here fixes the meaning of each index in defs and descriptions; for
			// example, index 8 is Port, whose default is "389".
			String[] names = {
					"GroupMapping", 
					"UserMapping",
					"SynchParameter",
					"SynchAdapter",
					"SynchClass",
					"Credential",
					"Principal",
					"SSLEnabled",
					"Port",
					"Host"};
			
			// Default group mapping: the base DN, filter, subtree scope and attribute list select
			// group entries. The datamap fills MAXGROUP columns, keyed by the upper-cased
			// sAMAccountName. Entries in braces, such as {0} or {:uniqueid}, name no attribute
			// from the list. The memberdatamap fills GROUPUSER rows from each group's member
			// attribute.
			String groupDefault = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><!DOCTYPE ldapsync SYSTEM \"ldapgroup.dtd\"><ldapsync>" +
			"    <group>" +
			"        <basedn>ou=allmaximogroups,dc=mydomain,dc=com</basedn>" +
			"        <filter>(&amp;(objectCategory=Group)(objectClass=group))</filter>" +
			"        <scope>subtree</scope>" +
			"        <attributes>" +
			"            <attribute>sAMAccountName</attribute>" +
			"            <attribute>description</attribute>" +
			"            <attribute>memberOf</attribute>" +
			"        </attributes>" +
			"" +
			"        <datamap>" +
			"            <table name=\"MAXGROUP\">" +
			"                <keycolumn name=\"GROUPNAME\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"                <column name=\"DESCRIPTION\" type=\"ALN\">description</column>" +
			"                <column name=\"INDEPENDENT\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHALLSITES\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHALLGLS\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHALLSTOREROOMS\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHLABORALL\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHLABORCREW\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHPERSONGROUP\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHLABORSELF\" type=\"YORN\">{0}</column>" +
			"                <column name=\"AUTHLABORSUPER\" type=\"YORN\">{0}</column>" +
			"                <column name=\"MAXGROUPID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"                <column name=\"HASLD\" type=\"YORN\">{0}</column>" +
			"                <column name=\"LANGCODE\" type=\"UPPER\">{en}</column>" +
			"            </table>" +
			"        </datamap>" +
			"        <memberdatamap>" +
			"            <membertable name=\"GROUPUSER\">" +
			"                <keycolumn name=\"GROUPNAME\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"                <membercolumn name=\"USERID\" type=\"UPPER\">" +
			"                    <member>member</member>" +
			"                    <memberuser>sAMAccountName</memberuser>" +
			"                    <membergroup>sAMAccountName</membergroup>" +
			"                </membercolumn>" +
			"                <column name=\"GROUPUSERID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"            </membertable>" +
			"        </memberdatamap>" +
			"" +
			"    </group>" +
			"</ldapsync>";
			
			// Default user mapping: one LDAP user entry feeds MAXUSER, PERSON, two PHONE rows and
			// one EMAIL row, all keyed by sAMAccountName. The two PHONE tables are told apart by
			// their TYPE and ISPRIMARY key columns (Work with 1, Home with 0). PHONE and EMAIL
			// carry allowdelete, and their number or address column is marked required.
			String userDefault = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><!DOCTYPE ldapsync SYSTEM \"ldapuser.dtd\">" +
			"<ldapsync>" +
			"<user>" +
			" <basedn>ou=allmaximousers,dc=mydomain,dc=com</basedn>" +
			" <filter>(&amp;(objectCategory=person)(objectClass=user))</filter>" +
			" <scope>subtree</scope>" +
			" <attributes>" +
			"  <attribute>sAMAccountName</attribute>" +
			"  <attribute>givenName</attribute>" +
			"  <attribute>sn</attribute>" +
			"  <attribute>displayName</attribute>" +
			"  <attribute>streetAddress</attribute>" +
			"  <attribute>homePhone</attribute>" +
			"  <attribute>memberOf</attribute>" +
			"  <attribute>telephoneNumber</attribute>" +
			"  <attribute>mail</attribute>" +
			"  <attribute>st</attribute>" +
			"  <attribute>postalCode</attribute>" +
			"  <attribute>c</attribute>" +
			"  <attribute>l</attribute>" +
			" </attributes>" +
			" <datamap>" +
			"  <table name=\"MAXUSER\">" +
			"   <keycolumn name=\"USERID\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"   <column name=\"LOGINID\" type=\"ALN\">sAMAccountName</column>" +
			"   <column name=\"PERSONID\" type=\"UPPER\">sAMAccountName</column>" +
			"   <column name=\"STATUS\" type=\"UPPER\">{ACTIVE}</column>" +
			"   <column name=\"TYPE\" type=\"UPPER\">{PRIMARY}</column>" +
			"   <column name=\"QUERYWITHSITE\" type=\"YORN\">{1}</column>" +
			"   <column name=\"FORCEEXPIRATION\" type=\"YORN\">{0}</column>" +
			"   <column name=\"FAILEDLOGINS\" type=\"YORN\">{0}</column>" +
			"   <column name=\"PASSWORD\" type=\"CRYPTO\">{0}</column>" +
			"   <column name=\"MAXUSERID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"   <column name=\"SYSUSER\" type=\"YORN\">{0}</column>" +
			"  </table>" +
			"" +
			"  <table name=\"PERSON\">" +
			"   <keycolumn name=\"PERSONID\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"   <column name=\"FIRSTNAME\" type=\"ALN\">givenName</column>" +
			"   <column name=\"LASTNAME\" type=\"ALN\">sn</column>" +
			"   <column name=\"DISPLAYNAME\" type=\"ALN\">displayName</column>" +
			"   <column name=\"ADDRESSLINE1\" type=\"ALN\">streetAddress</column>" +
			"   <column name=\"STATEPROVINCE\" type=\"ALN\">st</column>" +
			"   <column name=\"CITY\" type=\"ALN\">l</column>" +
			"   <column name=\"POSTALCODE\" type=\"ALN\">postalCode</column>" +
			"   <column name=\"COUNTRY\" type=\"ALN\">c</column>" +
			"   <column name=\"STATUS\" type=\"UPPER\">{ACTIVE}</column>" +
			"   <column name=\"TRANSEMAILELECTION\" type=\"UPPER\">{NEVER}</column>" +
			"   <column name=\"VIP\" type=\"YORN\">{0}</column>" +
			"   <column name=\"STATUSDATE\" type=\"ALN\">{:sysdate}</column>" +
			"   <column name=\"ACCEPTINGWFMAIL\" type=\"YORN\">{1}</column>" +
			"   <column name=\"LOCTOSERVREQ\" type=\"YORN\">{1}</column>" +
			"   <column name=\"PERSONUID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"   <column name=\"HASLD\" type=\"YORN\">{0}</column>" +
			"   <column name=\"LANGCODE\" type=\"UPPER\">{en}</column>" +
			"  </table>" +
			"" +
			"  <table allowdelete=\"true\" name=\"PHONE\">" +
			"   <keycolumn name=\"PERSONID\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"   <keycolumn name=\"TYPE\" type=\"ALN\">{Work}</keycolumn>" +
			"   <keycolumn name=\"ISPRIMARY\" type=\"YORN\">{1}</keycolumn>" +
			"   <column name=\"PHONEID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"   <column name=\"PHONENUM\" required=\"true\" type=\"ALN\">telephoneNumber</column>" +
			"  </table>" +
			"" +
			"  <table allowdelete=\"true\" name=\"PHONE\">" +
			"   <keycolumn name=\"PERSONID\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"   <keycolumn name=\"TYPE\" type=\"ALN\">{Home}</keycolumn>" +
			"   <keycolumn name=\"ISPRIMARY\" type=\"YORN\">{0}</keycolumn>" +
			"   <column name=\"PHONEID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"   <column name=\"PHONENUM\" required=\"true\" type=\"ALN\">homePhone</column>" +
			"  </table>" +
			"" +
			"  <table allowdelete=\"true\" name=\"EMAIL\">" +
			"   <keycolumn name=\"PERSONID\" type=\"UPPER\">sAMAccountName</keycolumn>" +
			"   <keycolumn name=\"TYPE\" type=\"ALN\">{Work}</keycolumn>" +
			"   <keycolumn name=\"ISPRIMARY\" type=\"YORN\">{1}</keycolumn>" +
			"   <column name=\"EMAILID\" type=\"INTEGER\">{:uniqueid}</column>" +
			"   <column name=\"EMAILADDRESS\" required=\"true\" type=\"ALN\">mail</column>" +
			"  </table>" +
			" </datamap>" +
			"</user>" +
			"</ldapsync>";
			
			// Defaults line up with names by index: SynchAdapter and SynchClass get the class
			// names used for the sync, SSLEnabled gets "0", Port gets "389", and Host gets a
			// placeholder host name.
			String[] defs =	{
					groupDefault, 
					userDefault,
					"globalcatalogport=3268",
					"psdi.security.ldap.DefaultLdapSyncAdapter",
					"psdi.security.ldap.ads.ActiveDirectorySynchronizer",
					"",
					"cn=principaluser,dc=mydomain,dc=com",
					"0",
					"389",
					"myldapserverhost"};
	
			// Each pair is a message group and key handed to setDescription, so the description
			// text comes from the message cache rather than from this code.
			String[][] descriptions = {
					{"system","CronParamGroup"}, 
					{"system","CronParamUser"},
					{"system","CronParamSyncParam"},
					{"system","CronParamSyncAdapter"},
					{"system","CronParamSyncClass"},
					{"system","CronParamCredential"},
					{"system","CronParamPrincipal"},
					{"system","CronParamSSL"},
					{"system","CronParamPort"},
					{"system","CronParamHost"}};
			
			CrontaskParamInfo[] ret = new CrontaskParamInfo[names.length];
			for (int i = 0; i < names.length; i++) 
			{
				ret[i] = new CrontaskParamInfo();
				ret[i].setName(names[i]);
				ret[i].setDefault(defs[i]);
				ret[i].setDescription(descriptions[i][0], descriptions[i][1]);
			}
			return ret;
		}
		catch (Exception e)
		{
			// Any failure while building the list is logged when error level is enabled, and null
			// is returned instead of a partial array.
			if( getCronTaskLogger().isErrorEnabled() )
			{
				getCronTaskLogger().error(e);
			}
			return null;
		}
	}
    
    /**
     * Each run first makes sure initialization has succeeded, then runs one sync pass with its own
     * connection and always frees that connection afterwards.
     */
    public void cronAction()
    {
        Connection con = null;
        DBManager dbManager = null;
        ConnectionKey ck = null;
        
    	try
		{
    		// Initialization is retried on every run while the flag is false, so the task can
    		// recover from a failed start without being restarted.
    		if( !syncSettingsInitialized )
			{
    			initSyncSettings(); //initSyncSettings sets this var if sync settings loads successfully
				// The flag is checked again because initSyncSettings signals failure only by
				// leaving it false, never by throwing.
				if( !syncSettingsInitialized )
				{
					return;//Stop the cron task here, this error has already been logged
				}
			}
    		
            dbManager = psdi.server.MXServer.getMXServer().getDBManager();
            
            UserInfo ui = getRunasUserInfo();
            ck = new ConnectionKey(ui);
            // A new connection is taken for every run and released in the finally block, so the
            // task holds a connection only for the length of one performTask call.
            con = dbManager.getConnection(ck);
            
            // The connection and user info must be set before performTask, because the task built
            // during initialization has no connection of its own.
            task.setConnection(con);
            task.setUserInfo(ui);
            task.performTask();
		}
    	catch( Throwable t )
    	{
    		// lr stays null when the task was never built; the failure then goes to standard
    		// error.
    		MXLogger lr = null;
    		if ( task != null )
    		{
    			lr = task.getLogger();
    		}
    		if ( lr != null )
    		{
				if( lr.isErrorEnabled() )
				{
					String msg_from_maxmessages = null;
					try
					{
						if ( psdi.server.MXServer.getMXServer().getMaxMessageCache() != null )
						{
							// The same tagged message and the same fixed fallback text are used
							// here as in initSyncSettings, so failures during a sync run are
							// reported with the initialization failure wording.
							msg_from_maxmessages = psdi.server.MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","ldapsynccrontask01").getMessage();
						}
					}
					catch (Exception e_msg)
					{
						//Eat exception.  Don't want to change this message to fail because of message cache issue
					}
					finally
					{
						if ( msg_from_maxmessages == null )
						{
							msg_from_maxmessages = "BMXAA6765E - Failed to initialize the LdapSyncCronTask. This message will be repeated if the initialization fails again when the task is run the next time.";
						}
					}
					lr.error(msg_from_maxmessages,t);
				}
    		}
    		else
    		{
                String msg_from_maxmessages = null;
                try
                {
                    if ( psdi.server.MXServer.getMXServer().getMaxMessageCache() != null )
                    {
                        msg_from_maxmessages = psdi.server.MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","ldapsynccrontask01").getMessage();
                    }
                }
                catch (Exception e_msg)
                {
                    //Eat exception.  Don't want to change this message to fail because of message cache issue
                }
                finally
                {
                    if ( msg_from_maxmessages == null )
                    {
                        msg_from_maxmessages = "BMXAA6765E - Failed to initialize the LdapSyncCronTask. This message will be repeated if the initialization fails again when the task is run the next time.";
                    }
                }
                System.err.println(msg_from_maxmessages);
                t.printStackTrace();
    		}
    		
    		// Returning here ends only this run; the flag is left as it was, so the next run skips
    		// initialization if it had already succeeded.
    		return;
    	}
    	finally
		{
			// Runs whether performTask returned or threw; dbManager is non-null whenever con is,
			// because the connection is obtained from it.
			if( con != null )
			{
				dbManager.freeConnection(ck);
			}
		}
    }

	/**
	 * Used as the task name passed to LdapSyncTask, so every instance of this cron task shares the
	 * name LDAPSYNC and is told apart by its instance name.
	 */
	public String getName()
	{
		return "LDAPSYNC";
	}

	/*
	 * provide caching of the parameter mbo. There should only be one.
	 */
	MboRemote parameterValidationMbo = null;
	/**
	 * Creates the validation record on the first call by adding one to a new ldapsynccronparm set
	 * opened with the instance's user info. Later calls return that same object whatever instance
	 * is passed.
	 */
	public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException
	{
		if ( parameterValidationMbo == null )
		{
			parameterValidationMbo = psdi.server.MXServer.getMXServer().getMboSet("ldapsynccronparm", instance.getUserInfo()).add();
		}
		return parameterValidationMbo;
	}
}
