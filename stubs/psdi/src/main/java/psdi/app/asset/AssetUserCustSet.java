// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of the objects AssetUserCust stands for. */
public class AssetUserCustSet extends MboSet
{
    public AssetUserCustSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new AssetUserCust(ms); }
}
