// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A rotating asset to enter at receipt (ASSETINPUT, an object of no table). Its item's assembly
 * structure, once applied, holds the assets of the structure's rotating items under it (ROTATEASSET).
 */
public class AssetInput extends Mbo implements AssetInputRemote
{
    private static final long QUIET = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;

    public AssetInput(MboSet ms) throws RemoteException { super(ms); }

    /** Numbers this asset when it has no number, and puts under it one numbered asset per unit of each rotating item of its item's structure, down the structure. */
    public void applyIASAutoNumAll() throws MXException, RemoteException
    {
        if (isNull("assetnum")) getMboValue("assetnum").autoKey();
        MboSetRemote assets = getMboSet("ROTATEASSET");
        assets.reset();
        MboSetRemote structure = getMboSet("$rotatingstructure", "ITEMSTRUCT", "itemid = :itemnum and itemsetid = :itemsetid and itemnum <> :itemnum"
            + " and itemnum in (select itemnum from item where rotating = 1 and itemsetid = :itemsetid)");
        for (MboRemote line = structure.moveFirst(); line != null; line = structure.moveNext())
            for (int i = 0; i < line.getDouble("quantity"); i++)
            {
                AssetInput asset = (AssetInput) assets.add(NOACCESSCHECK);
                asset.setValue("itemnum", line.getString("itemnum"), QUIET);
                asset.setValue("itemsetid", getString("itemsetid"), QUIET);
                asset.setValue("location", getString("location"), QUIET);
                asset.setValue("matrectransid", getString("matrectransid"), QUIET);
                asset.setValue("parent", getString("assetnum"), QUIET);
                asset.applyIASAutoNumAll();
            }
    }

    /** Marks the structure applied: its assets are made with this one. */
    public void setIASApplied() throws MXException, RemoteException { setValue("iasapplied", true, QUIET); }
}
