// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The defaults that the asset dialogs apply to many assets (object of no table). */
public class AssetMoveDfltSet extends MboSet implements AssetMoveDfltSetRemote
{
    public AssetMoveDfltSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }
}
