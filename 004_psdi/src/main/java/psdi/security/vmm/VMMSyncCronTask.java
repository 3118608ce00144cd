/*
 * Runs a directory synchronization as a scheduled task by building a VMMSyncTask once, on the
 * first run, and reusing it on later runs. initSyncSettings creates the task, gives it the cron
 * loggers and loads its settings over a borrowed database connection. cronAction first runs that
 * setup if it has not succeeded yet. It then hands the task a fresh connection and the run-as user
 * and calls performTask. The syncSettingsInitialized flag and the task field are shared across
 * calls, and stop clears the flag so the next run rebuilds everything. getParameters describes the
 * eight task parameters, and getParameterValidationMbo caches one validation record.
 */
package psdi.security.vmm;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.util.logging.MXLogger;

/**
 * Synchronizer crontask functionality.
 *
 */
public class VMMSyncCronTask extends SimpleCronTask // $NON-NLS-1$
{
	/**
	 * Becomes true only on the last line of a setup that succeeded. cronAction checks it before
	 * and after calling initSyncSettings, and stop resets it.
	 */
	private boolean syncSettingsInitialized = false;

	/**
	 * Kept between runs. It can be non-null even when setup failed, if the failure came after
	 * construction, which is why the error handlers read their logger from it.
	 */
	private VMMSyncTask task = null;

	public VMMSyncCronTask() {
	}

	/**
	 * Initialization which is done when the CronTaskDefinition is created in the database.
	 */
	public void init() {
	}

	/**
	 * Stops the cron task. Should always call super.stop().
	 */
	public void stop() {
		super.stop();
		// With the flag cleared, the next cronAction calls initSyncSettings again, which creates a
		// new task and reloads its settings.
		syncSettingsInitialized = false;

	}

	/**
	 * Initializes synchronization settings.
	 *
	 */
	protected void initSyncSettings(UserInfo runAsUserInfo)
			throws RemoteException {
		MXLogger logger = null;
		MXLogger sqlLogger = null;
		DBManager dbManager = null;
		Connection con = null;

		// Errors are logged here, never thrown. The caller learns of a failure only because the
		// flag stays false.
		try {
			logger = getCronTaskLogger();
			sqlLogger = getCronTaskSqlLogger();
			try {
				// The task name is the constant from getName, and the instance name comes from the
				// crontask instance record. A RemoteException is wrapped so the handlers below
				// report it.
				task = new VMMSyncTask(getName(), getCrontaskInstance()
						.getString("INSTANCENAME"));
			} catch (RemoteException e) {
				throw new VMMSyncException(e);
			}
			task.setLogger(logger);
			task.setSqlLogger(sqlLogger);

			dbManager = MXServer.getMXServer().getDBManager();
			// The connection is borrowed under the run-as user's connection key. The finally block
			// releases it only if one was actually obtained.
			con = dbManager.getConnection(runAsUserInfo.getConnectionKey());

			LoadVMMSyncSettingsLoader loader = new LoadVMMSyncSettingsLoader(
					con, runAsUserInfo);
			// Settings are looked up by the pair of task name and instance name, so each crontask
			// instance can carry its own configuration.
			LoadVMMSyncSettings settings = loader.load(task.getTaskName(), task
					.getTaskInstanceName());

			task.init(settings);

			// Read the property which describes the maximum number of errors
			// that can occur during a single LDAP sync.
			String propVal = MXServer.getMXServer().getProperty(
					"mxe.LDAPMaxErrors", runAsUserInfo);
			// A missing or empty property leaves maxErrors as it was. A value that does not parse,
			// such as "abc", is swallowed by the empty catch, while "50" sets the limit to 50.
			if (null != propVal && !propVal.equals("")) // $NON-NLS-1$
			{
				try {
					// maxErrors is assigned through the class name, so it is static and the value
					// applies to every VMMSynchronizer in the JVM.
					VMMSynchronizer.maxErrors = new Integer(propVal);
				} catch (Exception e) {
				}
			}

			syncSettingsInitialized = true;
		} catch (VMMSyncException e) {
			// The logger is null only if the failure happened before getCronTaskLogger returned.
			// In that case the message and stack trace go to System.err. The finally block still
			// runs after either return.
			if (logger != null) {
				if (logger.isErrorEnabled()) {
					logger.error(Resolver
							.getResolver()
							.getMessage("system",
									"VMMCronFailedToInit")
							.getMessage(), e);
				}
				return;
			} else {
				System.err.println(Resolver.getResolver()
						.getMessage("system",
								"VMMCronFailedToInit")
						.getMessage());
				e.printStackTrace();
				return;
			}
		} catch (Throwable e) {
			// In this branch the task's logger is preferred when the task already exists.
			if (task != null) {
				logger = task.getLogger();
			}
			if (logger != null) {
				if (logger.isErrorEnabled()) {
					logger.error(Resolver
							.getResolver()
							.getMessage("system",
									"VMMCronFailedToInit")
							.getMessage(), e);
				}
				return;
			} else {
				System.err.println(Resolver.getResolver()
						.getMessage("system",
								"VMMCronFailedToInit")
						.getMessage());
				e.printStackTrace();
				return;
			}
		} finally {
			// dbManager is always assigned before con, so it is non-null here whenever con is.
			if (con != null) {
				dbManager.freeConnection(runAsUserInfo.getConnectionKey());
			}
		}
	}

