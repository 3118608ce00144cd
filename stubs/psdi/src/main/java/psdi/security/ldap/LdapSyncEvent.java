// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import java.sql.Connection;
import java.util.Set;

import psdi.security.UserInfo;
import psdi.util.logging.MXLogger;

/**
 * What the synchronizer tells its listener: 100 the start (connection, loggers, user), 200 a user,
 * 300 a group (data map and entry), 500 a group's members (member data map, group, member names),
 * 600 the end.
 */
public class LdapSyncEvent
{
    private final int type;
    private Connection connection;
    private MXLogger logger, sqlLogger;
    private UserInfo userInfo;
    private DataMap dataMap;
    private SyncData syncData;
    private Set members;

    public LdapSyncEvent(int type, Connection con, MXLogger logger, MXLogger sqlLogger, UserInfo userInfo)
    {
        this.type = type;
        connection = con;
        this.logger = logger;
        this.sqlLogger = sqlLogger;
        this.userInfo = userInfo;
    }

    public LdapSyncEvent(int type, DataMap dataMap, SyncData syncData)
    {
        this.type = type;
        this.dataMap = dataMap;
        this.syncData = syncData;
    }

    public LdapSyncEvent(int type, DataMap dataMap, SyncData syncData, Set members)
    {
        this(type, dataMap, syncData);
        this.members = members;
    }

    public int getType() { return type; }
    public Connection getConnection() { return connection; }
    public MXLogger getSqlLogger() { return sqlLogger; }
    public DataMap getDataMap() { return dataMap; }
    public SyncData getSyncData() { return syncData; }
    public Set getMembers() { return members; }
}
