// Stand-in for the absent server framework: written from its callers in this project.
package psdi.iface.app.control;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The integration controls. */
public class MaxIfaceControlSet extends MboSet
{
    public MaxIfaceControlSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MaxIfaceControl(ms); }
}