	/**
	 * This method returns an array of CrontaskParamInfo objects
	 *
	 * @return array of CrontaskParamInfo objects
	 * @throws MXException
	 *             if an MX exception occurs
	 * @throws RemoteException
	 *             if a remote exception occurs
	 */
	public CrontaskParamInfo[] getParameters() throws MXException,
			RemoteException {
		// Three parallel arrays are indexed together by the loop. names, defaults and descriptions
		// must keep the same length and order, or parameters get the wrong default or description,
		// or the loop indexes past the end.
		try {
			// Generate the data structures for passing into the parameters
			String names[] = new String[] { "GroupMapping", "UserMapping",
					"SynchAdapter", "SynchClass", "Credential", "Principal",
					"UserSearchAttribute", "GroupSearchAttribute" };
			// Defaults in order: an XML group mapping and an XML user mapping, which map directory
			// attributes to table columns; the adapter class; the synchronizer class; an empty
			// credential; a principal DN; and the user and group search attributes.
			String defaults[] = new String[] {
					"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><!DOCTYPE ldapsync SYSTEM \"ldapgroup.dtd\"><ldapsync>    <group>        <basedn>ou=allmaximogroups,dc=mydomain,dc=com</basedn>        <filter>Group</filter>        <scope>subtree</scope>        <attributes>            <attribute>cn</attribute>            <attribute>description</attribute>        </attributes>        <datamap>            <table name=\"MAXGROUP\">                <keycolumn name=\"GROUPNAME\" type=\"UPPER\">cn</keycolumn>                <column name=\"DESCRIPTION\" type=\"ALN\">description</column>                <column name=\"INDEPENDENT\" type=\"YORN\">{0}</column>                <column name=\"AUTHALLSITES\" type=\"YORN\">{0}</column>                <column name=\"AUTHALLGLS\" type=\"YORN\">{0}</column>                <column name=\"AUTHALLSTOREROOMS\" type=\"YORN\">{0}</column>                <column name=\"AUTHLABORALL\" type=\"YORN\">{0}</column>                <column name=\"AUTHLABORCREW\" type=\"YORN\">{0}</column>                <column name=\"AUTHPERSONGROUP\" type=\"YORN\">{0}</column>                <column name=\"AUTHLABORSELF\" type=\"YORN\">{0}</column>                <column name=\"AUTHLABORSUPER\" type=\"YORN\">{0}</column>                <column name=\"MAXGROUPID\" type=\"INTEGER\">{:uniqueid}</column>                <column name=\"HASLD\" type=\"YORN\">{0}</column>                <column name=\"LANGCODE\" type=\"UPPER\">{en}</column>            </table>        </datamap>        <memberdatamap>            <membertable name=\"GROUPUSER\">                <keycolumn name=\"GROUPNAME\" type=\"UPPER\">sAMAccountName</keycolumn>                <membercolumn name=\"USERID\" type=\"UPPER\">                    <member>member</member>                    <memberuser>uid</memberuser>                    <membergroup>cn</membergroup>                </membercolumn>                <column name=\"GROUPUSERID\" type=\"INTEGER\">{:uniqueid}</column>            </membertable>        </memberdatamap>    </group></ldapsync>",
					"<?xml version=\"1.0\" encoding=\"UTF-8\" ?><!DOCTYPE ldapsync SYSTEM \"ldapuser.dtd\"><ldapsync><user> <basedn>ou=allmaximousers,dc=mydomain,dc=com</basedn> <filter>PersonAccount</filter> <scope>subtree</scope> <attributes>  <attribute>uid</attribute>  <attribute>givenName</attribute>  <attribute>sn</attribute>  <attribute>displayName</attribute>  <attribute>street</attribute>  <attribute>telephoneNumber</attribute>  <attribute>mail</attribute>  <attribute>st</attribute>  <attribute>postalCode</attribute>  <attribute>c</attribute>  <attribute>l</attribute> </attributes> <datamap>  <table name=\"MAXUSER\">   <keycolumn name=\"USERID\" type=\"UPPER\">uid</keycolumn>   <column name=\"LOGINID\" type=\"ALN\">uid</column>   <column name=\"PERSONID\" type=\"UPPER\">uid</column>   <column name=\"STATUS\" type=\"UPPER\">{ACTIVE}</column>   <column name=\"TYPE\" type=\"UPPER\">{PRIMARY}</column>   <column name=\"QUERYWITHSITE\" type=\"YORN\">{1}</column>   <column name=\"FORCEEXPIRATION\" type=\"YORN\">{0}</column>   <column name=\"FAILEDLOGINS\" type=\"YORN\">{0}</column>   <column name=\"PASSWORD\" type=\"CRYPTO\">{0}</column>   <column name=\"MAXUSERID\" type=\"INTEGER\">{:uniqueid}</column>   <column name=\"SYSUSER\" type=\"YORN\">{0}</column>  </table>  <table name=\"PERSON\">   <keycolumn name=\"PERSONID\" type=\"UPPER\">uid</keycolumn>   <column name=\"FIRSTNAME\" type=\"ALN\">givenName</column>   <column name=\"LASTNAME\" type=\"ALN\">sn</column>   <column name=\"DISPLAYNAME\" type=\"ALN\">displayName</column>   <column name=\"ADDRESSLINE1\" type=\"ALN\">street</column>   <column name=\"STATEPROVINCE\" type=\"ALN\">st</column>   <column name=\"CITY\" type=\"ALN\">l</column>   <column name=\"POSTALCODE\" type=\"ALN\">postalCode</column>   <column name=\"COUNTRY\" type=\"ALN\">c</column>   <column name=\"STATUS\" type=\"UPPER\">{ACTIVE}</column>   <column name=\"TRANSEMAILELECTION\" type=\"UPPER\">{NEVER}</column>   <column name=\"VIP\" type=\"YORN\">{0}</column>   <column name=\"STATUSDATE\" type=\"ALN\">{:sysdate}</column>   <column name=\"ACCEPTINGWFMAIL\" type=\"YORN\">{1}</column>   <column name=\"LOCTOSERVREQ\" type=\"YORN\">{1}</column>   <column name=\"PERSONUID\" type=\"INTEGER\">{:uniqueid}</column>   <column name=\"HASLD\" type=\"YORN\">{0}</column>   <column name=\"LANGCODE\" type=\"UPPER\">{en}</column>  </table>  <table allowdelete=\"true\" name=\"PHONE\">   <keycolumn name=\"PERSONID\" type=\"UPPER\">uid</keycolumn>   <keycolumn name=\"TYPE\" type=\"ALN\">{Work}</keycolumn>   <keycolumn name=\"ISPRIMARY\" type=\"YORN\">{1}</keycolumn>   <column name=\"PHONEID\" type=\"INTEGER\">{:uniqueid}</column>   <column name=\"PHONENUM\" required=\"true\" type=\"ALN\">telephoneNumber</column>  </table>  <table allowdelete=\"true\" name=\"PHONE\">   <keycolumn name=\"PERSONID\" type=\"UPPER\">uid</keycolumn>   <keycolumn name=\"TYPE\" type=\"ALN\">{Home}</keycolumn>   <keycolumn name=\"ISPRIMARY\" type=\"YORN\">{0}</keycolumn>   <column name=\"PHONEID\" type=\"INTEGER\">{:uniqueid}</column>   <column name=\"PHONENUM\" required=\"true\" type=\"ALN\">telephoneNumber</column>  </table>  <table allowdelete=\"true\" name=\"EMAIL\">   <keycolumn name=\"PERSONID\" type=\"UPPER\">uid</keycolumn>   <keycolumn name=\"TYPE\" type=\"ALN\">{Work}</keycolumn>   <keycolumn name=\"ISPRIMARY\" type=\"YORN\">{1}</keycolumn>   <column name=\"EMAILID\" type=\"INTEGER\">{:uniqueid}</column>   <column name=\"EMAILADDRESS\" required=\"true\" type=\"ALN\">mail</column>  </table> </datamap></user></ldapsync>",
					"psdi.security.vmm.DefaultVMMSyncAdapter",
					"psdi.security.vmm.VMMSynchronizer",
					"",
					"cn=principaluser,dc=mydomain,dc=com",
					"uid",
					"cn" };
			// Each entry is a message group and key pair, passed to setDescription as two separate
			// arguments.
			String descriptions[][] = new String[][] {
					new String[] { "system",
							"CronVMMParamUser" },
					new String[] { "system",
							"CronVMMParamUser" },
					new String[] { "system",
							"CronVMMParamSyncAdapter" },
					new String[] { "system",
							"CronVMMParamSyncClass" },
					new String[] { "system",
							"CronVMMParamCredential" },
					new String[] { "system",
							"CronVMMParamPrincipal" },
					new String[] { "system",
							"CronVMMUserSearchAttribute" },
					new String[] { "system",
							"CronVMMGroupSearchAttribute" } };

			// One CrontaskParamInfo is built per name, so eight are returned. Any exception is
			// logged and makes the method return null instead of a partial array.
			CrontaskParamInfo[] ret = new CrontaskParamInfo[names.length];
			for (int i = 0; i < names.length; i++) {
				ret[i] = new CrontaskParamInfo();
				ret[i].setName(names[i]);
				ret[i].setDefault(defaults[i]);
				ret[i].setDescription(descriptions[i][0], descriptions[i][1]);
			}

			return ret;
		} catch (Exception e) {
			if (this.getCronTaskLogger().isErrorEnabled()) {
				this.getCronTaskLogger().error(e);
			}
			return null;
		}
	}

