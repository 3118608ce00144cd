// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.server.ServiceRemote;
import psdi.util.logging.MXLogger;

/** The workflow service, looked up as WORKFLOW. */
public interface WorkFlowServiceRemote extends ServiceRemote
{
    MXLogger getWFLogger() throws RemoteException;

    /** Starts the process on the record. */
    void initiateWorkflow(String processName, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, RemoteException;
}
