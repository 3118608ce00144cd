/*
 * Schedules and runs cron task instances, keeping one CronThread per "taskName.instanceName" key
 * and coordinating servers through the taskscheduler table. configure reads the active instances
 * and loads a CronTask object and a thread for each. init then starts a heartbeat thread, a
 * monitor thread that applies reload requests, and every cron thread. Each cron thread sleeps
 * until its next scheduled date, claims the run with a seed-guarded update on taskscheduler, and
 * calls the task through callCronMethod, which can also write crontaskhistory rows. The two
 * hashtables, the do-not-run settings and the activity labels are shared by all threads, and
 * configure must run before init.
 */
package psdi.server;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.MaxSequence;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

/**
 * Implementing FixedLoggers brings CRONTASKMGRLOGGER, CRONTASKMGRSQLLOGGER and MAXIMOLOGGER into
 * scope unqualified, since none of them is declared here.
 */
public class CronTaskManager implements FixedLoggers 
{
    protected MXServer mxServer;
    /**
     * Keyed "taskName.instanceName". An entry exists from load or activation until remove() drops
     * it or the thread removes itself on exit, so a present key does not prove the thread is
     * running.
     */
    protected Hashtable<String,CronThread> cronThreads;
    /**
     * Same keys as cronThreads, holding the loaded task objects. configure replaces it with an
     * empty table, and deactivate never removes entries, so activate can reuse a task object with
     * a fresh thread.
     */
    protected Hashtable<String, CronTask> cronTasks;
    /**
     * Keys deactivated by suspendCrontasks. resumeCrontasks replays them and then empties the set.
     */
    protected HashSet<String> suspendedCrontasks = new HashSet<String>();
    /**
     * Seconds that every cron thread and the increment thread wait before their first work; the
     * monitor thread waits 20 ms longer. configFromProperties falls back to 60 when a property is
     * not a number.
     */
    private int cronTaskInitDelay = 60;

    /**
     * Set in configure to the local host name plus "/". Joined with the server name, it forms the
     * servername value that marks which taskscheduler rows this server owns.
     */
    private String taskHost = null;

    /**
     * Created and started by init. shutdown calls markShutdown on it, so init must have run before
     * shutdown.
     */
    private CronIncrementThread cinc = null;
    /**
     * Created by init. resumeCrontasks reads its lastChecked watermark, so resuming also depends
     * on init having run.
     */
    private MonitorThread monitorThread = null;
    /**
     * True when mxe.crontask.donotrun is "ALL" in any letter case. In that case no instance passes
     * excludedByDoNotRunList, init starts no cron thread and history truncation is skipped.
     */
    private boolean doNotRunAll = false;
    /**
     * Entries are either a task name, which blocks every instance of that task, or
     * "task.instance", which blocks one instance. The set is rebuilt on each configFromProperties
     * call.
     */
    private HashSet<String> doNotRun = new HashSet<String>();

    /**
     * Seconds between monitor passes. It is read again on each pass, so a new property value takes
     * effect after the current sleep.
     */
    int monitorInterval = 60;

    /**
     * The five codes index activityStr and choose the CronTask method in callCronMethod, so their
     * values must stay in step with the order of activityStr.
     */
    private final int INIT = 0;
    private final int START = 1;
    private final int STOP = 2;
    private final int ACTION = 3;
    private final int SHUTDOWN = 4;
    /**
     * Default activity labels. populateactivityStr replaces them with translated values, and the
     * labels are written to crontaskhistory.activity, where recordEndActivity matches them to find
     * the start row.
     */
    private String[] activityStr = {"INIT","START","STOP","ACTION","SHUTDOWN"};

    /**
     * Number of history rows kept per instance when crontaskinstance.maxhistory is null.
     * truncateHistory passes it into the SQL null-value function.
     */
    private int maxHistory = 1000;
    /**
     * Set once in the constructor. An autoremoval instance whose first run lies further ahead than
     * this is run after 1 second instead of waiting.
     */
    private long longestInAdvanceForSingleRunCrontask;
    /**
     * Counts calls of updateTimestampForServer between history truncations. The increment thread
     * calls it about once a minute, so 180 means roughly every three hours; zero or less turns
     * truncation off.
     */
    private int truncateHistoryFrequency = 180;
    /**
     * Runs from 1 up to truncateHistoryFrequency. It is reset to 1 after each truncation, so with
     * 180 the 180th call truncates.
     */
    private int truncateHistoryTimer = 1;
    
    /**
     * Static, so every manager shares one listener. getPropertyListener creates it lazily, and
     * configure registers it for the property-change topics of the four crontask properties.
     */
    static PropertyListener pl = null;
    /**
     * Tasks whose INIT has already gone through callCrontaskInit. Membership is by object, so a
     * task object reused by activate is not initialised a second time.
     */
    HashSet<CronTask> InitedCrontasks = new HashSet<CronTask>();
    /**
     * Uses Calendar so a leap year counts 366 days. A second getInstance is subtracted, so the
     * result is a few milliseconds shorter. For example, 365 days gives 31536000000 − 172800000 =
     * 31363200000 ms.
     */
    public CronTaskManager() 
    {
    	cronThreads = new Hashtable<String,CronThread>();
    	Calendar cal=Calendar.getInstance();
    	cal.add(Calendar.YEAR, 1);
    	longestInAdvanceForSingleRunCrontask=cal.getTimeInMillis()-Calendar.getInstance().getTimeInMillis()-172800000; //1 year - 2 days
    }
    
    /**
     * Keeps the current value when the property is absent. A non-numeric value throws
     * NumberFormatException up to configFromProperties, whose catch resets the two delays but
     * leaves this frequency unchanged.
     */
    private int getTruncateHistoryFrequency() {
    	String propStr = mxServer.getProperty("mxe.crontask.historycleanuprate");
    	if (propStr!=null) {
    		truncateHistoryFrequency= new Integer (propStr).intValue();
    	}
    	return truncateHistoryFrequency;
    }

    /**
     * The mxServer field set here is used by configure and the threads, while configFromProperties
     * looks the server up again through MXServer.getMXServer().
     */
    public CronTaskManager(MXServer mxServer) 
    {
    	this();
        this.mxServer = mxServer;
    }

    /**
     * Has two independent try blocks. In the first, a bad number in any of the three numeric
     * properties resets both cronTaskInitDelay and monitorInterval to 60, even one that parsed.
     * The second rebuilds the do-not-run settings from scratch; for example, "CronA, CronB.inst1"
     * becomes {"CronA","CronB.inst1"} after trimming.
     */
    public void configFromProperties() {
    	MXServer server = null;
    	try {
    		server = MXServer.getMXServer();
    		String monitorIntervalStr = server.getProperty("mxe.cronTaskMonitorInterval");
    		if (monitorIntervalStr != null) monitorInterval = new Integer(monitorIntervalStr).intValue();
    		String cronTaskInitDelayValue = server.getProperty("mxe.cronTaskInitDelay");
    		if (cronTaskInitDelayValue != null)  cronTaskInitDelay = new Integer(cronTaskInitDelayValue).intValue();
    		getTruncateHistoryFrequency();
    	} catch (Exception ex) {
    		cronTaskInitDelay = 60;
    		monitorInterval = 60;
    	}
    	try {
    		server = MXServer.getMXServer();
    		// Both settings are cleared before the property is read, so names removed from the
    		// property stop excluding instances. "ALL" returns early and leaves the set empty.
    		doNotRunAll = false;
    		doNotRun.clear();
    		String doNotRunList = server.getProperty("mxe.crontask.donotrun");
    		if (doNotRunList != null && doNotRunList.equalsIgnoreCase("ALL")) {
    			doNotRunAll = true;
    			return;
    		}
    		else if (doNotRunList != null) 
    		{
    			// Tokens are split on commas only and then trimmed, so spaces around names do not
    			// affect matching. Matching is case-sensitive because HashSet.contains is used.
    			StringTokenizer strTok = new StringTokenizer(doNotRunList, ",");
    			while (strTok.hasMoreTokens()) {
    				doNotRun.add(strTok.nextToken().trim());
    			}
    		}
    	} 
    	catch (Exception e) {
    		if (CRONTASKMGRLOGGER.isErrorEnabled()) 
    			CRONTASKMGRLOGGER.error(e);
    	}
    }


