// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AssetUserCust extends Mbo implements AssetUserCustRemote
{
    public AssetUserCust(MboSet ms) throws RemoteException { super(ms); }

    /** A new row takes the asset number of the asset that it is added under. */
    public void add() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        if (owner != null && owner.isBasedOn("ASSET")) setValue("assetnum", owner.getString("assetnum"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
