// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Purchase requisitions (PR). */
public class PRSet extends MboSet implements PRSetRemote
{
    public PRSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new PR(ms); }
}