    /**
     * Synchronized, and it starts with a fresh cronTasks table but keeps the existing cronThreads
     * entries. It loads every active instance that is allowed to run, records taskHost, and
     * registers the shared listener for each property topic at most once.
     */
    public synchronized void configure(Properties configData)
    {
        configFromProperties();

        this.cronTasks = new Hashtable<String,CronTask>();

        Connection con = null;
        ConnectionKey sKey = null;
        Statement statement = null;
        ResultSet rs = null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            statement = con.createStatement();
            SqlFormat sqlf = new SqlFormat("select i.crontaskname, i.instancename, d.classname from  crontaskinstance i, crontaskdef d where i.crontaskname=d.crontaskname and active=:yes");
            String query = sqlf.format();
            rs = statement.executeQuery(query);

            while (rs.next())
            {
                String instanceName = rs.getString(2);
                String taskName = rs.getString(1);
                String className = rs.getString(3);
                // While admin mode is on or pending, only BBCron instances are loaded. The others
                // are picked up later by resumeCrontasks or the monitor.
                if ((mxServer.isAdminModeOn(false) || mxServer.isAdminModePending()) && !taskName.equals("BBCron")) {
                	continue;
                }
                // Excluded instances get neither a task object nor a thread. doNotRunChanged or
                // checkCrontaskUpdates can activate them later if the list changes.
                if (excludedByDoNotRunList(taskName, instanceName)) {
                	continue;
                }
                // loadCrontask catches its own errors, so a bad class name skips only that row.
                // Any other exception ends the loop, and the rows after it are not loaded in this
                // pass.
                loadCrontask(taskName, instanceName, className); //Add to crontasks
            }
        }
        catch (Exception e)
        {
        	// The failure is written at error level but only when info logging is enabled. The
        	// tagged message is used when it can be found, and otherwise the fixed English text.
        	if (CRONTASKMGRLOGGER.isInfoEnabled()) 
        	{
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager01").getMessage();
					if (msg == null) {
						msg = "BMXAA6354E - The cron task instance cannot be found.";
					}
				} catch (Exception msge) {
					msg = "BMXAA6354E - The cron task instance cannot be found.";
				}
    			CRONTASKMGRLOGGER.error(msg);        		
        	} 
        }
        finally
        {
        	// Each close has its own try so that one failure does not skip the others. The
        	// connection is returned to the pool with freeConnection(sKey) rather than closed.
        	try 
        	{
        		if ( rs != null ) 
        			rs.close();
        	} catch ( Exception ex ) {}
        	try 
        	{
        		if ( statement != null ) 
        			statement.close();
        	} catch ( Exception ex ) {}
        	try 
        	{
        		if ( con != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }

        try
        {
            // For example, host "hostA" gives "hostA/". insertFirstRowIntoTask and the update
            // methods then append the server name, giving "hostA/srv1" in
            // taskscheduler.servername.
            this.taskHost = InetAddress.getLocalHost().getHostName()+"/";
            // getEventTopicId returns -1 when this listener is not yet registered for the topic.
            // The check keeps repeated configure calls, as in restart, from registering it twice.
            if (MXServer.getEventTopicTree().getEventTopicId("maximo.cache.maxprop.mxe.cronTaskMonitorInterval", getPropertyListener()) == -1) 
            	MXServer.getEventTopicTree().register("maximo.cache.maxprop.mxe.cronTaskMonitorInterval", getPropertyListener());
            if (MXServer.getEventTopicTree().getEventTopicId("maximo.cache.maxprop.mxe.cronTaskInitDelay", getPropertyListener()) == -1) 
            	MXServer.getEventTopicTree().register("maximo.cache.maxprop.mxe.cronTaskInitDelay", getPropertyListener());
            if (MXServer.getEventTopicTree().getEventTopicId("maximo.cache.maxprop.mxe.crontask.donotrun", getPropertyListener()) == -1) 
            	MXServer.getEventTopicTree().register("maximo.cache.maxprop.mxe.crontask.donotrun", getPropertyListener());
            if (MXServer.getEventTopicTree().getEventTopicId("maximo.cache.maxprop.mxe.crontask.historycleanuprate", getPropertyListener()) == -1) 
            	MXServer.getEventTopicTree().register("maximo.cache.maxprop.mxe.crontask.historycleanuprate", getPropertyListener());

        }
        catch (Exception e)
        {
            CRONTASKMGRLOGGER.error(e);
        }
        CronShutdownThread cst = new CronShutdownThread(null);
    }

    /**
     * Example: with doNotRun {"CronA"}, every CronA instance is excluded; with {"CronB.inst1"},
     * only that instance of CronB is excluded. doNotRunAll excludes everything.
     */
    private boolean excludedByDoNotRunList(String taskName, String instanceName) {
    	if (doNotRunAll) return true;
    	if (doNotRun.contains(taskName)) return true;
    	if (doNotRun.contains(taskName+"."+instanceName)) return true;
    	return false;
    }

    /**
     * Assigns the static field through this, so the first manager to call it creates the listener
     * and every later caller gets the same object.
     */
    private PropertyListener getPropertyListener()
    {
    	if (pl == null)
            this.pl = new PropertyListener();
        return this.pl;
    }

    /**
     * Sends INIT through callCronMethod so that history and error logging apply. callCronMethod
     * swallows errors from init, so the task is marked as done even when its init failed; only a
     * RemoteException while reading the names prevents marking.
     */
    public void callCrontaskInit (CronTask cronTask) throws MXException {
    	if (!InitedCrontasks.contains(cronTask)) {
    		MboRemote instance = cronTask.getCrontaskInstance();
    		try {
    			callCronMethod(instance.getString("crontaskname"),instance.getString("instancename"), cronTask, INIT);
    		} catch (RemoteException e) {
    			throw new MXApplicationException("system","remote", e);
    		}
    		InitedCrontasks.add(cronTask);

    	}
    }

    /**
     * Iterates loaded tasks rather than threads, skipping BBCron. Each key is split at its first
     * dot, so the task name must not contain a dot, while the instance name may.
     */
    public synchronized void suspendCrontasks() {
    	Enumeration keys = cronTasks.keys();
    	while (keys.hasMoreElements()) {
    		String key = (String) keys.nextElement();
    		int dot = key.indexOf(".");
    		String taskName = key.substring(0, dot);
    		if (taskName.equals("BBCron")) continue;
			String instName = key.substring(dot+1);
			deactivate(taskName, instName);
    		CronThread ct = cronThreads.get(key);
    		if(ct != null) {
    			// Only a sleeping thread is interrupted; it then sees its shutdown mark and stops.
    			// A thread in the middle of an action finishes it and stops when its loop next
    			// checks the mark.
    			if (ct.isSleeping) ct.interrupt();
    		}
    		// The key is recorded even when no thread exists, so resumeCrontasks will still
    		// consider that instance.
    		suspendedCrontasks.add(key);
    		if (CRONTASKMGRLOGGER.isDebugEnabled()) {
    			String msg = "Crontask instance "+key+" suspended";
    			CRONTASKMGRLOGGER.debug(msg);
    		}
    	}
    }

    /**
     * Reactivates a suspended instance only if its row still exists, is active and has no reload
     * request newer than the monitor's watermark. Newer requests are left to checkCrontaskUpdates,
     * which activates them on its next pass. The set is cleared even when some activations fail.
     */
    public synchronized void resumeCrontasks() 
    {
    	Iterator keys = suspendedCrontasks.iterator();
    	while (keys.hasNext()) {
    		String key = (String) keys.next();
    		int dot = key.indexOf(".");
    		String taskName = key.substring(0, dot);
    		String instName = key.substring(dot+1);
    		try 
    		{
    			CrontaskInstanceRemote inst = getInstanceMbo(taskName, instName);
    			if (inst != null && 
    					inst.getBoolean("active") && 
    					(inst.isNull("reloadreqtime") || 
    							!inst.getDate("reloadreqtime").after(monitorThread.lastChecked)) )
    			{
    				activate(inst);
    				if (CRONTASKMGRLOGGER.isDebugEnabled()) {
    				String msg = "Crontask instance "+key+" resumed";
    				
    					CRONTASKMGRLOGGER.debug(msg);
    				}
    			}
    		} 
    		catch (Exception e)
    		{
    			CRONTASKMGRLOGGER.error(e);
    		}
    	}
    	suspendedCrontasks.clear();
    }

    /**
     * Returns true once every remaining thread key starts with "BBCron.". Because exiting threads
     * remove their own entries, this becomes true after suspended threads have actually stopped.
     */
    public boolean isReadyForAdminMode() 
    {
    	if (cronThreads.isEmpty()) return true;
    	Enumeration keys = cronThreads.keys();
    	while (keys.hasMoreElements()) 
    	{
    		String key = (String) keys.nextElement();
    		if (!key.startsWith("BBCron.")) 
    		{
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * Creates the task through the class's public no-argument constructor. If that fails, it logs
     * CronTaskNotInitialized and returns without touching either table. It is not synchronized
     * itself; configure calls it with the lock held, and activate calls it as well.
     */
    public void loadCrontask(String taskName, String instanceName, String className)
    {

        CronTask cronTask = null;
        try
        {
            //let's load the class
            //let's create an instance
            Class taskClass = Class.forName(className);
            cronTask = (CronTask) taskClass.newInstance();
            if (CRONTASKMGRLOGGER.isInfoEnabled())
            {
    			Object[] params = { className };
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager04").getMessage(params);
					if (msg == null) {
						msg = "BMXAA6357I - The cron task class "+className+" is loading.";
					}
				} catch (Exception msge) {
					msg = "BMXAA6357I - The cron task class "+className+" is loading.";
				}
                CRONTASKMGRLOGGER.info(msg);
            }
        }
        catch (Exception cnfe)
        {
            MXSystemException mex = new MXSystemException("server", "CronTaskNotInitialized", new Object[] { className });
            if (CRONTASKMGRLOGGER.isErrorEnabled())
                CRONTASKMGRLOGGER.error(mex.getMessage(), cnfe);
            return;
        }

		// If a thread already exists for the key, that thread is kept and RepeatCronTask is
		// logged. The cronTasks entry below is written in both cases.
		String name = taskName+"."+instanceName;
		if (this.cronThreads.get(name) == null)
			this.cronThreads.put(name, new CronThread(cronTask,taskName,instanceName));
		else
		{
			MXSystemException mex = new MXSystemException("server", "RepeatCronTask", new Object[] { name });
			if (CRONTASKMGRLOGGER.isErrorEnabled())
				CRONTASKMGRLOGGER.error(mex.getMessage());
		}

        this.cronTasks.put(name, cronTask);
    }

    /**
     * Prepares one instance for scheduling. It makes sure a taskscheduler row exists, reads the
     * seed and last run from it, and parses the schedule into the thread's scheduleObj. It then
     * sets the first sleep time and nextScheduleDate and applies NEXTRUNTMOVERWRITE. Any
     * exception, including a key missing from either table, is logged and gives false.
     */
    public synchronized boolean initialzeCronTaskInfo (String taskName, String instanceName)
    {
		try
		{
			String prop = taskName+"."+instanceName;
			CronTask cronTask = cronTasks.get(prop);
			MboRemote instance = cronTask.getCrontaskInstance();
            
            String enteredStr = instance.getString("schedule");
				
            // This must come before getLastTaskInfo so that a brand-new instance already has a row
            // to read. The new row has no lastrun, so the first branch below is taken for it.
            insertFirstRowIntoTask(taskName+"."+instanceName);

            // Copies the row's seed into DBLastSeed and its lastrun into the task's lastRunDate.
            // The returned server timestamp is not used here.
            getLastTaskInfo(cronTask,taskName,instanceName);
            CronThread ctt = cronThreads.get(taskName+"."+instanceName);
			
			
            // No recorded last run, so the next date is computed from the current server time and
            // the thread sleeps until then.
            if (cronTask.getLastRunDate() == null)
            {
	            ctt.scheduleObj = DateSelectorUtil.getSleepingTimeInObject(Locale.getDefault(), TimeZone.getDefault(), mxServer.getDate(), enteredStr);

		        Date nextScheduled = DateSelectorUtil.getNextPreviewDate(Locale.getDefault(), TimeZone.getDefault(), mxServer.getDate(), ctt.scheduleObj);
		        ctt.nextScheduleDate = nextScheduled;
		        long sleepingTime = DateSelectorUtil.getSleepingTimeInMilliSecond(nextScheduled, mxServer.getDate());
		        
		        // An autoremoval instance whose next date is more than about 363 days away runs
		        // after 1 second. nextScheduleDate is cleared so that the thread's wait loop does
		        // not stretch the sleep to that distant date.
		        if(instance.getBoolean("autoremoval") && (sleepingTime > this.longestInAdvanceForSingleRunCrontask)){
		        	cronTask.setSleepTime(1000);
		        	ctt.nextScheduleDate = null;
		        	if (CRONTASKMGRLOGGER.isInfoEnabled())
			        {
			        	CRONTASKMGRLOGGER.info((new MXApplicationException("system", "calculateNextRunNoRecNow",new Object[] {Integer.valueOf(Thread.currentThread().hashCode()), cronTask.getCrontaskInstance().getString("CRONTASKNAME"), cronTask.getCrontaskInstance().getString("INSTANCENAME"), Integer.valueOf(1000)})).getMessage());
			        }
		        }
		        else
		        {
		        	cronTask.setSleepTime(sleepingTime);
			        if (CRONTASKMGRLOGGER.isInfoEnabled())
			        {
			        	CRONTASKMGRLOGGER.info((new MXApplicationException("system", "calculateNextRunNoRec",new Object[] {Integer.valueOf(Thread.currentThread().hashCode()), cronTask.getCrontaskInstance().getString("CRONTASKNAME"), cronTask.getCrontaskInstance().getString("INSTANCENAME"), nextScheduled, Long.valueOf(sleepingTime)})).getMessage());
			        }
		        }
            }
            else
            {
                // With a known last run, the next date is computed from that run. The sleep
                // becomes (next − last) − (now − last), which is next − now.
                Date d = cronTask.getLastRunDate();

                ctt.scheduleObj = DateSelectorUtil.getSleepingTimeInObject(Locale.getDefault(), TimeZone.getDefault(), d, enteredStr);

                Date nextScheduled = DateSelectorUtil.getNextPreviewDate(Locale.getDefault(), TimeZone.getDefault(), d, ctt.scheduleObj);
                long sleepTime = DateSelectorUtil.getSleepingTimeInMilliSecond(nextScheduled, d);
                // Example: last run 10:00 with an hourly schedule gives next 11:00. At 10:20 this
                // is 3600000 − 1200000 = 2400000 ms, so the thread sleeps 40 minutes.
                sleepTime = sleepTime - (mxServer.getDate().getTime() - d.getTime());
                // A zero or negative result means the scheduled time has already passed, for
                // example while the server was down. The task then runs after 1 second with no
                // extra wait for nextScheduleDate.
                if (sleepTime > 0)
                {
                    cronTask.setSleepTime(sleepTime);
    		        ctt.nextScheduleDate = nextScheduled;
    		        if (CRONTASKMGRLOGGER.isInfoEnabled())
                    {
                        CRONTASKMGRLOGGER.info((new MXApplicationException("system", "calculateNextRun", new Object[] {Integer.valueOf(Thread.currentThread().hashCode()), cronTask.getCrontaskInstance().getString("CRONTASKNAME"), cronTask.getCrontaskInstance().getString("INSTANCENAME"), d, nextScheduled, Long.valueOf(sleepTime > 0 ? sleepTime : 1000)})).getMessage());
                    }
                }
                else
                {
                	ctt.nextScheduleDate = null;
                    if (CRONTASKMGRLOGGER.isInfoEnabled())
                    {
                        CRONTASKMGRLOGGER.info((new MXApplicationException("system", "calculateNextRunNow", new Object[] {Integer.valueOf(Thread.currentThread().hashCode()), cronTask.getCrontaskInstance().getString("CRONTASKNAME"), cronTask.getCrontaskInstance().getString("INSTANCENAME"), d, Integer.valueOf(1000)})).getMessage());
                    }
                    cronTask.setSleepTime(1000);
                }
            }
            
            // NEXTRUNTMOVERWRITE equal to reloadreqtime means run after 1 second. A future value
            // means sleep until it plus 1 second. Any other past value leaves the computed sleep
            // in place.
            if (!instance.isNull("NEXTRUNTMOVERWRITE")) {
	            if (instance.getDate("NEXTRUNTMOVERWRITE").equals(instance.getDate("reloadreqtime"))) {
	            	cronTask.setSleepTime(1000);
	            }
	            else if (instance.getDate("NEXTRUNTMOVERWRITE").after(MXServer.getMXServer().getDate())) {
	            	// Example: an override 10 minutes ahead gives 1000 + 600000 = 601000 ms.
	            	cronTask.setSleepTime(1000 + instance.getDate("NEXTRUNTMOVERWRITE").getTime() - MXServer.getMXServer().getDate().getTime());
	            }
            }

            // Aligns the local seed with the one just read from the database. The owner claim in
            // updateTaskInfoByOwner only succeeds while the row's seed is not above this value.
            cronTask.setLastSeed(cronTask.getDBLastSeed());
            return true;
		}
		catch (Exception e)
		{
			if (CRONTASKMGRLOGGER.isErrorEnabled())
				CRONTASKMGRLOGGER.error(e.getMessage());
			
		}
		return false;
    }
	

	/**
	 * Creates the scheduling row for a "task.instance" key with this server as owner, seed 100 and
	 * the current app-server time, but only if no row exists. lastrun stays unset. Errors are
	 * printed, the transaction is rolled back and nothing is thrown, so callers carry on.
	 */
	public synchronized void insertFirstRowIntoTask(String task)
	{
		PreparedStatement s = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection scon = null;
		ConnectionKey sKey = null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
			if (scon != null)
        	{
				s = scon.prepareStatement("select lastrun from taskscheduler where  taskname = ?");
				s.setString(1, task);
        		if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) 
        		{
        			// The logged text has the key appended for reading only; the query itself
        			// binds it as a parameter.
        			logSql("select lastrun from taskscheduler where  taskname ="  + task, scon);
        			CRONTASKMGRSQLLOGGER.info(task);
        		}
				rs = s.executeQuery();
				// An existing row, from this or another server, is left untouched, so ownership
				// and seed already in the database are kept.
				if (!rs.next()) 
				{
					StringBuffer insertStr = new StringBuffer();
					insertStr.append("insert into taskscheduler(servername,taskname,seed,servertimestamp) values (");
					insertStr.append("?, ?, ?, ?" );
					insertStr.append(" ) ");
					pstmt = scon.prepareStatement(insertStr.toString());
					// Same host-and-server form that updateTimestampForServer and
					// updateTaskInfoByOwner match on servername.
					String taskHostStr = taskHost+MXServer.getMXServer().getName() ;
					pstmt.setString(1, taskHostStr);
					pstmt.setString(2, task);
					pstmt.setInt(3, 100);
					Timestamp appServerTimeStamp = new Timestamp(MXServer.getMXServer().getDate().getTime());
					pstmt.setTimestamp(4, appServerTimeStamp );
	        		if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) 
	        		{
	        			logSql(insertStr.toString(), scon);
	        			CRONTASKMGRSQLLOGGER.info(taskHostStr);
	        			CRONTASKMGRSQLLOGGER.info(task);
	        			CRONTASKMGRSQLLOGGER.info(100);
	        			CRONTASKMGRSQLLOGGER.info(appServerTimeStamp);
	        		}
					pstmt.executeUpdate();
			        scon.commit();
				}
        	}
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
            try 
            {
            	if ( scon != null )
            		scon.rollback();
            }
            catch ( Exception ex1 ) {}
        } finally {
        	try {
        		if (rs != null)
        			rs.close();
        	} catch (Exception ex) {}
        	try {
        		if (s != null)
        			s.close();
        	} catch (Exception ex) {}
        	try {
        		if (pstmt != null)
	        		pstmt.close();
        	} catch (Exception ex) {}
        	try {
        		if ( scon != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
	}

	/**
	 * Heartbeat, called by CronIncrementThread about once a minute. It first advances the
	 * history-truncation counter and truncates when the counter is due. It then sets
	 * servertimestamp to the current time on this server's taskscheduler rows for every loaded
	 * instance that may run here. Errors are printed and rolled back.
	 */
	public synchronized void updateTimestampForServer()
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection scon = null;
		ConnectionKey sKey = null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
            // Truncation is skipped while all tasks are blocked or the frequency is zero or less,
            // and in that case the counter does not move.
            if (!doNotRunAll && truncateHistoryFrequency > 0)
            {
            	// Example with frequency 180: calls 1 to 179 only increment the counter, the 180th
            	// call truncates and resets it to 1.
            	if (truncateHistoryTimer >= truncateHistoryFrequency)
            	{
            		truncateHistory(scon);
            		truncateHistoryTimer=1;
            	}
            	else
            		truncateHistoryTimer = truncateHistoryTimer+1;
            }

            int taskCount = 0;
            ArrayList<String> taskList = new ArrayList<String>();
            
            
            
            // Only instances with a thread entry are considered, so instances excluded at load
            // time get no heartbeat from this server.
            Iterator it = cronThreads.values().iterator();
            
            while (it.hasNext()) 
            {
            	CronTask ct = ((CronThread)it.next()).cronTask;
            	// Threads still in their start-up delay have not fetched their instance yet, so
            	// they are skipped.
            	if (ct.getCrontaskInstance() != null) {
            		boolean oktoRun = true;
            		try {
                		MboRemote instance = ct.getCrontaskInstance();
                		// continue skips this instance completely, so an instance excluded by the
                		// do-not-run list is never added to the update.
                		if (excludedByDoNotRunList(instance.getString("crontaskname"), instance.getString("instancename"))) {
                			continue;
                		}
                		// Uses the same lock that CronThread holds while replacing the instance
                		// object before a run.
                		synchronized (ct){
                			oktoRun = ct.isOKToRun(mxServer);
                		}
            		} 
            		catch (Throwable t) {}
            		// If reading the instance or isOKToRun throws, oktoRun stays true and the
            		// instance is still included.
            		if (oktoRun) {
                		taskList.add(ct.getCrontaskInstance().getString("crontaskname") + "." + ct.getCrontaskInstance().getString("instancename"));
                		taskCount = taskCount + 1;
            		}
            	}
            }
            // taskCount > 0 avoids building an IN list with no entries. With nothing to update, no
            // statement is run.
            if (scon != null && taskCount > 0) 
            {
            	StringBuffer updateStr = new StringBuffer();
            	updateStr.append("update taskscheduler  set servertimestamp = " );
            	updateStr.append(" ? " );
            	updateStr.append(" where servername = " );
            	updateStr.append(" ? " );
            	updateStr.append(" and taskname in (" );
            	updateStr.append(" ?" );
            	// Adds one more placeholder for each task after the first. For example, three
            	// tasks give "in ( ? , ? , ?)" with the task keys bound to parameters 3 to 5.
            	for (int i=0;i<taskCount-1;i++)
            	{
            		updateStr.append(" ,?" );
            	}
            	updateStr.append(")" );
            	synchronized (scon) 
            	{
            		pstmt =  scon.prepareStatement(updateStr.toString());
            		Timestamp appServerTimeStamp = new Timestamp( MXServer.getMXServer().getDate().getTime());
            		pstmt.setTimestamp(1, appServerTimeStamp );
            		pstmt.setString(2, taskHost+MXServer.getMXServer().getName() );
            		for (int i=0;i<taskCount;i++)
            			pstmt.setString(3+i,taskList.get(i) );

            		
            		logSql(updateStr.toString(), scon);
            		
            		pstmt.executeUpdate();
            		scon.commit();
            	}
            }
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
            try 
            {
            	if ( scon != null )
            		scon.rollback();
            }
            catch ( Exception ex1 ) {}
        } finally {
        	try {
        		if (rs != null)
        			rs.close();
        	} catch (Exception ex) {}
        	try {
        		if (pstmt != null)
	        		pstmt.close();
        	} catch (Exception ex) {}
        	try {
        		if ( scon != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
	}

	/**
	 * For each thread key, deletes that instance's history rows whose sequence is below the
	 * highest sequence minus maxhistory, using maxHistory when the column is null. Example:
	 * highest 1500 and maxhistory 1000 delete sequences below 500. Each key is committed
	 * separately, and an exception stops the remaining keys.
	 */
	private void truncateHistory(Connection scon) {
    	PreparedStatement stmt = null;
		try
		{
			// Builds a platform-specific null-value expression over the maxhistory column, with
			// the default count as its fallback.
			String nvlFunc = SqlFormat.getNullValueFunction("maxhistory", Integer.toString(maxHistory));
			Enumeration crontaskKeys = cronThreads.keys();
			while (crontaskKeys.hasMoreElements())
			{
				String key = (String) crontaskKeys.nextElement();
				// Takes the first two dot-separated tokens as task name and instance name.
				StringTokenizer stn = new StringTokenizer(key,".");
				String taskName = stn.nextToken();
				String instanceName = stn.nextToken();
				// The task and instance names are bound three times: for the max subquery, for the
				// maxhistory subquery and for the rows to delete.
				String sql = "delete from crontaskhistory where sequence<((select max(sequence) from crontaskhistory c where c.crontaskname=? and c.instancename=?)-(select "+nvlFunc+" from crontaskinstance where crontaskname=? and instancename=?)) and crontaskname=? and instancename=?";
				stmt = scon.prepareStatement(sql);
				stmt.setString(1, taskName);
				stmt.setString(2, instanceName);
				stmt.setString(3, taskName);
				stmt.setString(4, instanceName);
				stmt.setString(5, taskName);
				stmt.setString(6, instanceName);
        		logSql(sql, scon);
				// The number of deleted rows; the message is only logged when it is above zero.
				int many = stmt.executeUpdate();
				if (CRONTASKMGRLOGGER.isInfoEnabled()) {
					if (many > 0) {
		    			Object[] params = { many+"" };
		    			String msg;
						try {
							msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager05").getMessage(params);
							if (msg == null) {
								msg = "BMXAA6358I - The cron task manager removed "+many+" history records.";
							}
						} catch (Exception msge) {
							msg = "BMXAA6358I - The cron task manager removed "+many+" history records.";
						}
						CRONTASKMGRLOGGER.info(msg);        		
					}
				}
        		scon.commit();
				stmt.close();
			}
		} 
		catch (Exception e2) 
		{
			CRONTASKMGRLOGGER.error(e2);
		} 
		finally 
		{
        	try 
        	{
        		if (stmt != null) stmt.close();
        	} catch (Exception ex) {}
		}
    }

	/**
	 * Lets the current owner claim the next run. It sets seed to lastSeed + 1, stamps lastrun and
	 * servertimestamp, and matches only the row whose servername is this server and whose seed is
	 * at most lastSeed. It returns the number of updated rows, so 1 means this server won the run
	 * and 0 means it did not.
	 */
	public synchronized int updateTaskInfoByOwner(CronTask cron, String taskName, String instanceName)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection scon = null;
		ConnectionKey sKey = null;
		int ret = 0;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
            if (scon != null) 
            {
            	StringBuffer updateStr = new StringBuffer();
            	updateStr.append("update taskscheduler  set seed = " );
            	updateStr.append(" ? " );
            	updateStr.append(" , lastrun = " );
            	updateStr.append(" ? " );
            	updateStr.append(" , servertimestamp = " );
            	updateStr.append(" ? " );
            	updateStr.append(" where servername = " );
            	updateStr.append(" ? " );
            	updateStr.append(" and taskname = " );
            	updateStr.append(" ? " );
            	updateStr.append(" and seed <= " );
            	updateStr.append(" ? " );
            	pstmt =  scon.prepareStatement(updateStr.toString());
    			Timestamp appServerTimeStamp = new Timestamp( MXServer.getMXServer().getDate().getTime());
            	// Example: lastSeed 100 and row seed 100 turns the row into seed 101 and returns
            	// 1. A second attempt with lastSeed 100 finds 101 > 100 and updates nothing.
            	pstmt.setInt(1, cron.getLastSeed()+1 );
            	pstmt.setTimestamp(2, appServerTimeStamp );
    			Timestamp nowTimeStamp = new Timestamp( MXServer.getMXServer().getDate().getTime());
            	pstmt.setTimestamp(3, nowTimeStamp );
            	pstmt.setString(4, taskHost+MXServer.getMXServer().getName());
            	pstmt.setString(5, taskName+"."+instanceName);
            	pstmt.setInt(6, cron.getLastSeed() );
        		// Errors are printed and rolled back, and ret stays 0, so a failed update counts
        		// as not claimed.
        		ret=pstmt.executeUpdate();
                scon.commit();
            }
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
            try 
            {
            	if ( scon != null )
            		scon.rollback();
            }
            catch ( Exception ex1 ) {}
        } finally {
        	try {
        		if (rs != null)
        			rs.close();
        	} catch (Exception ex) {}
        	try {
        		if (pstmt != null)
	        		pstmt.close();
        	} catch (Exception ex) {}
        	try {
        		if ( scon != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
        return ret;
	}


	/**
	 * Takes over the row without checking servername. It writes this server as owner, sets seed to
	 * lastSeed + 1 and stamps both times. The guard uses DBLastSeed, which the caller has just
	 * read through getLastTaskInfo, so only a server with an up-to-date read matches.
	 */
	public synchronized int updateTaskInfoByAnotherServer(CronTask cron, String taskName, String instanceName)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection scon = null;
		ConnectionKey sKey = null;
		int ret = 0;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
            if (scon != null) 
            {
            	StringBuffer updateStr = new StringBuffer();
            	updateStr.append("update taskscheduler  set servername = " );
            	updateStr.append(" ? " );
            	updateStr.append(" , seed = " );
            	updateStr.append(" ? " );
            	updateStr.append(" , lastrun = " );
            	updateStr.append(" ? " );
            	updateStr.append(" , servertimestamp = " );
            	updateStr.append(" ? " );
            	updateStr.append(" where taskname = " );
            	updateStr.append(" ? " );
            	updateStr.append(" and seed <= " );
            	updateStr.append(" ? " );
            	pstmt =  scon.prepareStatement(updateStr.toString());
    			Timestamp appServerTimeStamp = new Timestamp( MXServer.getMXServer().getDate().getTime());
            	pstmt.setString(1, taskHost+MXServer.getMXServer().getName() );
            	pstmt.setInt(2, cron.getLastSeed()+1 );
            	pstmt.setTimestamp(3, appServerTimeStamp);
            	pstmt.setTimestamp(4, appServerTimeStamp);
            	pstmt.setString(5, taskName+"."+instanceName);
            	// If another server advanced the seed after our read, the guard fails and 0 is
            	// returned.
            	pstmt.setInt(6, cron.getDBLastSeed() );
        		ret=pstmt.executeUpdate();
                scon.commit();
            }
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
            try 
            {
            	if ( scon != null )
            		scon.rollback();
            }
            catch ( Exception ex1 ) {}
        } finally {
        	try {
        		if (rs != null)
        			rs.close();
        	} catch (Exception ex) {}
        	try {
        		if (pstmt != null)
	        		pstmt.close();
        	} catch (Exception ex) {}
        	try {
        		if ( scon != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
        return ret;
	}

	/**
	 * Reads the instance's taskscheduler row. The seed goes to DBLastSeed, lastrun goes to the
	 * task's lastRunDate, and servertimestamp, the heartbeat, is returned. With no row, null is
	 * returned and the task's fields are left as they were. With several rows, the last one read
	 * wins.
	 */
	public synchronized Date getLastTaskInfo(CronTask cron, String taskName, String instanceName)
	{
		PreparedStatement s = null;
		ResultSet rs = null;
		Connection scon = null;
		ConnectionKey sKey = null;
		Date d=null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
            if (scon != null) 
            {
            	s = scon.prepareStatement("select seed,servertimestamp,lastrun from taskscheduler where  taskname = ?");
            	s.setString(1, taskName+"."+instanceName);
            	rs = s.executeQuery();
            	while (rs.next()) 
            	{
            		cron.setDBLastSeed(rs.getInt("seed"));
            		d = rs.getTimestamp("servertimestamp");
            		cron.setLastRunDate(rs.getTimestamp("lastrun"));
            	}
        	}
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
            try 
            {
            	if ( scon != null )
            		scon.rollback();
            }
            catch ( Exception ex1 ) {}
        } finally {
        	try {
        		if (rs != null)
        			rs.close();
        	} catch (Exception ex) {}
        	try {
        		if (s != null)
        			s.close();
        	} catch (Exception ex) {}
        	try {
        		if ( scon != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
        return d;
	}

	/**
	 * Returns lastrun only when the row's seed equals the task's lastSeed. CronThread increments
	 * lastSeed before calling this, so it finds the run that was just claimed; otherwise it
	 * returns null.
	 */
	public synchronized Date getLastRunTime(CronTask cron, String taskName, String instanceName)
	{
		PreparedStatement s = null;
		ResultSet rs = null;
		Connection scon = null;
		ConnectionKey sKey = null;
		Date d=null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            scon = MXServer.getMXServer().getDBManager().getConnection(sKey);
            if (scon != null) 
            {
            	s = scon.prepareStatement("select lastrun from taskscheduler where  taskname = ? and seed= ?");
            	s.setString(1, taskName+"."+instanceName);
            	s.setInt(2, cron.getLastSeed() );
            	rs = s.executeQuery();
            	while (rs.next()) 
            	{
            		d =  rs.getTimestamp("lastrun");
            	}
        	}
        }
        catch ( Exception ex )
        {
        	ex.printStackTrace();
            try 
            {
            	if ( scon != null )
            		scon.rollback();
            }
            catch ( Exception ex1 ) {}
        } finally {
        	try {
        		if (rs != null)
        			rs.close();
        	} catch (Exception ex) {}
        	try {
        		if (s != null)
        			s.close();
        	} catch (Exception ex) {}
        	try {
        		if ( scon != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
        return d;
	}

    /**
     * Starts the heartbeat and monitor threads even when everything is blocked, then starts every
     * thread entry. The activity labels are loaded after the threads have been started. Calling it
     * a second time on threads that are already running would try to start them again.
     */
    public synchronized void init() throws Exception //starts the helper threads and all of the cron threads
    {
    	cinc = new CronIncrementThread();
    	cinc.start();
    	
    	monitorThread = new MonitorThread(this);
    	monitorThread.start();
    	
    	// With "ALL" in the do-not-run property, no cron thread is started, although the helper
    	// threads still run.
    	if (doNotRunAll) return;

        Enumeration enumit = this.cronThreads.elements();

        while (enumit.hasMoreElements())
        {
            CronThread ct = (CronThread) enumit.nextElement();
            ct.start();
            
        }
    	populateactivityStr();

    }

    public synchronized void destroy()
    {
        shutdown();
    }

    /**
     * Marks the helper threads and every cron thread for shutdown, and starts one
     * CronShutdownThread per task so that each task's shutdown runs apart from the caller.
     */
    public synchronized void shutdown()
    {
    	cinc.markShutdown();
    	monitorThread.markShutdown();
        Enumeration enumit = cronThreads.keys();

        while (enumit.hasMoreElements())
        {
            String name = (String) enumit.nextElement();
            CronThread ct = this.cronThreads.get(name);
            if (ct != null)
            {
            	ct.markShutdown();
            	CronShutdownThread cst = new CronShutdownThread(ct.cronTask);
            	cst.start();
            }
        }
    }

    /**
     * True when every thread's task reports itself shut down; with no threads the result is true.
     */
    public synchronized boolean isShutdown()
    {
        Enumeration enumit = this.cronThreads.elements();

        while (enumit.hasMoreElements())
        {
            CronThread ct = (CronThread) enumit.nextElement();
            if (!ct.cronTask.isShutdown())
                return false;
        }
        if (enumit.hasMoreElements())
            return false;
        return true;
    }

    /**
     * Rejects a key that already has a thread by throwing RepeatCronTask. The thread is started
     * before it is put in the table, and the task is not added to cronTasks.
     */
    public synchronized void add(CronTask newTask, String taskName, String instanceName) throws MXSystemException
    {
        if (newTask == null)
            return;

        CronThread oldTask = this.cronThreads.get(taskName+"."+instanceName);
        if (oldTask != null)
        {
        	MXSystemException mex = new MXSystemException("server", "RepeatCronTask", new Object[] { taskName+"."+instanceName});
        	throw mex;
        }

        try
        {
            CronThread ct = new CronThread(newTask,taskName, instanceName);
            ct.start();
            this.cronThreads.put(taskName+"."+instanceName, ct);
        }
        catch (Exception e)
        {
        	if (CRONTASKMGRLOGGER.isErrorEnabled())
        		CRONTASKMGRLOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Marks the thread and drops its entry, but the thread itself keeps going until it notices the
     * mark. An unknown key makes ct null, and the resulting exception is logged.
     */
    public synchronized void remove(CronTask task, String taskName, String instanceName)
    {
        if (task == null)
            return;

        try
        {
            CronThread ct = this.cronThreads.get(taskName+"."+instanceName);
            ct.markShutdown();
            this.cronThreads.remove(taskName+"."+instanceName);
        }
        catch (Exception e)
        {
        	if (CRONTASKMGRLOGGER.isErrorEnabled())
        		CRONTASKMGRLOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * The thread's task is returned. A null task name gives null.
     */
    public synchronized CronTask get(String name, String instanceName)
    {
        if (name == null)
            return null;

        CronThread ct = this.cronThreads.get(name+"."+instanceName);

        return ct.cronTask;
    }

    /**
     * A null task name, or a key with no thread, counts as sleeping.
     */
    public synchronized boolean isSleeping(String taskName,String instanceName)
    {
        if (taskName == null)
            return true;

        CronThread ct = null;

        String key = taskName + "." + instanceName;

        if (this.cronThreads.containsKey(key))
        {
            ct = this.cronThreads.get(key);
            return ct.getIsSleeping();
        }
		else
			return true;
    }

    
    /**
     * Applies a reload request to a running instance: STOP, re-read the instance row, rebuild the
     * schedule, then START. Any exception gives false, and the calling thread then stops.
     */
    private boolean reInitCrontask(CronTask ct)
    {
		try
		{
			CrontaskInstanceRemote instance = ct.getCrontaskInstance();
			String taskName = instance.getString("crontaskname");
			String instanceName = instance.getString("instancename");
			//1. stop
			this.callCronMethod(taskName,instanceName, ct, STOP);
			
			//2. restart
			instance.getThisMboSet().reset();
			// The set was filtered to this one instance by getInstanceMbo, so after the reset its
			// first row is the fresh copy of the instance.
			instance = (CrontaskInstanceRemote) instance.getThisMboSet().getMbo(0);
			ct.setCrontaskInstance(instance);
            // Recomputes sleep time and nextScheduleDate from the reloaded schedule, so a changed
            // schedule takes effect before the next sleep.
            initialzeCronTaskInfo(taskName, instanceName);
			this.callCronMethod(taskName,instanceName, ct, START);
			return true;
		}
		catch (Exception e)
		{
			if (CRONTASKMGRLOGGER.isErrorEnabled())
				CRONTASKMGRLOGGER.error(e.getMessage(), e);
		}
		return false;
    }
    
    /**
     * Reloads the configuration and starts threads again. Any failure in init is wrapped in a
     * RemoteException.
     */
    public void restart() throws RemoteException
    {
    	configure(MXServer.getMXServer().getConfig());
    	try
    	{
    		init();
    	}
    	catch (Exception e)
    	{
    		throw new RemoteException(e.getMessage(), e);
    	}
    }


    /**
     * Every call to the task's lifecycle methods goes through here, and any Throwable they raise
     * is logged and not passed on. With keephistory set, a start row is written before the call
     * and completed afterwards, and the error text is added when the call failed.
     */
    private void callCronMethod(String taskName, String instanceName, CronTask ct, int activity) 
    {
    	Throwable t = null;
    	Date now = null;
    	// If reading keephistory throws, it stays false, so no history is written and the
    	// end-record step is skipped as well.
    	boolean keepHistory = false;
    	try
    	{
        	keepHistory = ct.getCrontaskInstance().getBoolean("keephistory");
	    	// The same time is used as starttime in the start row and to find that row again in
	    	// recordEndActivity.
	    	now = mxServer.getDate();
        	if (keepHistory) 
        		recordStartActivity(taskName, instanceName, ct, activityStr[activity], now);
    		// An activity code outside the five values does nothing but still records history.
    		switch (activity) 
    		{
    		case INIT: ct.init(); break;
    		case START: ct.start(); break;
    		case STOP:ct.stop(); break;
    		case SHUTDOWN: ct.shutdown();break;
    		case ACTION:ct.cronAction();break;
    		}    		
    	}
    	catch (Throwable e) 
    	{
    		// Kept so that recordEndActivity can write the error message into the history row.
    		t = e;
        	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
        	{
    			Object[] params = { taskName, instanceName, e.getMessage() };
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager06").getMessage(params);
					if (msg == null) {
						msg = "BMXAA6359E - A runtime error for "+taskName+"."+instanceName+":"+e.getMessage();
					}
				} catch (Exception msge) {
					msg = "BMXAA6359E - A runtime error for "+taskName+"."+instanceName+":"+e.getMessage();
				}
    			CRONTASKMGRLOGGER.error(msg);	
        	} 
    	}
    	
    	// Runs after the catch so that the end time is recorded for failed calls too.
    	if (keepHistory) 
    		recordEndActivity(taskName,  instanceName,  ct, activityStr[activity],  t, now);
    	if (CRONTASKMGRLOGGER.isDebugEnabled()) {
			String msg = "Method " + activityStr[activity] + " is called on "+taskName+"."+instanceName;
			CRONTASKMGRLOGGER.debug(msg);
		}
    }

    /**
     * Inserts one crontaskhistory row with starttime and endtime both set to start, numbering it
     * one above the highest sequence for this instance. Failures are only logged, so the action
     * still runs without history.
     */
    private void recordStartActivity (String taskName, String instanceName, CronTask ct, String act, Date start)
    {

    	PreparedStatement ps = null;
    	Connection con = null;
		ConnectionKey sKey = null;
    	try
    	{
    		// With no earlier history, the null-value function turns max(sequence) into 0, so the
    		// first row gets sequence 1.
    		String nvlfunc = SqlFormat.getNullValueFunction("max(sequence)", "0");
    		String nextVal;
    		// When getDBPlatform() returns 3, the sequence is written as "nextval for
    		// crontaskhistoryseq"; on any other platform it is written as
    		// crontaskhistoryseq.nextval.
    		if (DBManager.getDBPlatform()!=3)
    			nextVal="crontaskhistoryseq.nextval";
    		else
    			nextVal="nextval for crontaskhistoryseq";

    		String sql = null;
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
    		// When getDBPlatform() returns 2, the row is inserted with INSERT ... SELECT and an id
    		// from MaxSequence; on any other platform a scalar subquery supplies the sequence.
    		if (DBManager.getDBPlatform()!=2)
	    	{
	            sql = "insert into crontaskhistory (crontaskname,instancename,serverhost,servername,starttime,endtime,activity,sequence,crontaskhistoryid) values( ?,?,?,?,?,?,?, (select "+nvlfunc+"+1 from crontaskhistory where crontaskname=? and instancename=?), "+nextVal+")";
	    	} 
	    	else 
	    	{
	    		// the id is generated up front instead of taken from the sequence
	    		long uiqueID = MaxSequence.generateKey(con, "CRONTASKHISTORY", "CRONTASKHISTORYID");
	            // The SELECT aggregates without GROUP BY, so it returns one row even when the
	            // instance has no history yet, and the insert still happens.
	            sql = "insert into crontaskhistory (crontaskname,instancename,serverhost,servername,starttime,endtime,activity,sequence,crontaskhistoryid) select ?,?,?,?,?,?,?, "+nvlfunc+"+1, "+uiqueID+" from crontaskhistory where crontaskname=? and instancename=?";
	    	}

            ps = con.prepareStatement(sql);
			// endtime starts equal to starttime; recordEndActivity later overwrites it.
			Timestamp appServerTimeStamp = new Timestamp(start.getTime());
			// The last two values bind the task and instance filter of the sequence subquery in
			// both SQL forms.
			Object[] params = {taskName,instanceName,mxServer.getServerHost(),mxServer.getName(),
            		appServerTimeStamp,appServerTimeStamp,act,
            		taskName,instanceName};
            ps.setString(1,(String)params[0]);
            ps.setString(2,(String)params[1]);
            ps.setString(3,(String)params[2]);
            ps.setString(4,(String)params[3]);
            ps.setTimestamp(5,(Timestamp)params[4]);
            ps.setTimestamp(6,(Timestamp)params[5]);
            ps.setString(7,(String)params[6]);
            ps.setString(8,(String)params[7]);
            ps.setString(9,(String)params[8]);

    		if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) 
    		{
    			logSql(sql, con);
    			for (int i=0; i<params.length;i++) {
    				CRONTASKMGRSQLLOGGER.info(params[i]);
    			}
    		}
            ps.executeUpdate();
            con.commit();
    	}
    	catch (Exception e)
    	{
			CRONTASKMGRLOGGER.error(e);
    	}
    	finally 
    	{
    		try 
    		{
    			if (ps != null)
    				ps.close();
    		} 
    		catch (Exception ex) {}
    		try 
    		{
    			if (con != null)
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
    		} 
    		catch (Exception ex) {}
    	}
    }

    /**
     * Completes the row written by recordStartActivity. It finds the row by task, instance, host,
     * server, activity label and starttime, then sets endtime to now, and runtimeerror as well
     * when the call failed.
     */
    private void recordEndActivity (String taskName, String instanceName, CronTask ct, String act, Throwable t, Date start)
    {
    	PreparedStatement ps = null;
    	Connection con = null;
		ConnectionKey sKey = null;
    	try
    	{
    		String sql;
			// The error form has one extra leading parameter, which is why every later index is
			// shifted by argOffset.
			if (t == null)
    			sql = "update crontaskhistory set endtime=? where crontaskname=? and instancename=? and serverhost=? and servername=? and activity=? and starttime=?";
    		else
    			sql = "update crontaskhistory set runtimeerror=?, endtime=? where crontaskname=? and instancename=? and serverhost=? and servername=? and activity=? and starttime=?";
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            ps = con.prepareStatement(sql);
            int argOffset = 0;
            String err = null;
            if (t != null)
            {
            	// Example: a Throwable with message "x" and a cause with message "y" gives "x",
            	// then the localized caused-by text, then "y".
            	argOffset=1;
            	StringBuffer strb = new StringBuffer();
            	if (t.getMessage()!=null)
            		strb.append(t.getMessage());
            	if (t.getCause()!=null)
            	{
        			String msg;
    				try {
    					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager08").getMessage();
    					if (msg == null) {
    						msg = " BMXAA6361I - caused by: ";
    					}
    				} catch (Exception msge) {
    					msg = " BMXAA6361I - caused by: ";
    				}
            		strb.append(msg);
            		strb.append(t.getCause().getMessage());
            	}
            	err = strb.toString();
            	ps.setString(1,err);
        		if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) 
        			CRONTASKMGRSQLLOGGER.info(err);
            }
            // The start date passed in must be the same instant used for the insert, or the
            // starttime match finds no row.
            Object[] params = { new Timestamp(mxServer.getDate().getTime()),taskName,instanceName,mxServer.getServerHost(),mxServer.getName(),act,new Timestamp(start.getTime()) };
            ps.setTimestamp(1+argOffset,(Timestamp)params[0]);
            ps.setString(2+argOffset,(String)params[1]);
            ps.setString(3+argOffset,(String)params[2]);
            ps.setString(4+argOffset,(String)params[3]);
            ps.setString(5+argOffset,(String)params[4]);
            ps.setString(6+argOffset,(String)params[5]);
            ps.setTimestamp(7+argOffset,(Timestamp)params[6]);

    		if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) 
    		{
    			logSql(sql, con);
    			if (t!=null)
    				CRONTASKMGRSQLLOGGER.info(err);
    			for (int i=0; i<params.length;i++) {
    				CRONTASKMGRSQLLOGGER.info(params[i]);
    			}
    		}
            ps.executeUpdate();
            con.commit();
    	}
    	catch (Exception e)
    	{
			CRONTASKMGRLOGGER.error(e);
    	}
    	finally 
    	{
    		try 
    		{
    			if (ps != null)
    				ps.close();
    		} 
    		catch (Exception ex) {}
    		try 
    		{
    			if (con != null)
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
    		} 
    		catch (Exception ex) {}
    	}

    }

    /**
     * Does nothing unless the instance has autoremoval set, or if reading that flag fails.
     * Otherwise it runs the task's beforeRemoval, clears active, deletes the row and saves. Once
     * the row is gone, the thread's next claim finds an empty instance set and stops itself.
     */
    public void handleAutoRemoval(CronTask cronTask)
    {
    	CrontaskInstanceRemote instance = cronTask.getCrontaskInstance();
    	String name = null;
    	
    	try
    	{
    		if (!instance.getBoolean("autoremoval"))
    		{
    			return;
    		}
    	}
    	catch (Exception e)
    	{
    		return;
    	}
    	try
    	{
    		name = instance.getId();
    		
    		//let's do tasks needed before removal
    		cronTask.beforeRemoval();
    		// Active is cleared before the delete and saved in the same save call.
    		instance.setValue("active", false);
    		instance.delete(2L);
    		instance.getThisMboSet().save();
    		
            CRONTASKMGRLOGGER.info((new MXApplicationException("system", "cronTaskInstanceRemoved", new String[] {
                    name
                })).getMessage());
		}
        catch (Exception e)
        {
        	if (CRONTASKMGRLOGGER.isErrorEnabled())
        		CRONTASKMGRLOGGER.error(new MXApplicationException("system","failAutoRemoval",new String[] {name}, e));
        }
    }

    /**
     * Builds a fresh instance set through the SYSTEM service as the system user, filtered by task
     * and instance name, and returns its first row. Callers such as resumeCrontasks check the
     * result for null.
     */
    public CrontaskInstanceRemote getInstanceMbo(String taskName, String instanceName) throws MXException, RemoteException
    {
        MboSetRemote insts = ((AppServiceRemote)mxServer.lookup("SYSTEM")).getMboSet("crontaskinstance", mxServer.getSystemUserInfo());
        SqlFormat sqf = new SqlFormat("crontaskname=:1 and instancename=:2");
        sqf.setObject(1, "CRONTASKINSTANCE", "CRONTASKNAME", taskName);
        sqf.setObject(2, "CRONTASKINSTANCE", "INSTANCENAME", instanceName);
        insts.setWhere(sqf.format());
        return (CrontaskInstanceRemote) insts.getMbo(0);
    }

    /**
     * Background loop: it waits the start-up delay and then, every monitorInterval seconds,
     * applies reload requests, purges stale sessions and optionally logs statistics. Any Throwable
     * is logged and the loop goes on unless the thread is marked for shutdown.
     */
    class MonitorThread extends MaximoThread 
    {
    	/**
    	 * Watermark for reload requests. It starts at the server time when the thread is created,
    	 * so only requests made later are seen. checkCrontaskUpdates returns the next value, and
    	 * resumeCrontasks reads it.
    	 */
    	private Date lastChecked = null;
    	
    	String lastInstances = null;
    	CronTaskManager manager;

        /**
         * The manager reference is used for admin-mode checks and checkCrontaskUpdates; the other
         * helper calls go through the enclosing instance.
         */
        public MonitorThread(CronTaskManager cm)
        {
            super("CrontaskMonitorThread");
            this.manager = cm;
            try {
            lastChecked = MXServer.getMXServer().getDate();
            }catch (Exception e) 
            {
            	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
            		CRONTASKMGRLOGGER.error(e.getMessage(), e);
            }
            
        }

        public void run()
        {
        	try 
        	{
            	// With the default delay this is 60020 ms, 20 ms later than a cron thread's own
            	// start-up wait.
            	Thread.sleep(cronTaskInitDelay * 1000+20);
        	} 
        	catch (Throwable e) 
        	{
            	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
            		CRONTASKMGRLOGGER.error(e.getMessage(), e);
            	// An interruption during the first wait ends the thread only when it is marked;
            	// otherwise it goes on into the loop.
            	if (isMarkedForShutDown()) 
            	{
            		return;
            	}
        	}
            
            while (true)
            {
            	try 
            	{
            		Thread.sleep(monitorInterval * 1000);
            		if (isMarkedForShutDown())
            		{
                    	if (CRONTASKMGRLOGGER.isInfoEnabled()) 
                    	{
                			String msg = "Crontask Monitor thread is shutting down";
                    		CRONTASKMGRLOGGER.debug(msg);
                    	}
            			return;
            		}
            		// During admin mode the watermark does not move, so reload requests made
            		// meanwhile are still newer than lastChecked and are applied once admin mode
            		// ends.
            		if (!manager.mxServer.isAdminModeOn(false) && !manager.mxServer.isAdminModePending()) {
            			lastChecked = manager.checkCrontaskUpdates(lastChecked);
            		}
            		// Runs on every pass, admin mode or not.
            		removeDeadSessions();
            		// When the server's printMboCount flag is set, each pass also logs memory
            		// figures, this server's taskscheduler rows and session counts.
            		if (mxServer.printMboCount) 
            		{
            			MXServer.getMXServer().getMboCount();
	                    Runtime runtime = Runtime.getRuntime();
	        			Object[] params = { runtime.totalMemory()+"", runtime.freeMemory()+"" };
	        			String retVal;
						try {
							retVal = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager14").getMessage(params);
							if (retVal == null) {
								retVal = "BMXAA6367I - Total memory = " + runtime.totalMemory() + ". Memory available = " + runtime.freeMemory();
							}
						} catch (Exception msge) {
							retVal = "BMXAA6367I - Total memory = " + runtime.totalMemory() + ". Memory available = " + runtime.freeMemory();
						}
	            		printTaskSchedulerInfo();  
	            		printMaxsessionInfo();  
	            		MAXIMOLOGGER.info(retVal);
            		}
            	}
            	catch (Throwable e) 
            	{
                	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
                		CRONTASKMGRLOGGER.error(e.getMessage(), e);
                	if (isMarkedForShutDown()) 
                	{
                    	if (CRONTASKMGRLOGGER.isInfoEnabled()) {
                			String msg;
        					try {
        						msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager15").getMessage();
        						if (msg == null) {
        							msg = "BMXAA6368I - The cron task monitor thread is shutting down.";
        						}
        					} catch (Exception msge) {
        						msg = "BMXAA6368I - The cron task monitor thread is shutting down.";
        					}
                        	CRONTASKMGRLOGGER.info(msg);
                    	}
                		return;
                	}
                	// Only a marked thread returns here; any other error is logged and the loop
                	// goes on.
                	continue;
            	}
            }//end while
        }

        /**
         * Uses a pooled system connection for the server's session cleanup; errors are rolled back
         * and not logged.
         */
        public void removeDeadSessions()
        {
        	Connection con = null;
    		ConnectionKey sKey = null;
            try
            {
                sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
                con = MXServer.getMXServer().getDBManager().getConnection(sKey);
           		if (con != null) {
           			mxServer.removeMaxSessionEntriesDeadForAnHour(con);
           		}
            }
            catch ( Exception ex )
            {
                try 
                {
                	if ( con != null )
                		con.rollback();
                }
                catch ( Exception ex1 ) {}
            } finally {
        		try {
        			if ( con != null )
        				MXServer.getMXServer().getDBManager().freeConnection(sKey);
        		} catch ( Exception ex ) {}
            }        	
        }
        /**
         * Counts non-system sessions per host and server and logs one line for each plus a total.
         * Example: rows (h1,s1,3) and (h1,s2,2) give two lines and a total of 5.
         */
        public void printMaxsessionInfo()
        {
        	PreparedStatement s = null;
        	ResultSet rs = null;
        	Connection con = null;
    		ConnectionKey sKey = null;
            try
            {
                sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
                con = MXServer.getMXServer().getDBManager().getConnection(sKey);
           		if (con != null) {
           			String sql="select serverhost,servername,count(*) from maxsession where issystem = 0 group by serverhost,servername ";
           			s = con.prepareStatement(sql);
           			if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) {
               			logSql(sql, con);
           			}
           			rs = s.executeQuery();
           			// Added up while reading the rows, so the total covers only the groups that
           			// were returned.
           			int totalCount = 0;
           			while (rs.next()) {
           				String serverHost = rs.getString(1);
           				String serverName = rs.getString(2);
           				int count = rs.getInt(3);
           				totalCount = totalCount + count;
               			Object[] params = { serverHost, serverName, count+"" };
               			String msg;
    					try {
    						msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager16").getMessage(params);
    						if (msg == null) {
    							msg = "BMXAA6369I - Server host: "+serverHost+". Server name: "+serverName+". Number of users: "+count;
    						}
    					} catch (Exception msge) {
    						msg = "BMXAA6369I - Server host: "+serverHost+". Server name: "+serverName+". Number of users: "+count;
    					}
                		MAXIMOLOGGER.info(msg);
           			}
           			Object[] params = { totalCount+"" };
           			String msg;
					try {
						msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager17").getMessage(params);
						if (msg == null) {
							msg = "BMXAA6370I - Total number of users connected to the system: "+totalCount;
						}
					} catch (Exception msge) {
						msg = "BMXAA6370I - Total number of users connected to the system: "+totalCount;
					}
           			MAXIMOLOGGER.info(msg);
           		}
            } 
            catch (SQLException e) 
            {
                try 
                {
                	if ( con != null )
                		con.rollback();
                }
                catch ( Exception ex1 ) {}
            }
            catch ( Exception ex )
            {
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager18").getMessage();
					if (msg == null) {
						msg = "BMXAA6371E - The maxsession information could not be written to the log file.";
					}
				} catch (Exception msge) {
					msg = "BMXAA6371E - The maxsession information could not be written to the log file.";
				}
                MAXIMOLOGGER.info(msg);
            } finally {
        		try {
	                if (rs != null)
	                    rs.close();
	            } catch (Exception ex) {}
	            try {
	                if (s != null)
	                    s.close();
	            } catch (Exception ex) {}
        		try {
        			if ( con != null )
        				MXServer.getMXServer().getDBManager().freeConnection(sKey);
        		} catch ( Exception ex ) {}
            }
        }

    	/**
    	 * Logs each taskscheduler row this server owns, with its last run. If there are none, it
    	 * logs that no cron task runs here.
    	 */
    	public void printTaskSchedulerInfo()
    	{
    		PreparedStatement s = null;
    		ResultSet rs = null;
    		Connection con = null;
    		ConnectionKey sKey = null;
    		try
    		{
    			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
    			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
    			if (con != null)
    			{
    				// Built the same way as the servername values written by the update methods,
    				// so the rows match.
    				String taskHostName = taskHost+mxServer.getName(); 
    				s = con.prepareStatement("select taskname, lastrun from taskscheduler where servername =?");
    				s.setString(1, taskHostName);
    				String hostName = mxServer.getServerHost();
    				String serverName = mxServer.getName();
    				if (CRONTASKMGRSQLLOGGER.isInfoEnabled()) {
    				    mxServer.getCronTaskManager().logSql("select taskname, lastrun from taskscheduler where servername =?", con);   					
    				}
    				rs = s.executeQuery();
    				boolean cronTaskFound = false;
    				while (rs.next()) 
    				{
    					cronTaskFound = true;
    					String taskname = rs.getString(1);
    					String lastRun = rs.getString(2);
    					Object[] params = { hostName, serverName, taskname, lastRun };
    					String msg;
						try {
							msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager19").getMessage(params);
							if (msg == null) {
								msg = "BMXAA6372I - Host name: "+hostName+". Server name: "+serverName+". Cron task name: "+taskname+". Last run: "+lastRun;
							}
						} catch (Exception msge) {
							msg = "BMXAA6372I - Host name: "+hostName+". Server name: "+serverName+". Cron task name: "+taskname+". Last run: "+lastRun;
						}
    					MAXIMOLOGGER.info(msg);
    				}
    				// Without this flag, an empty result would log nothing.
    				if (!cronTaskFound) {
    					Object[] params = { hostName, serverName };
    					String msg;
						try {
							msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager20").getMessage(params);
							if (msg == null) {
								msg = "BMXAA6373I - No cron task is running for host name "+hostName+" server name "+serverName;
							}
						} catch (Exception msge) {
							msg = "BMXAA6373I - No cron task is running for host name "+hostName+" server name "+serverName;
						}
    					MAXIMOLOGGER.info(msg);
    				}
    			}
    		} 
    		catch (SQLException e)
    		{
    			try 
    			{
    				if ( con != null )
    					con.rollback();
    			}
    			catch ( Exception ex1 ) {}
    		}
    		catch ( Exception ex )
    		{
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager21").getMessage();
					if (msg == null) {
						msg = "BMXAA6374E - The task scheduler information could not be written to the log.";
					}
				} catch (Exception msge) {
					msg = "BMXAA6374E - The task scheduler information could not be written to the log.";
				}
    			MAXIMOLOGGER.info(msg);
    		} 
    		finally 
    		{
    			try 
    			{
    				if (rs != null)
    					rs.close();
    			} catch (Exception ex) {}
    			try 
    			{
    				if (s != null)
    					s.close();
    			} catch (Exception ex) {}
    			try 
    			{
    				if ( con != null )
    					MXServer.getMXServer().getDBManager().freeConnection(sKey);
    			} catch ( Exception ex ) {}
    		}
    	}
    }
  
    /**
     * Heartbeat thread: after the start-up delay it calls updateTimestampForServer and then sleeps
     * one minute, again and again. The shutdown mark is checked only at the top of each loop.
     */
    class CronIncrementThread extends MaximoThread
    {
    	public CronIncrementThread()
    	{
    	    super("CronIncrementThread");
    	}

    	public void run()
    	{
    		try
    		{
    			// An interruption during this first wait ends the thread only when it is marked
    			// for shutdown.
    			Thread.sleep(cronTaskInitDelay*1000);
    		}
    		catch (Exception e) 
    		{
    			if (isMarkedForShutDown()) return;
    		}
    		while (true) 
    		{
    			try 
    			{
    				if (isMarkedForShutDown())
    				{
    					return;
    				}
    			}
    			catch (Exception e) 
    			{
    				if (isMarkedForShutDown()) return;
    			}
    			try
    			{
    				// If this throws, the catch below logs the error and still waits one minute,
    				// so failures do not make the loop spin.
    				updateTimestampForServer();
    				Thread.sleep(1000*60);
    			}
    			catch (InterruptedException ei) 
    			{
    			}
    			catch (Throwable t)
    			{
        	    	// Covers everything other than InterruptedException; an interruption skips the
        	    	// rest of the wait and goes straight back to the shutdown check.
        	    	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
        	    		CRONTASKMGRLOGGER.error(t.getMessage(), t);
    				try 
    				{ 
    					Thread.sleep(1000*60);
    				} 
    				catch (InterruptedException ei) {}
    			}
    		}
    	}
    }


    /**
     * Runs one cron task instance. It initialises, then repeatedly sleeps until the next scheduled
     * date, claims the run in taskscheduler, runs the action and computes the next sleep. It ends
     * after STOP when marked or when a reload fails, and finally removes its own table entry.
     */
    class CronThread extends MaximoThread
    {
        public CronTask cronTask;
        String taskName;
        String instanceName;
        /**
         * Parsed schedule set by initialzeCronTaskInfo and reused after every run to compute the
         * next date.
         */
        DateSelectorUtil scheduleObj = null;
        /**
         * Set by checkCrontaskUpdates when a reload is requested while the thread is busy. The
         * next loop pass clears it and calls reInitCrontask.
         */
        boolean pendingUpdate = false;
        /**
         * True only during the sleep, so the monitor and suspendCrontasks interrupt a thread only
         * while it waits and never during an action.
         */
        boolean isSleeping = false;
        /**
         * After the base sleep, the thread keeps waiting until this date; null means no extra
         * wait.
         */
        Date nextScheduleDate = null;

        CronThread(CronTask cronTask, String task, String instName)
        {
            super (task+"."+instName);
            this.cronTask = cronTask;
            this.taskName=task;
            this.instanceName=instName;
            pendingUpdate = false;
            isSleeping = false;
        }
        
        void setPendingUpdate(boolean flag) {
        	this.pendingUpdate = flag;
        }

        boolean getIsSleeping()
        {
            return isSleeping;
        }
        /**
         * Shares cronTaskInitDelay, the tables and the history methods with the manager. All
         * lifecycle calls go through callCronMethod, so task errors never end the thread directly.
         */
        public void run()
        {
        	boolean initCorrect;
        	nextScheduleDate = null;
        	try 
        	{
        		// The instance row is fetched before the start-up wait. If either step fails, the
        		// error is logged; a marked thread then drops its entry and exits without INIT,
        		// and an unmarked one carries on.
        		cronTask.setCrontaskInstance(getInstanceMbo(taskName, instanceName));
        		Thread.sleep(cronTaskInitDelay * 1000);
        	}
            catch (Throwable t)
            {
            	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
            		CRONTASKMGRLOGGER.error(t.getMessage(), t);
            	if (isMarkedForShutDown()) 
            	{
            		cronThreads.remove(taskName+"."+instanceName);
                	return;
            	}
            }

            //lets's init
            try 
            {
            	// INIT runs only once per task object, even when the same object is reactivated
            	// with a new thread.
            	callCrontaskInit(this.cronTask);
            }
            catch (Exception e) 
            {
            	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
            		CRONTASKMGRLOGGER.error(e);
            }
            // If this returns false, the failure is logged and the loop below is skipped, so the
            // thread goes straight to removing its entry.
            initCorrect = initialzeCronTaskInfo(this.taskName, this.instanceName);
            if (initCorrect)
            {
                //lets's do start
                callCronMethod(taskName, instanceName, cronTask, START);
            }
            else
            {
            	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
            	{
        			Object[] params = { instanceName };
        			String msg;
					try {
						msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager09").getMessage(params);
						if (msg == null) {
							msg = "BMXAA6362E - The initialization of cron task "+instanceName+" failed.";
						}
					} catch (Exception msge) {
						msg = "BMXAA6362E - The initialization of cron task "+instanceName+" failed.";
					}
    				CRONTASKMGRLOGGER.info(msg);        		
            	} 
            }

            // initCorrect never changes inside the loop; the loop ends only through break.
            while (initCorrect)
            {
            	if (!isMarkedForShutDown())
            	{
					try
					{
						boolean justbreak = false;
						// Handles reload requests that came in while the thread was busy. If the
						// reload fails, the thread sends STOP and exits.
						while (this.pendingUpdate == true)
						{
							setPendingUpdate(false);
							if (!CronTaskManager.this.reInitCrontask(this.cronTask))
							{
								justbreak = true;
								break;
							}
						}

						if (justbreak == true)
						{
							CronTaskManager.this.callCronMethod(taskName, instanceName,this.cronTask, STOP);
							break;
						}
						isSleeping = true;
						try
						{
							// The base sleep set by initialzeCronTaskInfo or by the previous pass.
							Thread.sleep(cronTask.getSleepTime());
							// Example: base sleep 1000 ms with the next date 30 s away adds one
							// more sleep of about 29 s. A date already reached ends the wait.
							while (nextScheduleDate != null) {
								long diff = nextScheduleDate.getTime() - mxServer.getDate().getTime();
								if (diff <= 0) break;
								Thread.sleep(diff);
							}
						}
						catch (InterruptedException ei)
						{
						    // When marked, the interruption means shutdown and the thread sends
						    // STOP and exits. Otherwise it is a reload request: the instance is
						    // reinitialised and the loop starts again without running the action.
						    if (isMarkedForShutDown())
						    {
						    	CronTaskManager.this.callCronMethod(taskName, instanceName,this.cronTask, STOP);
						    	break;
						    }
						    else
						    {
						    	isSleeping = false;
								if (CronTaskManager.this.reInitCrontask(this.cronTask)) continue;
								else break;
							}
						}
						isSleeping = false;
					}
					catch(Throwable e)
					{
						if (CRONTASKMGRLOGGER.isInfoEnabled()) 
							CRONTASKMGRLOGGER.info(e.getMessage(), e);
						// Other errors are logged. A marked thread stops; an unmarked one goes on
						// to the claim step.
						if (isMarkedForShutDown())
						{
		            		callCronMethod(taskName, instanceName, cronTask, STOP);
							if (CRONTASKMGRLOGGER.isInfoEnabled()) 
							{
			        			Object[] params = { instanceName };
			        			String msg;
								try {
									msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager10").getMessage(params);
									if (msg == null) {
										msg = "BMXAA6363I - Cron task "+instanceName+" is shutting down.";
									}
								} catch (Exception msge) {
									msg = "BMXAA6363I - Cron task "+instanceName+" is shutting down.";
								}
				                CRONTASKMGRLOGGER.info(msg);
							}
		                	break;
						}
					}
					try
					{
						// Claim step: each server that passes isOKToRun tries to move the seed
						// forward, and only the one whose update matches a row runs the action.
						int retUpdate = 0;
						long diff = 0;
						long currentTime = MXServer.getMXServer().getDate().getTime();
						// The value returned is the heartbeat servertimestamp, not lastrun, so
						// diff is the age of the owner's heartbeat. The call also refreshes
						// DBLastSeed for the takeover guard.
						Date lastRun = getLastTaskInfo(cronTask,taskName,instanceName);
						if (lastRun != null){
							diff = currentTime - lastRun.getTime();
						}

						if (cronTask.isOKToRun(mxServer))
						{
							// A heartbeat under 300000 ms (five minutes) means the owner is alive,
							// so only the owner may claim. Example: an owner silent for six
							// minutes gives diff 360000, and the takeover update is used.
							if (diff < 5*60*1000)
							{
								retUpdate = updateTaskInfoByOwner(cronTask,taskName, instanceName);
							}
							else
							{
								retUpdate = updateTaskInfoByAnotherServer(cronTask,taskName, instanceName);
							}
							// Nonzero means this server claimed the run and must perform it.
							if (retUpdate != 0) 
							{
								MboRemote instanceRemote = null;
								// The instance and its parameters are reloaded under the task's
								// lock, which updateTimestampForServer also takes around
								// isOKToRun.
								synchronized (cronTask) 
								{
									MboSetRemote instanceSet = cronTask.getCrontaskInstance().getThisMboSet();
									instanceSet.reset();
									// An empty set means the instance row is gone, for example
									// after autoremoval, so the thread marks itself, sends STOP
									// and leaves the loop.
									if (instanceSet.isEmpty())
									{
										this.markShutdown();
										CronTaskManager.this.callCronMethod(taskName, instanceName,this.cronTask, STOP);
										break;
									}
									instanceRemote = instanceSet.getMbo(0);
									cronTask.setCrontaskInstance((CrontaskInstanceRemote) instanceRemote);
									MboSetRemote msr = cronTask.getCrontaskInstance().getParameterSet();
									msr.reset();
									// The loop has no body: it reads the parameter rows by index
									// until getMbo returns null and then closes the set.
									for (int i=0;msr.getMbo(i)!= null;i++);
									msr.close();
								}
                            	if (CRONTASKMGRLOGGER.isInfoEnabled())
                            	{
    	                			Object[] params = { instanceRemote.getString("CRONTASKNAME"), instanceRemote.getString("INSTANCENAME") };
    	                			String msg;
									try {
										msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager11").getMessage(params);
										if (msg == null) {
											msg = "BMXAA6364I - Cron task instance ["+instanceRemote.getString("CRONTASKNAME")+"] "+"["+instanceRemote.getString("INSTANCENAME")+"] is starting.";
										}
									} catch (Exception msge) {
										msg = "BMXAA6364I - Cron task instance ["+instanceRemote.getString("CRONTASKNAME")+"] "+"["+instanceRemote.getString("INSTANCENAME")+"] is starting.";
									}
                            		CRONTASKMGRLOGGER.info(msg);        		
                            	}

                                // The duration is logged in whole seconds through integer
                                // division; for example 2500 ms is logged as 2.
                                long startExecTime = System.currentTimeMillis();
                                //do the task!
                                callCronMethod(taskName, instanceName, cronTask, ACTION);
                                long endExecTime = System.currentTimeMillis();

                                if (CRONTASKMGRLOGGER.isInfoEnabled())
                                {
                        			Object[] params = { instanceRemote.getString("CRONTASKNAME"), instanceRemote.getString("INSTANCENAME"), ((endExecTime - startExecTime) / 1000)+"" };
                        			String msg;
									try {
										msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager12").getMessage(params);
										if (msg == null) {
	                                		msg = "BMXAA6365I - Cron task instance: ["+instanceRemote.getString("CRONTASKNAME")+"] "+"["+instanceRemote.getString("INSTANCENAME")+"] completed in "+(endExecTime-startExecTime)/1000+" seconds.";
										}
									} catch (Exception msge) {
                                		msg = "BMXAA6365I - Cron task instance: ["+instanceRemote.getString("CRONTASKNAME")+"] "+"["+instanceRemote.getString("INSTANCENAME")+"] completed in "+(endExecTime-startExecTime)/1000+" seconds.";
									}
                                		CRONTASKMGRLOGGER.info(msg);        		
                                }
                                // Runs after the action has completed and only on the server that
                                // claimed the run.
                                handleAutoRemoval(cronTask);
							}
						}
						// Incremented on every pass, whether or not this server claimed.
						// getLastRunTime then returns lastrun only when the row's seed equals the
						// new value.
						cronTask.setLastSeed(cronTask.getLastSeed() + 1);
						Date d = getLastRunTime(cronTask,taskName,instanceName);
						// Without a matching lastrun, the next date is computed from the current
						// server time.
						Date nextScheduled = DateSelectorUtil.getNextPreviewDate(Locale.getDefault(), TimeZone.getDefault(), d==null ? mxServer.getDate() : d, scheduleObj);
						this.nextScheduleDate = nextScheduled;
						long sleepingTime = DateSelectorUtil.getSleepingTimeInMilliSecond(nextScheduled, d==null ? mxServer.getDate() : d);
						// Same formula as initialzeCronTaskInfo: (next − last) − (now − last),
						// which is next − now.
						if (d!=null)
                        	sleepingTime = sleepingTime - (mxServer.getDate().getTime() - d.getTime());
                        if (CRONTASKMGRLOGGER.isInfoEnabled())
                        {
							CRONTASKMGRLOGGER.info((new MXApplicationException("system", "calculateNextRun", new Object[] {Integer.valueOf(Thread.currentThread().hashCode()), cronTask.getCrontaskInstance().getString("CRONTASKNAME"), cronTask.getCrontaskInstance().getString("INSTANCENAME"), d, nextScheduled, Long.valueOf(sleepingTime > 0 ? sleepingTime : 1000)})).getMessage());
                        }

                        // A zero or negative sleep is replaced by 1000 ms, so a missed date runs
                        // one second later.
                        if (sleepingTime > 0)
						{
							cronTask.setSleepTime(sleepingTime);
						}
                        else
						{
							cronTask.setSleepTime(1000);
						}
					}
					catch(Throwable t)
					{
						if (CRONTASKMGRLOGGER.isErrorEnabled()) 
							CRONTASKMGRLOGGER.error(t.getMessage(), t);
						// A failed pass waits one second before the loop tries again, so errors do
						// not make it spin.
						try { Thread.sleep(1000); } catch(Exception e) {}
					}
				}
				else
				{
            		// A thread that finds itself marked at the top of the loop sends STOP once and
            		// exits.
            		callCronMethod(taskName, instanceName, cronTask, STOP);
                	break;
				}
            }//end while
        	// The thread drops its own map entry on exit, unless a newer thread has already
        	// replaced it. Only then do activate and checkCrontaskUpdates treat the key as free and
        	// start a new thread.
        	synchronized (CronTaskManager.this.cronThreads)
        	{
        		if (CronTaskManager.this.cronThreads.get(taskName+"."+instanceName) == this)
        			CronTaskManager.this.cronThreads.remove(taskName+"."+instanceName);
        	}
    	}
    }
    
    /**
     * Runs a task's SHUTDOWN on its own thread. With a null task, as created in configure, it does
     * nothing.
     */
    class CronShutdownThread extends MaximoThread
    {
    	CronTask cronTask = null;
    	CronShutdownThread (CronTask cronTask)
        {
    	   super("CronShutdownThread");
    	   this.cronTask = cronTask;
        }

  	   public void run()
  	   {
  		   if (cronTask != null) 
  		   {
  			   String taskName = null;
  			   String instanceName = null;
  			   try {
  				   taskName = cronTask.getCrontaskInstance().getString("crontaskname");
  				   instanceName = cronTask.getCrontaskInstance().getString("instancename");
	  		   } catch (Exception e) { 
	  			 FixedLoggers.CRONTASKMGRLOGGER.error(e);
	  		   }
  			   // If reading the names failed, null names are passed and appear as such in messages
  			   // and history.
  			   callCronMethod(taskName, instanceName, cronTask, SHUTDOWN);
  		   }
  	   }
    }

    /**
     * Only marks the thread for shutdown. It neither interrupts nor removes the entry; the entry
     * disappears when the thread exits. The task must be in cronTasks, so a thread created by add
     * alone is not marked.
     */
    public void deactivate(String taskName, String instName)
    {
		if (cronTasks == null || cronThreads == null)
			return;
		
		String key = taskName + "." + instName;
		if (key == null)
			return;

		CronTask cronTask = this.cronTasks.get(key);

		if (cronTask != null)
		{
			CronThread ct = this.cronThreads.get(key);
			if (ct!= null)
			{
				// A sleeping thread sees the mark only after it wakes, which is why
				// suspendCrontasks and checkCrontaskUpdates interrupt sleeping threads themselves.
				ct.markShutdown();
			}
		}
    }

    /**
     * Starts a thread for an instance unless the do-not-run settings exclude it. A new task goes
     * through loadCrontask; a known task gets a fresh thread that replaces any entry, including
     * one still shutting down, whose exit then leaves the new entry in place.
     */
    public void activate(CrontaskInstanceRemote inst) throws MXException,RemoteException
    {
    	String crontaskName = inst.getString("crontaskname");
    	String instanceName = inst.getString("instancename");
    	String className = inst.getCrontaskClass();
    	
    	if (this.excludedByDoNotRunList(crontaskName, instanceName)) return;
        CronTask cronTask = cronTasks.get(crontaskName+"."+instanceName);
        // If loadCrontask could not create the class, no thread entry exists and the start call
        // below throws to the caller.
        if (cronTask == null)
        {
        	loadCrontask(crontaskName,instanceName, className);
        }
        else
        {
        	if (cronThreads.get(crontaskName+"."+instanceName) != null) {
            	String msg = "*&^*^&%$&^$#%$@#T$%@#$#@#@$#@ thread already there "+crontaskName+"."+instanceName;
            	System.out.println(msg);
        	}
        	this.cronThreads.put(crontaskName+"."+instanceName, new CronThread(cronTask, crontaskName, instanceName));
        }
        cronTask = this.cronTasks.get(crontaskName+"."+instanceName);
    	// Starts whichever thread now holds the key.
    	this.cronThreads.get(crontaskName+"."+instanceName).start();
    }

    /**
     * Applies instances whose reloadreqtime is after the watermark, starting, stopping, waking or
     * flagging their threads. It returns the server time taken before the rows are read, so a
     * request saved during this pass is seen again on the next one.
     */
    public synchronized Date checkCrontaskUpdates(Date lastChecked) 
    {
    	Date thisChecked = lastChecked;
    	try {
    		UserInfo ui = mxServer.getSystemUserInfo();
    		SqlFormat sqf;
    		sqf = new SqlFormat (ui, "reloadreqtime>:1");
    		sqf.setTimestamp(1, lastChecked);
    		MboSetRemote insts = mxServer.getMboSet("crontaskinstance", ui);
    		insts.setWhere(sqf.format());
    		CrontaskInstanceRemote inst = null;
    		thisChecked = MXServer.getMXServer().getDate();

    		inst = (CrontaskInstanceRemote) insts.getMbo(0);
    		for (int i=0 ; (inst = (CrontaskInstanceRemote) insts.getMbo(i)) != null; i++) 
    		{
    			String name = inst.getString("crontaskname");
    			String instName = inst.getString("instancename");
    			String key = name + "." + instName;
    			
    			// An excluded instance with no thread needs no action.
    			if (excludedByDoNotRunList(name, instName) && cronThreads.get(key)==null) continue;
    			
        		// A running thread whose instance became inactive or excluded is marked and, if
        		// sleeping, woken so that it stops now.
        		if (cronThreads.get(key) != null && (!inst.getBoolean("active") || this.excludedByDoNotRunList(name, instName))) 
        		{
        			if (!cronThreads.get(key).isMarkedForShutDown()) {
	        			CronThread ct = cronThreads.get(key);
	        			deactivate(name, instName);
	        			if (ct.isSleeping) 
	            		{
	            			ct.interrupt();
	            		}

        			}
        		}
        		else if (cronThreads.get(key) == null && inst.getBoolean("active")) 
        			{
        				// Re-fetched so that activate works with a current copy of the row.
        				inst = getInstanceMbo(inst.getString("crontaskname"), inst.getString("instancename"));
        				activate (inst);
        			}
        		else if (cronThreads.get(key) != null && inst.getBoolean("active"))
	        			{
        				// The thread is still stopping, so a new thread cannot be started yet.
        				// Requesting the reload again stamps a newer reloadreqtime, and a later
        				// pass starts the new thread once the old entry is gone.
        				if (cronThreads.get(key).isMarkedForShutDown()) 
    	        		{
    	        			boolean keepTrying = true;
    	        			// Up to 20 tries, 500 ms apart, while the save fails with MXException,
    	        			// for at most about 10 s of waiting.
    	        			for (int j = 0; j < 20 && keepTrying ; j++) 
        					{
	    	        			try 
    	    					{
	    	        				inst = getInstanceMbo(inst.getString("crontaskname"), inst.getString("instancename"));
	    	        				inst.requestReload();
	    	        				inst.getThisMboSet().save();
	    	        				keepTrying = false;
	    	        			} 
	    	        			catch (MXException e) 
	    	        			{
	    	        				Thread.sleep(500);
	    	        			}
        					}
    		        	} 
        				else 
        				{
            				CronThread ct = cronThreads.get(key);
                			// A sleeping thread is woken and reinitialises at once; a busy thread
                			// is flagged and reinitialises before its next sleep.
                			if (ct.isSleeping) 
                			{
                				ct.interrupt();
                			}
            				else
            				{
            					ct.setPendingUpdate(true);
            				}
		        		}
	        		}
    		}
    	}
    	catch (Throwable t) {
        	if (CRONTASKMGRLOGGER.isErrorEnabled()) 
        		CRONTASKMGRLOGGER.error(t.getMessage(), t);
    	}
    	// On error, whatever watermark had been reached is returned.
    	return thisChecked;
    }

    // re-applies the do-not-run list to the running and the active cron task instances
    private void doNotRunChanged()
    {
    	// Does nothing during admin mode. If the admin-mode check itself throws, the error is
    	// logged and the method goes on.
    	try {
    		if (mxServer.isAdminModePending() || mxServer.isAdminModeOn(false)) return;
    	} catch (Exception e) {
    		CRONTASKMGRLOGGER.error(e);
    	}
    	// Names are collected first and deactivated afterwards, so no table entry changes during
    	// the enumeration.
    	ArrayList<String[]> names = new ArrayList<String[]>();
    	Enumeration enumit = this.cronThreads.elements();
    	while (enumit.hasMoreElements())
    	{
    		CronThread ct = (CronThread) enumit.nextElement();
    		if (excludedByDoNotRunList(ct.taskName, ct.instanceName)) {
    			names.add(new String[] { ct.taskName, ct.instanceName });
    		}
    	}
    	for (int i=0; i<names.size(); i++)
    	{
    		deactivate(names.get(i)[0], names.get(i)[1]);
    		if (CRONTASKMGRLOGGER.isInfoEnabled()) 
    		{
    			Object[] params = { names.get(i)[0], names.get(i)[1] };
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager23").getMessage(params);
					if (msg == null) {
						msg = "BMXAA6376I - Deactivating "+names.get(i)[0]+"."+names.get(i)[1];
					}
				} catch (Exception msge) {
					msg = "BMXAA6376I - Deactivating "+names.get(i)[0]+"."+names.get(i)[1];
				}
    			CRONTASKMGRLOGGER.info(msg);
    		}
    	}
    	// Then starts every active instance that has no thread, or whose thread is being shut
    	// down, unless it is still excluded.
    	try {
    		UserInfo ui = mxServer.getSystemUserInfo();
    		SqlFormat sqf = new SqlFormat(ui, "active=:yes");
    		MboSetRemote insts = mxServer.getMboSet("crontaskinstance", ui);
    		insts.setWhere(sqf.format());
    		CrontaskInstanceRemote inst = null;
    		insts.getMbo(0);
    		for (int i=0 ; (inst = (CrontaskInstanceRemote) insts.getMbo(i)) != null; i++) 
    		{
    			String name = inst.getString("crontaskname");
    			String instName = inst.getString("instancename");
    			String key = name + "." + instName;
    			// For a marked thread, activate puts a new thread in place of the old entry.
    			if ((!cronThreads.containsKey(key) || cronThreads.get(key).isMarkedForShutDown()) && !excludedByDoNotRunList(name, instName))
    			{
    				activate(inst);
    				if (CRONTASKMGRLOGGER.isInfoEnabled()) 
    				{
    					Object[] params = { key };
    					String msg;
    					try {
    						msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager24").getMessage(params);
    						if (msg == null) {
    							msg = "BMXAA6377I - Activating "+key;
    						}
    					} catch (Exception msge) {
    						msg = "BMXAA6377I - Activating "+key;
    					}
    					CRONTASKMGRLOGGER.info(msg);
    				}
    			}
    		}
    	}
    	catch (Exception e) {
    		CRONTASKMGRLOGGER.error(e);
    	}
    }

	/**
	 * Builds one SQL log line from a user-and-SPID label, an application label and the statement
	 * text. The SPID comes only from ConRef connections and is empty otherwise. It logs at info
	 * level unconditionally; most callers check the level before calling.
	 */
	public void logSql(String sql, Connection con) throws RemoteException, MXException 
	{
		StringBuffer logLine = new StringBuffer();
		String spidStr="";
		if (con instanceof ConRef) {
			spidStr=((ConRef)con).getSPID();
		}
		// Reading the system user's login name can throw, and that exception goes to the caller.
		Object[] params = { mxServer.getSystemUserInfo().getLoginUserName(), spidStr };
		String msg;
		try {
			msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager25").getMessage(params);
			if (msg == null) {
				msg = "BMXAA6378I - USER = (" + mxServer.getSystemUserInfo().getLoginUserName() + ") SPID = ("+spidStr+") ";
			}
		} catch (Exception msge) {
			msg = "BMXAA6378I - USER = (" + mxServer.getSystemUserInfo().getLoginUserName() + ") SPID = ("+spidStr+") ";
		}
    	logLine.append(msg);
		try {
			msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager26").getMessage();
			if (msg == null) {
				msg = " BMXAA6379I - Application (CrontaskManager) :";
			}
		} catch (Exception msge) {
			msg = " BMXAA6379I - Application (CrontaskManager) :";
		}
    	logLine.append(msg);
    	logLine.append(sql);

		CRONTASKMGRSQLLOGGER.info (logLine.toString());
	}
	
    /**
     * Replaces each activity label with the CRONACTIVITY domain value when a row exists. Missing
     * rows keep the default. On failure, labels already loaded stay and the rest keep their
     * defaults.
     */
    private void populateactivityStr ()
    {
    	Connection con = null;
        ConnectionKey sKey = null;
        Statement statement = null;
        ResultSet rs = null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            statement = con.createStatement();
            // Reusing one Statement closes the previous ResultSet at each executeQuery, so only
            // the last one is closed in finally.
            String query = "select value from alndomain where domainid = 'CRONACTIVITY' and valueid = 'CRONACTIVITY|INIT'";
            rs = statement.executeQuery(query);
            // A label that changes between the start row and the end update of a running call
            // stops recordEndActivity from matching that row.
            if (rs.next())
            {
                String translatedValue = rs.getString(1);
                activityStr[INIT] =  translatedValue;
            }
            query = "select value from alndomain where domainid = 'CRONACTIVITY' and valueid = 'CRONACTIVITY|START'";
            rs = statement.executeQuery(query);
            if (rs.next())
            {
                String translatedValue = rs.getString(1);
                activityStr[START] = translatedValue;
            }
            query = "select value from alndomain where domainid = 'CRONACTIVITY' and valueid = 'CRONACTIVITY|STOP'";
            rs = statement.executeQuery(query);
            if (rs.next())
            {
                String translatedValue = rs.getString(1);
                activityStr[STOP] = translatedValue;
            }
            query = "select value from alndomain where domainid = 'CRONACTIVITY' and valueid = 'CRONACTIVITY|ACTION'";
            rs = statement.executeQuery(query);
            if (rs.next())
            {
                String translatedValue = rs.getString(1);
                activityStr[ACTION] = translatedValue;
            }
            query = "select value from alndomain where domainid = 'CRONACTIVITY' and valueid = 'CRONACTIVITY|SHUTDOWN'";
            rs = statement.executeQuery(query);
            if (rs.next())
            {
                String translatedValue = rs.getString(1);
                activityStr[SHUTDOWN] = translatedValue;
            }
        }
        catch (Exception e)
        {
        	if (CRONTASKMGRLOGGER.isInfoEnabled()) 
        	{
    			String msg;
				try {
					msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","crontaskmanager27").getMessage();
					if (msg == null) {
						msg = "BMXAA6380I - The CRONACTIVITY domain could not be loaded.";
					}
				} catch (Exception msge) {
					msg = "BMXAA6380I - The CRONACTIVITY domain could not be loaded.";
				}
    			CRONTASKMGRLOGGER.error(msg, e);        		
        	} 
        }
        finally
        {
        	try 
        	{
        		if ( rs != null ) 
        			rs.close();
        	} catch ( Exception ex ) {}
        	try 
        	{
        		if ( statement != null ) 
        			statement.close();
        	} catch ( Exception ex ) {}
        	try 
        	{
        		if ( con != null )
        			MXServer.getMXServer().getDBManager().freeConnection(sKey);
          	} catch ( Exception ex ) {}
        }
    }
}
