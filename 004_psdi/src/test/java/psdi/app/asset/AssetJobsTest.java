/*
 * Runs the asset jobs against the demo data through the server's sets and the ASSET service: moves
 * with their children and transactions, bulk defaults from the virtual default sets, queries and
 * hierarchy drill-down for a site user, adding selected assets to a collection, and linear feature
 * defaults. AssetsData.start runs the demo script only once, so rows that one test changes are not
 * reloaded for the next.
 */
package psdi.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.app.AssetsData;
import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssetJobsTest
{
    private static MXServer server;

    @BeforeClass
    public static void start() throws Exception
    {
        server = AssetsData.start();
    }

    /**
     * Sets use the system user. Ordering by the first column makes getMbo(0) and getMbo(1) pick
     * rows in a fixed order.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        set.setWhere(where);
        set.setOrderBy("1");
        return set;
    }

    /**
     * Collects the error keys in warning order, so toString gives a form such as
     * [AssetMoveWasSuccess].
     */
    private static List<String> keys(MXException[] warnings)
    {
        List<String> out = new ArrayList<String>();
        for (MXException e : warnings) out.add(e.getErrorKey());
        return out;
    }

    @Test
    public void movesAssetsWithTheirChildrenAndTransactions() throws Exception
    {
        // Before the move, location BR200 holds PUMP100.
        assertEquals("PUMP100", ((AssetServiceRemote) server.lookup("ASSET")).getAssetForLocation(server.getSystemUserInfo(), "BR200"));
        AssetSet pumps = (AssetSet) set("ASSET", "assetnum = 'PUMP100'");
        // newlocation and movememo are the move's inputs. moveAsset applies them and reports
        // through getWarnings.
        pumps.getMbo(0).setValue("newlocation", "BR210");
        pumps.getMbo(0).setValue("movememo", "to the burner");
        pumps.moveAsset();
        assertEquals("[AssetMoveWasSuccess]", keys(pumps.getWarnings()).toString());
        // The child MOTOR110 moves with its parent to BR210, and the transaction records BR200,
        // BR210 and the memo.
        assertEquals("BR210", set("ASSET", "assetnum = 'MOTOR110'").getMbo(0).getString("location"));
        MboRemote trans = set("ASSETTRANS", "assetnum = 'PUMP100'").getMbo(0);
        assertEquals("BR200 BR210 to the burner", trans.getString("fromloc") + " " + trans.getString("toloc") + " " + trans.getString("memo"));
        AssetSet fans = (AssetSet) set("ASSET", "assetnum = 'FAN200' and siteid = 'BEDFORD'");
        // Moving the Bedford FAN200 to NASHUA is expected to end with only the assetExistsInSite
        // warning.
        fans.getMbo(0).setValue("newsite", "NASHUA");
        fans.moveAsset();
        assertEquals("[assetExistsInSite]", keys(fans.getWarnings()).toString());
        MboRemote truck = set("ASSET", "assetnum = 'TRUCK1'").getMbo(0);
        ((AssetServiceRemote) server.lookup("ASSET")).moveSingleAsset(truck, "BR200", "BEDFORD", null);
        truck.getThisMboSet().save();
        assertEquals("BR200", set("ASSET", "assetnum = 'TRUCK1'").getMbo(0).getString("location"));
    }

    @Test
    public void appliesDefaultsToManyAssets() throws Exception
    {
        AssetSet assets = (AssetSet) set("ASSET", "assetnum in ('PUMP100', 'FAN200') and siteid = 'BEDFORD'");
        AssetUserCusDfltSetRemote userDefaults = (AssetUserCusDfltSetRemote) set("ASSETUSERCUSDFLT", "");
        // One default row that makes WILSON custodian and not user is applied to both assets,
        // which gives two ASSETUSERCUST rows after the save.
        MboRemote person = userDefaults.add();
        person.setValue("dfltperson", "WILSON");
        person.setValue("dfltiscustodian", true);
        assets.applyAssetUserCustDefaults(userDefaults);
        AssetModifyDfltSetRemote specDefaults = (AssetModifyDfltSetRemote) set("ASSETMODIFYDFLT", "");
        specDefaults.add().setValue("dfltassetattrid", "FLOW");
        specDefaults.getMbo(0).setValue("dfltnumvalue", 55.0);
        assets.applyAssetModifyDefaults(specDefaults);
        AssetMoveDfltSetRemote moveDefaults = (AssetMoveDfltSetRemote) set("ASSETMOVEDFLT", "");
        moveDefaults.add().setValue("dfltnewsite", "BEDFORD");
        moveDefaults.getMbo(0).setValue("dfltnewparent", "TRUCK1");
        // With PARENT, the move defaults are expected to put newparent TRUCK1 on the second asset
        // too.
        assets.applyAssetMoveDefaults(moveDefaults, "PARENT");
        assertEquals("TRUCK1", assets.getMbo(1).getString("newparent"));
        assets.save();
        assertEquals(2, set("ASSETUSERCUST", "personid = 'WILSON' and iscustodian = 1 and isuser = 0").count());
        // There is one FLOW specification of 55 per asset.
        assertEquals(2, set("ASSETSPEC", "assetattrid = 'FLOW' and numvalue = 55").count());
        // With custodian cleared, the default row is neither user nor custodian. An MXException
        // raised by applying it must then carry neitherusernorcustodian.
        person.setValue("dfltiscustodian", false);
        try
        {
            assets.applyAssetUserCustDefaults(userDefaults);
        }
        catch (MXException e)
        {
            assertEquals("neitherusernorcustodian", e.getErrorKey());
        }
    }

    @Test
    public void queriesAndDrillDown() throws Exception
    {
        // This set belongs to user WILSON rather than the system user. Its not-decommissioned
        // query is expected to count exactly the Bedford assets whose status is not
        // DECOMMISSIONED.
        AssetSet assets = (AssetSet) server.getMboSet("ASSET", new UserInfo("WILSON", "WILSON"));
        assets.setApp("ASSET");
        assets.findNotDecommissionedAssets();
        assets.setOrderBy("assetuid");
        assertEquals(set("ASSET", "siteid = 'BEDFORD' and status <> 'DECOMMISSIONED'").count(), assets.count());
        assets.findAssetsAtLocation("BR100");
        assertEquals("OLD300", assets.getMbo(0).getString("assetnum"));
        // The drill-down methods take the unique ID as a string. Column i of each returned row
        // holds attrs[i], as the asserts on [0] and [1] show.
        String pump = Long.toString(set("ASSET", "assetnum = 'PUMP100'").getMbo(0).getUniqueIDValue());
        String motor = Long.toString(set("ASSET", "assetnum = 'MOTOR110'").getMbo(0).getUniqueIDValue());
        String[] attrs = {"assetnum", "description"};
        MboValueData[][] children = assets.getChildren("ASSET", pump, attrs, 10);
        assertEquals("MOTOR110 Pump motor", children[0][0].getData() + " " + children[0][1].getData());
        assertEquals("PUMP100", assets.getParent("ASSET", motor, attrs)[0].getData());
        // The path from MOTOR110 upward has two rows, with its parent PUMP100 in the second.
        MboValueData[][] path = assets.getPathToTop("ASSET", motor, attrs, 10);
        assertEquals(2, path.length);
        assertEquals("PUMP100", path[1][0].getData());
    }

    @Test
    public void addsSelectedAssetsToACollection() throws Exception
    {
        MboRemote collection = server.getMboSet("NPCOLLECTION", server.getSystemUserInfo()).add();
        AssetSet assets = (AssetSet) collection.getMboSet("$assets", "ASSET", "assetnum in ('FAN200', 'OLD300', 'MOTOR110')");
        ((MboSet) assets).setOrderBy("assetnum, siteid");
        // Selects every row. The loop ends at the first index where getMbo returns null.
        for (int i = 0; assets.getMbo(i) != null; i++) ((Mbo) assets.getMbo(i)).select();
        assets.addAssetsToCollectDetails("COL1");
        // Four warnings are expected in order: one decommissioned asset, two records already
        // present and one added. COL1 then has two detail rows, and the second is MOTOR110.
        assertEquals("[Decommissioned_Asset, AssetRecord_Exists, AssetRecord_Exists, AssetAddedTo_Collection]", keys(assets.getWarnings()).toString());
        MboSetRemote details = set("COLLECTDETAILS", "collectionnum = 'COL1'");
        assertEquals(2, details.count());
        assertTrue(details.getMbo(1).getString("assetnum").equals("MOTOR110"));
    }

    @Test
    public void linearFeatureDefaultsFromTheReferenceMethod() throws Exception
    {
        MboRemote feature = server.getMboSet("ASSETFEATURE", server.getSystemUserInfo()).add();
        feature.setValue("assetnum", "PIPE1");
        feature.setValue("siteid", "BEDFORD");
        feature.setValue("startoffset", 5.0);
        AssetServiceRemote service = (AssetServiceRemote) server.lookup("ASSET");
        // setLinearInfo fills the units and offset references for PIPE1 and turns startoffset from
        // 5 to 0.
        service.setLinearInfo(feature);
        assertEquals("KM KM M", feature.getString("basemeasureunitid") + " " + feature.getString("startmeasureunitid") + " " + feature.getString("endoffsetunitid"));
        assertEquals("CENTERLINE GROUND 0", feature.getString("startyoffsetref") + " " + feature.getString("endzoffsetref") + " " + feature.getInt("startoffset"));
        // After initLinearAttrs, startoffset is read-only. Once endfeaturelabel is set, running it
        // again leaves endoffset editable.
        service.initLinearAttrs(feature);
        assertTrue(((Mbo) feature).getMboValue("startoffset").isFlagSet(MboRemote.READONLY));
        feature.setValue("endfeaturelabel", "VALVE 7", 2L);
        service.initLinearAttrs(feature);
        assertEquals(false, ((Mbo) feature).getMboValue("endoffset").isFlagSet(MboRemote.READONLY));
    }
}
