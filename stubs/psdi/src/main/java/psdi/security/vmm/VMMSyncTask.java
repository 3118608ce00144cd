// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.vmm;

import psdi.security.ldap.LdapSyncTask;

/** One instance's member repository synchronization: the synchronizer that its parameters name, and its run. */
public class VMMSyncTask extends LdapSyncTask
{
    private VMMSynchronizer synchronizer;

    public VMMSyncTask(String taskName, String instanceName) { super(taskName, instanceName); }

    public void init(LoadVMMSyncSettings settings) throws VMMSyncException
    {
        try
        {
            synchronizer = (VMMSynchronizer) Class.forName(settings.get("SynchClass")).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new VMMSyncException(e);
        }
        synchronizer.init(settings, logger);
    }

    public void performTask() throws VMMSyncException { synchronizer.performSync(connection); }
}
