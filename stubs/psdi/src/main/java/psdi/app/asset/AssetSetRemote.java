// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A set of assets that the move/modify dialog moves and changes together. */
public interface AssetSetRemote extends MboSetRemote
{
    boolean getMoveAssetPageFlag() throws MXException, RemoteException;
    void setMoveAssetPageFlag(boolean flag) throws MXException, RemoteException;
    void applyAssetMoveDefaults(AssetMoveDfltSetRemote defaults, String scope) throws MXException, RemoteException;
    void applyAssetUserCustDefaults(AssetUserCusDfltSetRemote defaults) throws MXException, RemoteException;
    void applyAssetModifyDefaults(AssetModifyDfltSetRemote defaults) throws MXException, RemoteException;
    void setPoNumAssetSetMv(String ponum) throws MXException, RemoteException;
    void setPoSiteIdAssetSetMv(String siteid) throws MXException, RemoteException;
    void moveAsset() throws MXException, RemoteException;
    void moveSingleAsset(Asset asset) throws MXException, RemoteException;
    /** Empties the set, to be filled again. */
    void cleanup() throws MXException, RemoteException;
}