	/**
	 * Execute the CronTask.
	 */
	public void cronAction() {
		Connection con = null;
		DBManager dbManager = null;

		// The run-as user is read outside the try, so the finally block can use its connection key
		// to free the connection.
		UserInfo runAsUserInfo = getRunasUserInfo();

		try {
			// Setup is retried on every run until it succeeds. If it fails again, the run is
			// skipped quietly, because initSyncSettings has already logged the reason.
			if (!syncSettingsInitialized) {
				initSyncSettings(runAsUserInfo);
				if (!syncSettingsInitialized) {
					return;
				}
			}
			dbManager = MXServer.getMXServer().getDBManager();
			// Each run borrows a new connection and passes it to the task. It is freed in the
			// finally block as soon as performTask returns, so the task should not use it after
			// that.
			con = dbManager.getConnection(runAsUserInfo.getConnectionKey());

			task.setConnection(con);
			task.setUserInfo(runAsUserInfo);

			task.performTask();

		} catch (Throwable e) {
			// The task's logger is used when available, otherwise System.err. Failures are
			// reported with the same initialization message as setup errors.
			MXLogger logger = null;
			if (task != null) {
				logger = task.getLogger();
			}
			if (logger != null) {
				if (logger.isErrorEnabled()) {
					logger.error(Resolver
							.getResolver()
							.getMessage("system",
									"VMMCronFailedToInit")
							.getMessage(), e);
				}
				return;
			} else {
				System.err.println(Resolver.getResolver()
						.getMessage("system",
								"VMMCronFailedToInit")
						.getMessage());
				e.printStackTrace();
				return;
			}
		} finally {
			if (con != null) {
				dbManager.freeConnection(runAsUserInfo.getConnectionKey());
			}
		}

	}

	/**
	 * Name of crontask used for uniqueness
	 *
	 * @return string
	 *
	 */
	public String getName() {
		// This constant also serves as the task name at construction and as the key for loading
		// settings.
		return "VMMSYNC";
	}

	/**
	 * One cached record per crontask object, created on first request.
	 */
	MboRemote parameterValidationMbo = null;

	/**
	 * Validator mbo used by crontaskparam's validator
	 *
	 */
	public MboRemote getParameterValidationMbo(
			CrontaskInstanceRemote instance) throws MXException,
			RemoteException {
		// Created lazily by adding a new record to a "vmmsynccronparm" set under the first
		// caller's user info. Later calls return that same record whatever instance is passed.
		if (parameterValidationMbo == null) {
			parameterValidationMbo = MXServer
					.getMXServer()
					.getMboSet("vmmsynccronparm",
							instance.getUserInfo()).add();
		}

		return parameterValidationMbo;
	}
}
