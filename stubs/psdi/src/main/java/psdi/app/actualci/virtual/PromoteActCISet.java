// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.actualci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The choices of the dialog that promotes an actual CI (object of no table). */
public class PromoteActCISet extends NonPersistentMboSet
{
    public PromoteActCISet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new PromoteActCI(ms); }
}
