// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/** The deployed assets (DEPLOYEDASSET) that discovery found for an asset: their asset class and node. */
public class DeployedAssetSet extends MboSet implements DeployedAssetSetRemote
{
    public DeployedAssetSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws RemoteException { return new DeployedAsset(ms); }

    /** One deployed asset. */
    public static class DeployedAsset extends Mbo implements DeployedAssetRemote
    {
        public DeployedAsset(MboSet ms) throws RemoteException { super(ms); }
    }
}
