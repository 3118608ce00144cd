// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/** The set of cron task instances. */
public class CrontaskInstanceSet extends MboSet
{
    public CrontaskInstanceSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws RemoteException { return new CrontaskInstance(ms); }
}
