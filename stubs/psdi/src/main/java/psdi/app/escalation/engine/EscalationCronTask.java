// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.escalation.engine;

import psdi.server.SimpleCronTask;

/** The cron task of the escalations: each action runs the escalation that names this instance. */
public class EscalationCronTask extends SimpleCronTask
{
    public void cronAction()
    {
        EscalationTask task = new EscalationTask();
        task.setLogger(getCronTaskLogger());
        try
        {
            task.setUserInfo(getRunasUserInfo());
            task.performTask(getName(), getCrontaskInstance().getString("instancename"));
        }
        catch (Exception e)
        {
            getCronTaskLogger().error(e.getMessage(), e);
        }
    }
}
