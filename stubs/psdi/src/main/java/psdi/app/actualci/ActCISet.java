// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.actualci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of ACTCI, the actual configuration items. */
public class ActCISet extends MboSet
{
    public ActCISet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new ActCI(ms); }
}
