// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboSet;

/** A specification value of an asset (ASSETSPEC). */
public class AssetSpec extends SpecificationMbo implements AssetSpecRemote
{
    public AssetSpec(MboSet ms) throws RemoteException { super(ms); }
}
