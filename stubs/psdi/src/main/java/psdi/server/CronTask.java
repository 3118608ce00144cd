// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.util.Date;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.util.MXException;

/** A job that CronTaskManager runs on the schedule of its cron task instance. */
public interface CronTask
{
    void init() throws MXException;
    void start();
    void stop();
    void shutdown();
    void cronAction();
    boolean isShutdown();
    void beforeRemoval();

    CrontaskInstanceRemote getCrontaskInstance();
    void setCrontaskInstance(CrontaskInstanceRemote instance);

    /** Whether this server may run the task now. */
    boolean isOKToRun(MXServer server);

    long getSleepTime();
    void setSleepTime(long millis);
    Date getLastRunDate();
    void setLastRunDate(Date date);
    int getLastSeed();
    void setLastSeed(int seed);
    int getDBLastSeed();
    void setDBLastSeed(int seed);
}
