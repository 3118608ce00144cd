// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/** The parameters of the stop-workflow dialog. */
public class StopWF extends NonPersistentMbo
{
    public StopWF(MboSet ms) throws RemoteException { super(ms); }
}
