// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The meters of work orders (WOMETER), as WOMeter objects. */
public class WOMeterSet extends MboSet implements WOMeterSetRemote
{
    public WOMeterSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new WOMeter(ms); }
}
