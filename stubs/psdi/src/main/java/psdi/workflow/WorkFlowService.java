// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/** The workflow service: its logger, and conditions evaluated as where clauses on the record. */
public class WorkFlowService extends AppService implements WorkFlowServiceRemote
{
    public WorkFlowService() throws RemoteException { super(); }

    public WorkFlowService(MXServer server) throws RemoteException { super(server); }

    public MXLogger getWFLogger() { return MXLoggerFactory.getLogger("maximo.workflow"); }

    /** Records an active instance of the process on the record: no workflow engine runs here. */
    public void initiateWorkflow(String processName, MboRemote mbo) throws MXException, RemoteException
    {
        MboSetRemote instances = getMboSet("WFINSTANCE", mbo.getUserInfo());
        MboRemote instance = instances.add(2L);
        instance.setValue("OWNERTABLE", mbo.getName(), 2L);
        instance.setValue("OWNERID", mbo.getUniqueIDValue(), 2L);
        instance.setValue("PROCESSNAME", processName, 2L);
        instance.setValue("ACTIVE", true, 2L);
        instances.save();
    }

    /** A condition must select rows of the record's object. */
    public void validateCondition(MboRemote mbo, String classAttr, String conditionAttr) throws MXException, RemoteException
    {
        String condition = mbo.getString(conditionAttr);
        if (condition.length() == 0) return;
        MboSetRemote test = getMboSet(mbo.getName(), mbo.getUserInfo());
        test.setWhere(condition);
        try
        {
            test.isEmpty();
        }
        catch (MXException e)
        {
            throw new MXApplicationException("workflow", "invalidcondition", new Object[] {condition});
        }
    }

    /** True when there is no condition, or when the record matches it. */
    public boolean evaluateCondition(MboRemote mbo, String conditionClass, String condition, MboRemote target) throws MXException, RemoteException
    {
        if (condition == null || condition.length() == 0) return true;
        MboSetRemote test = getMboSet(target.getName(), target.getUserInfo());
        String id = getMaximoDD().getMboSetInfo(target.getName()).getUniqueIDName();
        test.setWhere(id + " = " + target.getLong(id) + " and (" + condition + ")");
        return !test.isEmpty();
    }
}
