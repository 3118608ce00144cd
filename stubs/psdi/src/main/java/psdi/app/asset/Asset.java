// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A row of ASSET. Moves write an ASSETTRANS row (from and to location, parent and site) and
 * carry the asset's children along to the new location.
 */
public class Asset extends Mbo implements AssetRemote
{
    private static final long QUIET = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;
    private static final String[] INVENTORY_TYPES = {"STOREROOM", "COURIER", "LABOR", "HOLDING"};

    /** Keys (assetnum and siteid) of the assets the set moves directly. */
    Vector assetsMovedDirectly;
    private boolean rememberToClearAssetsInHash;

    public Asset(MboSet ms) throws RemoteException { super(ms); }

    /** The move values start as the asset's own site, location, parent and status. */
    public void init() throws MXException
    {
        super.init();
        try
        {
            for (String[] pair : new String[][] {{"NEWSITE", "SITEID"}, {"NEWLOCATION", "LOCATION"}, {"NEWPARENT", "PARENT"}, {"NEWSTATUS", "STATUS"}})
                if (isNull(pair[0]) && !isNull(pair[1])) setValue(pair[0], getString(pair[1]), QUIET);
        }
        catch (RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    /** Keeps the work order in the asset's history (ASSETHISTORY: ASSETNUM, SITEID, WONUM, CHANGEDATE). */
    public void createHistoryForWorkOrder(String wonum) throws MXException, RemoteException
    {
        MboRemote history = getMboSet("$wohistory", "ASSETHISTORY", "assetnum = :assetnum and siteid = :siteid").add(NOACCESSCHECK);
        history.setValue("ASSETNUM", getString("ASSETNUM"), NOACCESSCHECK);
        history.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
        history.setValue("WONUM", wonum, NOACCESSCHECK);
        history.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), NOACCESSCHECK);
    }

    /** Refuses an asset that was moved to another site. */
    public void assetMoved() throws MXException, RemoteException
    {
        if (getBoolean("moved")) throw new MXApplicationException("asset", "assetMoved", new Object[] {getString("assetnum")});
    }

    /** Bundles are not kept in this database: no asset is a child in a bundle. */
    public void childInBundle() throws MXException, RemoteException { }

    /** An item assembly structure applies to an asset of a rotating item only. */
    public void canApplyIAS() throws MXException, RemoteException
    {
        if (isNull("itemnum")) throw new MXApplicationException("asset", "noItemForIAS", new Object[] {getString("assetnum")});
    }

    /** Refuses an asset with no meter deployed on it (ASSETMETER). */
    public void hasMeters() throws MXException, RemoteException
    {
        if (getMboSet("ASSETMETER").isEmpty()) throw new MXApplicationException("asset", "noMeters", new Object[] {getString("assetnum")});
    }

    /** Refuses an asset none of whose meters has a reading (a last reading date). */
    public void hasReadings() throws MXException, RemoteException
    {
        if (getMboSet("$readings", "ASSETMETER", "assetnum = :assetnum and siteid = :siteid and lastreadingdate is not null").isEmpty())
            throw new MXApplicationException("asset", "noReadings", new Object[] {getString("assetnum")});
    }

    /** A changed meter group (GROUPNAME) puts the group's meters (METERINGROUP) on the asset; two of them with one sequence number are a warning. */
    protected void save() throws MXException, RemoteException
    {
        if (getMboValueInfoStatic("GROUPNAME") == null || !getMboValue("GROUPNAME").isModified() || isNull("GROUPNAME")) return;
        MboSetRemote group = getMboSet("$meteringroup" + getString("groupname"), "METERINGROUP", "groupname = :groupname");
        MboSetRemote meters = getMboSet("ASSETMETER");
        java.util.Map<String, String> sequences = new java.util.HashMap<String, String>();
        for (int i = 0; group.getMbo(i) != null; i++)
        {
            MboRemote m = group.getMbo(i);
            String other = sequences.put(m.getString("sequence"), m.getString("metername"));
            if (other != null) ((MboSet) getThisMboSet()).addWarning(new MXApplicationException("meter", "dupseqnum",
                    new Object[] {getString("groupname"), other, m.getString("metername"), m.getString("sequence")}));
            int j = 0;
            while (meters.getMbo(j) != null && !meters.getMbo(j).getString("metername").equals(m.getString("metername"))) j++;
            if (meters.getMbo(j) != null) continue;
            MboRemote meter = meters.add(NOACCESSCHECK);
            for (String attr : new String[] {"assetnum", "siteid"}) meter.setValue(attr, getString(attr), QUIET);
            meter.setValue("metername", m.getString("metername"), QUIET);
        }
    }

    /** The asset's parent (relationship PARENT). */
    public MboSetRemote getParents() throws MXException, RemoteException { return getMboSet("PARENT"); }

    /** This asset and its parents up to the top of the hierarchy. */
    public Vector walkUpHierarchy() throws MXException, RemoteException
    {
        Vector<MboRemote> path = new Vector<MboRemote>();
        for (MboRemote a = this; a != null && path.size() < 100; a = ((Asset) a).getParents().getMbo(0)) path.add(a);
        return path;
    }

    public void zeroCosts(boolean ytd, boolean total) throws MXException, RemoteException
    {
        if (ytd) setValue("ytdcost", 0.0, NOACCESSCHECK);
        if (total) setValue("totalcost", 0.0, NOACCESSCHECK);
    }

