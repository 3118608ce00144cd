// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The rotating assets to enter for the receipts of a PO (ASSETINPUT): made from its receipts when the set under a PO is first read. */
public class AssetInputSet extends POInputSet implements AssetInputSetRemote
{
    private static final long QUIET = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;
    private boolean dontAllowMEA;

    public AssetInputSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new AssetInput(ms); }

    /** One row per unit received of each receipt of a rotating item on the PO. */
    public void setup() throws MXException, RemoteException
    {
        reset();
        setUp = true;
        MboSetRemote receipts = getOwner().getMboSet("$rotatingreceipts", "MATRECTRANS", "ponum = :ponum and positeid = :siteid and receiptquantity > 0"
            + " and itemnum in (select itemnum from item where rotating = 1)");
        for (MboRemote receipt = receipts.moveFirst(); receipt != null; receipt = receipts.moveNext())
            for (int i = 0; i < receipt.getDouble("receiptquantity"); i++)
            {
                MboRemote asset = add(NOACCESSCHECK);
                for (String attr : new String[] {"itemnum", "itemsetid", "matrectransid"}) asset.setValue(attr, receipt.getString(attr), QUIET);
                asset.setValue("location", receipt.getString("tostoreloc"), QUIET);
            }
    }

    /** Numbers each asset that has none. */
    public void autoNumberAll() throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
            if (getMbo(i).isNull("assetnum")) ((Mbo) getMbo(i)).getMboValue("assetnum").autoKey();
    }

    /** Whether the assets made may not be sent on to external systems (kept for the caller). */
    public void setDontAllowMEA(boolean state) { dontAllowMEA = state; }

    /**
     * Makes the assets of the rows not marked for deletion, with those of their applied structures
     * under them, in the new assets (ASSET, 1=2) shared by the PO's receipts: they are saved with the PO.
     */
    public void execute() throws MXException, RemoteException
    {
        MboSetRemote assets = ((MboSet) getOwner().getMboSet("PARENTMATRECTRANS")).getSharedMboSet("ASSET", "1=2");
        for (int i = 0; getMbo(i) != null; i++) if (!getMbo(i).toBeDeleted()) addAsset(assets, getMbo(i), getMbo(i).getBoolean("iasapplied"));
    }

    private static void addAsset(MboSetRemote assets, MboRemote input, boolean withStructure) throws MXException, RemoteException
    {
        MboRemote asset = assets.add(NOACCESSCHECK);
        for (String attr : new String[] {"assetnum", "itemnum", "itemsetid", "siteid", "orgid", "location", "parent"})
            asset.setValue(attr, input.getString(attr), QUIET);
        if (!withStructure) return;
        MboSetRemote structure = input.getMboSet("ROTATEASSET");
        for (int i = 0; structure.getMbo(i) != null; i++) addAsset(assets, structure.getMbo(i), true);
    }
}
