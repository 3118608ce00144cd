// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/** The set of actions. */
public class ActionSet extends MboSet
{
    public ActionSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws RemoteException { return new Action(ms); }
}
