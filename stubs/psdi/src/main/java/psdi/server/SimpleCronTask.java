// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Base of the cron tasks: the instance it runs for, its parameter values (CRONTASKPARAM rows of
 * the instance), the user it runs as, its loggers, and the schedule state CronTaskManager keeps.
 */
public class SimpleCronTask implements CronTask
{
    private CrontaskInstanceRemote instance;
    private UserInfo runAsUserInfo;
    private long sleepTime;
    private Date lastRunDate;
    private int lastSeed, dbLastSeed;
    private volatile boolean shutdown;

    public void init() throws MXException { }
    public void start() { shutdown = false; }
    public void stop() { }
    public void shutdown() { shutdown = true; }
    public void cronAction() { }
    public boolean isShutdown() { return shutdown; }
    public void beforeRemoval() { }

    public CrontaskInstanceRemote getCrontaskInstance() { return instance; }

    public void setCrontaskInstance(CrontaskInstanceRemote instance)
    {
        this.instance = instance;
        runAsUserInfo = null;
    }

    /** Whether this server may run the task now: the answer of the form the tasks override. */
    public boolean isOKToRun(MXServer server) { return isOKToRun((MXServerRemote) null); }

    /** Whether the server may run the task now; the base runs it on any server. This server is not remote, so the tasks get null. */
    public boolean isOKToRun(MXServerRemote server) { return true; }

    /** The task's name: its instance's cron task. */
    public String getName()
    {
        try
        {
            return instance.getString("crontaskname");
        }
        catch (Exception e)
        {
            return getClass().getSimpleName();
        }
    }

    /** The parameters that the task declares; the base has none. */
    public CrontaskParamInfo[] getParameters() throws MXException, RemoteException { return null; }

    /** The validation object for the parameters of an instance; the base has none. */
    public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException { return null; }

    /** The instance's value of the parameter, or null. */
    public String getParamAsString(String name) throws MXException, RemoteException
    {
        MboSetRemote params = instance.getParameterSet();
        for (int i = 0; params.getMbo(i) != null; i++)
            if (params.getMbo(i).getString("parameter").equalsIgnoreCase(name))
                return params.getMbo(i).isNull("value") ? null : params.getMbo(i).getString("value");
        return null;
    }

    public boolean getParamAsBoolean(String name) throws MXException, RemoteException
    {
        String v = getParamAsString(name);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("Y"));
    }

    public int getParamAsInt(String name) throws MXException, RemoteException
    {
        String v = getParamAsString(name);
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    /** The user of the instance's RUNASUSERID, with the person that MAXUSER gives for it. */
    public UserInfo getRunasUserInfo()
    {
        if (runAsUserInfo != null) return runAsUserInfo;
        DBManager db;
        try (PreparedStatement ps = (db = MXServer.getMXServer().getDBManager()).getConnection(db.getSystemConnectionKey()).prepareStatement("select personid from maxuser where userid = ?"))
        {
            String userId = instance.getString("runasuserid");
            ps.setString(1, userId);
            ResultSet rs = ps.executeQuery();
            return runAsUserInfo = new UserInfo(userId, rs.next() && rs.getString(1) != null ? rs.getString(1) : userId);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("The run-as user of the cron task instance cannot be read", e);
        }
    }

    public MXLogger getCronTaskLogger() { return MXLoggerFactory.getLogger("psdi.crontask." + getName()); }

    public MXLogger getCronTaskSqlLogger() { return MXLoggerFactory.getLogger("psdi.sql.crontask." + getName()); }

    /** Whether the task may still run: it is not being shut down. */
    public boolean canRunNow() { return !shutdown; }

    public boolean isMarkedForShutDown() { return shutdown; }

    public long getSleepTime() { return sleepTime; }
    public void setSleepTime(long millis) { sleepTime = millis; }
    public Date getLastRunDate() { return lastRunDate; }
    public void setLastRunDate(Date date) { lastRunDate = date; }
    public int getLastSeed() { return lastSeed; }
    public void setLastSeed(int seed) { lastSeed = seed; }
    public int getDBLastSeed() { return dbLastSeed; }
    public void setDBLastSeed(int seed) { dbLastSeed = seed; }
}
