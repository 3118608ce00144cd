// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Service receipts. */
public class ServRecTransSet extends MboSet
{
    public ServRecTransSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new ServRecTrans(ms); }
}