    void copyAssetClassVariables(Asset target) { target.assetsMovedDirectly = assetsMovedDirectly; }

    /** Gives the target the values changed on this object, with no checks. */
    void blindCopyFromMboToMbo(MboRemote target) throws MXException, RemoteException
    {
        for (String attr : new String[] {"NEWSITE", "NEWLOCATION", "NEWPARENT", "NEWSTATUS", "NEWASSETNUM", "MOVEMEMO", "MOVEDATE", "MOVEDBY",
                "WONUM", "BINNUM", "GLDEBITACCT", "GLCREDITACCT"})
        {
            MboValue mv = getMboValue(attr);
            if (mv.isModified() || !mv.isNull()) target.setValue(attr, mv.isNull() ? null : mv.getString(), QUIET);
        }
    }

    void setRememberToClearAssesInHash(boolean remember) { rememberToClearAssetsInHash = remember; }

    private boolean isInventoryType(MboRemote location) throws MXException, RemoteException
    {
        if (location == null) return false;
        String type = getTranslator().toInternalString("LOCTYPE", location.getString("type"));
        for (String t : INVENTORY_TYPES) if (t.equals(type)) return true;
        return false;
    }

    /** True when the asset stands in a storeroom or another inventory location. */
    boolean isInventoryTypeLocation() throws MXException, RemoteException { return isInventoryType(getMboSet("LOCATION").getMbo(0)); }

    boolean isInventoryTypeDestinationLocation() throws MXException, RemoteException { return isInventoryType(getMboSet("NEWLOCATION").getMbo(0)); }

    /** Refuses a move to a site where the asset number is taken. */
    void checkForNewAssetSite(boolean replaceAsset) throws MXException, RemoteException
    {
        String num = isNull("newassetnum") ? getString("assetnum") : getString("newassetnum");
        MboSetRemote there = getMboSet("$assetAtNewSite" + num, "ASSET", "assetnum = '" + num.replace("'", "''") + "' and siteid = :newsite");
        if (!there.isEmpty()) throw new MXApplicationException("asset", "assetExistsInSite", new Object[] {num, getString("newsite")});
    }

    /** Work orders, purchase orders and requisitions are kept by other objects: none holds the asset here. */
    void checkWOPOPRStatus() throws MXException, RemoteException { }

    /** An asset with no item cannot go into a storeroom. */
    void moveToInventorySubAssembly() throws MXException, RemoteException
    {
        throw new MXApplicationException("asset", "noItemToInventory", new Object[] {getString("assetnum")});
    }

    void createAssetTransNewLocNull(boolean children) throws MXException, RemoteException { writeTransaction(null, getString("newparent"), getString("movememo"), null); }

    /** Takes the asset out of its location. */
    Asset setAssetLocationNull(String oldSiteId) throws MXException, RemoteException
    {
        move(null, getString("newparent"));
        return this;
    }

    /** Returns a rotating asset to a storeroom bin. */
    void returnAssetForAsset(String storeroom, String memo, Date date, String lotnum, String binnum, String conditionCode, String glCredit,
            String glDebit, boolean moveChildren) throws MXException, RemoteException
    {
        writeTransaction(storeroom, null, memo, date);
        setValue("binnum", binnum, QUIET);
        move(storeroom, null);
    }

    /** Moves the asset (and its children) to the location and parent, writing the transaction. */
    void moveAssetWithinNonInventory(String newLocation, String memo, Date date, String movedBy, String wonum, String newParent,
            boolean moveChildren, boolean checkParent, boolean createTrans) throws MXException, RemoteException
    {
        if (createTrans) writeTransaction(newLocation, newParent, memo, date);
        move(newLocation, newParent);
        if (!moveChildren) return;
        MboSetRemote children = getMboSet("CHILDREN");
        for (int i = 0; children.getMbo(i) != null; i++)
        {
            children.getMbo(i).setValue("location", newLocation, QUIET);
            children.getMbo(i).setValue("siteid", getString("siteid"), QUIET);
        }
    }

    private void move(String location, String parent) throws MXException, RemoteException
    {
        setValue("location", location, QUIET);
        setValue("parent", parent, QUIET);
        if (!isNull("newsite")) setValue("siteid", getString("newsite"), QUIET);
        if (!isNull("newstatus")) setValue("status", getString("newstatus"), QUIET);
        setValue("changedate", MXServer.getMXServer().getDate(), QUIET);
    }

    private void writeTransaction(String toLocation, String toParent, String memo, Date date) throws MXException, RemoteException
    {
        MboRemote trans = getMboSet("ASSETTRANS").add(NOACCESSCHECK);
        trans.setValue("assetnum", getString("assetnum"), QUIET);
        trans.setValue("fromloc", getString("location"), QUIET);
        trans.setValue("toloc", toLocation, QUIET);
        trans.setValue("fromparent", getString("parent"), QUIET);
        trans.setValue("toparent", toParent, QUIET);
        trans.setValue("fromsiteid", getString("siteid"), QUIET);
        trans.setValue("tositeid", getString("newsite"), QUIET);
        trans.setValue("memo", memo, QUIET);
        trans.setValue("datemoved", date == null ? MXServer.getMXServer().getDate() : date, QUIET);
        trans.setValue("enterby", getUserName(), QUIET);
        trans.setValue("wonum", getString("wonum"), QUIET);
    }
}
