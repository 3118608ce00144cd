// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AssetUserCust extends Mbo implements AssetUserCustRemote
{
    public AssetUserCust(MboSet ms) throws RemoteException { super(ms); }
}
