// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import psdi.server.SimpleCronTask;

/** The cron task of the e-mail listener: each action reads the mailbox that names this instance. */
public class LSNRCronTask extends SimpleCronTask
{
    private final EmailListnerTask task = new EmailListnerTask();

    public void cronAction()
    {
        task.setLogger(getCronTaskLogger());
        task.setRunAsUserInfo(getRunasUserInfo());
        try
        {
            task.performTask(getName(), getCrontaskInstance().getString("instancename"));
        }
        catch (Exception e)
        {
            getCronTaskLogger().error(e.getMessage(), e);
        }
    }
}
