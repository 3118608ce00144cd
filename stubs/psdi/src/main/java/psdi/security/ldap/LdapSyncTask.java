// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.sql.Connection;

import psdi.security.UserInfo;
import psdi.util.logging.MXLogger;

/** One instance's synchronization: the synchronizer that its parameters name, and its run. */
public class LdapSyncTask
{
    private final String taskName, instanceName;
    protected MXLogger logger, sqlLogger;
    private LdapSynchronizer synchronizer;
    private SyncParameters syncParameters;
    protected Connection connection;
    protected UserInfo userInfo;

    public LdapSyncTask(String taskName, String instanceName)
    {
        this.taskName = taskName;
        this.instanceName = instanceName;
    }

    public String getTaskName() { return taskName; }
    public String getTaskInstanceName() { return instanceName; }
    public MXLogger getLogger() { return logger; }
    public void setLogger(MXLogger logger) { this.logger = logger; }
    public void setSqlLogger(MXLogger sqlLogger) { this.sqlLogger = sqlLogger; }
    public void setConnection(Connection con) { connection = con; }
    public void setUserInfo(UserInfo ui) { userInfo = ui; }

    /** Makes the synchronizer of SynchClass with the directory, mappings and adapter of the settings. */
    public void init(LoadSyncSettings s) throws LdapSyncException
    {
        try
        {
            synchronizer = (LdapSynchronizer) Class.forName(s.get("SynchClass")).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new LdapSyncException(e);
        }
        LdapContextSettings context = new LdapContextSettings(s.get("Host"), Integer.parseInt(s.get("Port")), "1".equals(s.get("SSLEnabled")),
                s.get("Principal"), s.get("Credential"));
        synchronizer.init(new LdapSynchronizerInitData(new SynchronizerSettings(s.get("SynchClass"), s.get("SynchAdapter")), context,
                new UserSettings(s.get("UserMapping")), new GroupSettings(s.get("GroupMapping")), logger, sqlLogger));
        syncParameters = new SyncParameters(s.get("SynchParameter"));
    }

    public void performTask() throws LdapSyncException { synchronizer.performSync(connection, syncParameters, userInfo); }
}
