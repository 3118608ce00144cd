/*
 * Holds a set of asset records and drives bulk asset moves, default application, location and
 * hierarchy queries, and drill-down lookups. moveAsset walks the rows and pairs each asset with
 * its replace-asset. It records the keys being moved in movedDirectly, then moves replace-assets
 * first and main assets second through moveSingleAssetAndSave. That method either saves a freshly
 * loaded copy of the record or, under a MULTIASSETLOCCI owner, moves the record in place; results
 * go into an array passed to addWarnings. moveSingleAsset depends on state left by earlier calls:
 * the owner field set per asset, replaceAssetFlag, and the mass-move location record set by
 * applyAssetMoveDefaults. Several finders rewrite this set's own where clause and reset it,
 * replacing any earlier query.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import psdi.app.common.virtual.DrillDownRemote;
import psdi.app.common.virtual.DrillDownSetRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.HierarchicalMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AssetSet extends HierarchicalMboSet implements AssetSetRemote
{
  // Vector which stores keys (assetnum + siteid) of assets (and replace-assets) which are getting moved directly.
  private Vector movedDirectly;
  // Boolean flag to indicate that move asset funcationality was called from Move Asset page or not.
  private boolean mvAssetFlag;
  // Boolean flag to indicate that swap asset funcationality was called from Swap Asset page or not.
  private boolean swapAssetFlag;
  /**
   * Location system id used by getUserPrefWhere; an empty string means no system filter.
   */
  private String locsystem;
  /**
   * Parenthesized, quoted list built by setLocgroup, e.g. ('A','B'), that getUserPrefWhere splices
   * into SQL; an empty string means no group filter.
   */
  private String locgroup;
  // Boolean flag set while the replace-assets are being moved.
  // Passed to checkForNewAssetSite in Asset.class.
  private boolean replaceAssetFlag;
  // Store Work order number.
  private String wonum;
  // Store Po number.
  private String ponum;
  // Store Po site id.
  private String poSiteId;
  /**
   * Item and item org info records are stored by their setters and returned unchanged; this class
   * does not read them itself.
   */
  private MboRemote itemMbo = null;
  private MboRemote itemOrgInfoMbo = null;
  /**
   * Location and site from the previous inventoryLocationHasChecked call; both stay null until the
   * first call.
   */
  private String prevLocation = null;
  private String prevSiteId = null;
  /**
   * True when the latest location/site pair equals the previous one, or after the first call;
   * exposed negated through toCheckInventoryLocation.
   */
  boolean inventoryLocationHasChecked = false;
  private MboRemote firstAssetMboForSpec = null;
  /**
   * Set only by applyAssetMoveDefaults for LOCATION applies and copied into temporary sets;
   * nothing in this class sets it back to false.
   */
  private boolean inMassMoveLocation = false;
  /**
   * Destination location of the most recent group in a LOCATION mass move; when non-null,
   * moveSingleAsset asks it, not each asset, whether the destination is an inventory location.
   */
  private MboRemote inMassMoveNewLocationMbo = null;

  /**
   * Strings start empty rather than null because getUserPrefWhere compares them with equals("").
   */
  public AssetSet(MboServerInterface ms)
      throws MXException, RemoteException
  {
    super(ms);
    this.movedDirectly = new Vector();
    this.mvAssetFlag = false;
    this.swapAssetFlag = false;
    this.locsystem = "";
    this.locgroup = "";
    this.replaceAssetFlag = false;
    this.wonum = "";
    this.ponum = "";
    this.poSiteId = "";
  }

  /**
   * Framework factory, so every row loaded into this set is an Asset.
   */
  protected Mbo getMboInstance(MboSet ms)
      throws MXException, RemoteException
  {
    return new Asset(ms);
  }

  /**
   * Returns the field itself, so callers share the vector and see later additions.
   */
  protected Vector getAssetsMovedDirectly()
      throws MXException, RemoteException
  {
    return this.movedDirectly;
  }

  /**
   * Moves an asset to a new asset or location and creates an
   * asset transaction record
   * @exception psdi.util.MXException  if there is a problem
   */
  public void moveAsset()
      throws MXException, RemoteException
  {
    Asset asset = null;
    new Vector();
    Vector holdAssetVectorMove = new Vector();
    int h = 0;
    Vector holdAssetVector = new Vector();

    // A MULTIASSETLOCCI owner switches the whole batch into in-place mode; any other owner, or
    // none, sets flag 8 on this set before rows are touched.
    MboRemote owner = getOwner();
    if ((owner == null) || ((owner != null) && (!owner.isBasedOn("MULTIASSETLOCCI"))))
    {
      setFlag(8L, true);
    }
    if ((owner != null) && (owner.isBasedOn("MULTIASSETLOCCI")))
    {
      // Caches the first asset of each MULTIASSETLOCCI row in the asset service, so
      // moveSingleAsset can find parents moved in the same batch by key.
      storeAssetsInMultiAssetLocCISet(owner.getThisMboSet());
    }
    // When the loop ends, h equals the number of rows in the set, already-moved rows included, and
    // it sizes the result array below.
    while ((asset = (Asset)getMbo(h)) != null)
    {
      if (asset.getBoolean("moved")) {
        h++;
      }
      else
      {
        // The replace-asset takes the main asset's current site, parent, location and memo as its
        // targets, so it moves into the place the main asset is leaving.
        if (!asset.isNull("replaceassetnum"))
        {
          Asset replaceAsset = (Asset)asset.getMboSet("REPLACEASSET").getMbo(0);

          replaceAsset.setValue("newsite", asset.getString("siteid"), 2L);
          replaceAsset.setValue("newparent", asset.getString("parent"), 2L);
          replaceAsset.setValue("newlocation", asset.getString("location"), 2L);
          replaceAsset.setValue("movememo", asset.getString("movememo"), 2L);
          // A given newreplaceassetnum renames the replace-asset during the move; otherwise it
          // keeps its own number.
          if (!asset.isNull("newreplaceassetnum")) {
            replaceAsset.setValue("newassetnum", asset.getString("newreplaceassetnum"), 2L);
          } else {
            replaceAsset.setValue("newassetnum", replaceAsset.getString("assetnum"), 11L);
          }
          holdAssetVectorMove.add(replaceAsset);

          // Keys are assetnum followed directly by siteid with no separator, e.g. P1 at site S1
          // gives "P1S1".
          this.movedDirectly.addElement(new StringBuilder().append(replaceAsset.getString("assetnum")).append(replaceAsset.getString("siteid")).toString());
        }
        // Only assets whose target location, parent or site differs from the current one, ignoring
        // case, are recorded as moved directly; every unmoved row still goes into holdAssetVector.
        if ((!asset.getString("newlocation").equalsIgnoreCase(asset.getString("location"))) || (!asset.getString("newparent").equalsIgnoreCase(asset.getString("parent"))) || (!asset.getString("newsite").equalsIgnoreCase(asset.getString("siteid"))))
        {
          this.movedDirectly.addElement(new StringBuilder().append(asset.getString("assetnum")).append(asset.getString("siteid")).toString());
        }

        holdAssetVector.add(asset);
        h++; } }
    // Replace-assets are moved while replaceAssetFlag is true, which moveSingleAsset passes to
    // checkForNewAssetSite; main assets follow with the flag cleared.
    this.replaceAssetFlag = true;
    int holdAssetVectorMovesize = holdAssetVectorMove.size();
    int exceptionCount = 0;
    // Each moveSingleAssetAndSave call fills at most one slot. For example, 3 rows with one
    // replace-asset give a length of 3+1+1 = 5 for at most 4 used slots.
    MXException[] caughtException = new MXException[h + 1 + holdAssetVectorMovesize];
    for (int j = 0; j < holdAssetVectorMovesize; j++)
    {
      Asset replaceAsset = (Asset)holdAssetVectorMove.elementAt(j);
      if (replaceAsset != null) {
        exceptionCount = moveSingleAssetAndSave(replaceAsset, caughtException, exceptionCount);
      }
    }
    this.replaceAssetFlag = false;
    int holdAssetVetorsize = holdAssetVector.size();
    for (int k = 0; k < holdAssetVetorsize; k++)
    {
      asset = (Asset)holdAssetVector.elementAt(k);
      if (asset != null)
        exceptionCount = moveSingleAssetAndSave(asset, caughtException, exceptionCount);
    }
    // The whole array is handed over, including any unused trailing slots.
    addWarnings(caughtException);
  }

  /**
   * Owner of the asset currently being moved. moveSingleAssetAndSave writes it per asset, and
   * moveSingleAsset reads it to choose in-place or copy behaviour, so a direct call to
   * moveSingleAsset sees whatever the last move left (null at first).
   */
  MboRemote owner = null;

  /**
   * Moves one asset and returns the index of the next free slot in caughtException; a slot is used
   * only when a move is attempted.
   */
  private int moveSingleAssetAndSave(Asset asset, MXException[] caughtException, int exceptionCount)
      throws MXException, RemoteException
  {
    boolean hasexception = false;
    Object[] params = { asset.getString("assetnum"), asset.getString("siteid") };
    MboSetRemote tempAssetSet = null;

    // Already-moved assets use no slot.
    if (asset.getBoolean("moved"))
    {
      return exceptionCount;
    }

    // No change in location, parent or site means nothing moves and no slot is used. At this point
    // this.owner still holds the previous asset's owner, because it is reassigned only further
    // down.
    if ((asset.getString("newlocation").equalsIgnoreCase(asset.getString("location"))) && (asset.getString("newparent").equalsIgnoreCase(asset.getString("parent"))) && (asset.getString("newsite").equalsIgnoreCase(asset.getString("siteid"))))
    {
      // The condition reduces to a non-null owner based on MULTIASSETLOCCI; only outside that case
      // is flag 8 cleared on this set.
      if ((this.owner != null) && ((this.owner == null) || (this.owner.isBasedOn("MULTIASSETLOCCI"))))
        return exceptionCount;
      setFlag(8L, false);

      return exceptionCount;
    }
    AssetRemote tempAsset = null;

    this.owner = asset.getOwner();
    if ((this.owner == null) || ((this.owner != null) && (!this.owner.isBasedOn("MULTIASSETLOCCI"))))
    {
      // Copy mode: a separate ASSET set is loaded for the same assetnum and siteid, so the move
      // and its save happen apart from this set.
      tempAssetSet = getMboServer().getMboSet("ASSET", getUserInfo());
      SqlFormat sqf = new SqlFormat(asset, "assetnum = :assetnum and siteid = :siteid");

      tempAssetSet.setWhere(sqf.format());
      // Set-level and record-level state is copied first, so the reloaded record sees the same
      // flags, work and PO numbers, and movedDirectly vector.
      copyAssetSetClassVariables((AssetSet)tempAssetSet);
      tempAsset = (AssetRemote)tempAssetSet.getMbo(0);
      asset.copyAssetClassVariables((Asset)tempAsset);

      // The target site is set on the reloaded record and the source's spec and user/custodian
      // sets are flagged; then every field value is copied onto the reloaded record, which is what
      // gets moved and saved.
      tempAsset.setValue("newsite", asset.getString("newsite"), 11L);

      MboSetRemote oldAssetSpecSet = asset.getMboSet("ASSETSPECCLASS");
      oldAssetSpecSet.setFlag(8L, true);
      MboSetRemote oldAssetUserCustSet = asset.getMboSet("ASSETUSERCUST");
      oldAssetUserCustSet.setFlag(8L, true);

      asset.blindCopyFromMboToMbo(tempAsset);
    }
    try
    {
      // In-place mode: the asset is registered in the service's batch table, moved within this set
      // and not saved here, and marked so the table entry is cleared later.
      if ((this.owner != null) && (this.owner.isBasedOn("MULTIASSETLOCCI")))
      {
        AssetService lsr = (AssetService)MXServer.getMXServer().lookup("ASSET");
        lsr.storeAssetsBeingMovedFromMultiAssetLocCI(asset);
        moveSingleAsset(asset);
        asset.setRememberToClearAssesInHash(true);
      } else {
        moveSingleAsset((Asset)tempAsset);
        tempAssetSet.save();
      }
    }
    catch (MXApplicationException mxe)
    {
      // Application errors are kept as they are. Any other failure is wrapped as
      // AssetMoveWasFailure with the asset number and site, so one bad asset does not stop the
      // batch.
      caughtException[exceptionCount] = mxe;
      hasexception = true;
    }
    catch (Throwable thrown)
    {
      caughtException[exceptionCount] = new MXApplicationException("asset", "AssetMoveWasFailure", params, thrown);
      hasexception = true;
    }
    finally
    {
      // The temporary set is reset whatever the outcome, so its records are not reused by the next
      // call.
      if (tempAssetSet != null)
      {
        tempAssetSet.reset();
        tempAssetSet = null;
      }
    }
    // A success message fills the slot unless the asset's owner is based on ASSET; in that case
    // the slot stays null but is still counted.
    if ((!hasexception) && ((this.owner == null) || ((this.owner != null) && (!this.owner.isBasedOn("ASSET")))))
    {
      caughtException[exceptionCount] = new MXApplicationException("asset", "AssetMoveWasSuccess", params);
    }

    exceptionCount++;
    return exceptionCount;
  }

  /**
   * Copies references, so the temporary set shares this set's movedDirectly vector and mass-move
   * location record; location filters and item records are not carried over.
   */
  private void copyAssetSetClassVariables(AssetSet tempAssetSet)
      throws MXException, RemoteException
  {
    tempAssetSet.movedDirectly = this.movedDirectly;
    tempAssetSet.mvAssetFlag = this.mvAssetFlag;
    tempAssetSet.ponum = this.ponum;
    tempAssetSet.poSiteId = this.poSiteId;
    tempAssetSet.replaceAssetFlag = this.replaceAssetFlag;
    tempAssetSet.swapAssetFlag = this.swapAssetFlag;
    tempAssetSet.wonum = this.wonum;
    tempAssetSet.inMassMoveLocation = this.inMassMoveLocation;
    tempAssetSet.inMassMoveNewLocationMbo = this.inMassMoveNewLocationMbo;
  }

  /**
   * Sets the children flag on the new parent at most once per newparent+newsite key held in
   * allParentsForSet. For example, two assets moving under P1 at S1 share the key "P1S1", so only
   * the first touches the parent. If the NEWPARENT relation is empty, the asset's owner is used.
   */
  private void checkForSameParent(Asset asset, Vector allParentsForSet)
      throws MXException, RemoteException
  {
    String parentKey = null;
    if ((!asset.getString("newparent").equalsIgnoreCase(asset.getString("parent"))) && (!asset.isNull("newparent")))
    {
      parentKey = new StringBuilder().append(asset.getString("newparent")).append(asset.getString("newsite")).toString();
      if (!allParentsForSet.contains(parentKey))
      {
        allParentsForSet.addElement(parentKey);
        MboRemote assetParent = asset.getMboSet("NEWPARENT").getMbo(0);

        if (assetParent == null)
        {
          assetParent = asset.getOwner();
        }
        if (!assetParent.getBoolean("children"))
          assetParent.setValue("children", true, 2L);
      }
    }
  }

  /**
   * Moves a single asset to another asset or location or changes its status
   * Note that generally this method does not save the transaction, but
   * the record has been changed.  This feature allows multiple assets
   * to be moved and saved at once.
   * @param asset        The asset to move.
   * @exception psdi.util.MXException  if there is a problem
   */
  public void moveSingleAsset(Asset asset)
      throws MXException, RemoteException
  {
    MboRemote rootParent = null;
    // A target site is mandatory; nothing is changed before this check.
    if (asset.isNull("newsite"))
      throw new MXApplicationException("asset", "newsiteundefined");
    AssetService lsr;
    if ((!asset.getString("newparent").equalsIgnoreCase(asset.getString("parent"))) && (!asset.isNull("newparent")))
    {
      MboRemote assetParent = asset.getMboSet("NEWPARENT").getMbo(0);
      // If the NEWPARENT relation finds nothing, the owner recorded for this move stands in as the
      // parent.
      if (assetParent == null)
      {
        assetParent = this.owner;
      }
      MboRemote tempMbo = null;
      lsr = (AssetService)MXServer.getMXServer().lookup("ASSET");

      // In MULTIASSETLOCCI mode the parent is looked up in the service's batch table by
      // assetnum+siteid, so the instance already being moved gets the children flag; a parent
      // missing from the table is added to it.
      if ((this.owner != null) && (this.owner.isBasedOn("MULTIASSETLOCCI")))
      {
        Hashtable hashT = lsr.getAssetsBeingMovedFromMultiAssetLocCI();
        String parentAssetKey = new StringBuilder().append(assetParent.getString("assetnum")).append(assetParent.getString("siteid")).toString();

        if (hashT != null)
        {
          tempMbo = (MboRemote)hashT.get(parentAssetKey);
        }

      }

      if (tempMbo != null)
      {
        assetParent = tempMbo;
      }
      else if ((this.owner != null) && (this.owner.isBasedOn("MULTIASSETLOCCI")))
      {
        lsr.storeAssetsBeingMovedFromMultiAssetLocCI(assetParent);
        asset.setRememberToClearAssesInHash(true);
      }

      if (!assetParent.getBoolean("children"))
      {
        assetParent.setValue("children", true, 2L);
      }

    }

    // When this returns true the move stops with cantmovemodify, after the parent flag above but
    // before the site, multi, status and transaction steps.
    if (asset.isInventoryTypeLocation())
    {
      throw new MXApplicationException("asset", "cantmovemodify");
    }

    // On a site change, the new-site check runs only when the MOVEDASSET relation is empty.
    if (!asset.getString("siteid").equals(asset.getString("newsite")))
    {
      AssetSetRemote movedAssetSet = (AssetSetRemote)asset.getMboSet("MOVEDASSET");
      if (movedAssetSet.isEmpty())
        asset.checkForNewAssetSite(this.replaceAssetFlag);
    }
    // An asset linked by multiid copies its move targets and bin into that multi record, turns off
    // performmoveto, and clears the record's replace and site fields.
    if (!asset.getMboValue("multiid").isNull())
    {
      SqlFormat sqlf = new SqlFormat(asset, "multiid=:multiid");
      MboRemote multi = asset.getMboSet(new StringBuilder().append("$getMultiSet").append(asset.getString("multiid")).toString(), "MULTIASSETLOCCI", sqlf.format()).getMbo(0);

      multi.setValue("movetolocation", asset.getString("newlocation"), 11L);
      multi.setValue("movetoparent", asset.getString("newparent"), 11L);
      multi.setValue("movetobin", asset.getString("binnum"), 11L);
      multi.setValue("performmoveto", false, 11L);
      multi.setValueNull("replaceassetnum", 11L);
      multi.setValueNull("newreplaceassetnum", 11L);
      multi.setValueNull("movetosite", 11L);
    }

    if (!asset.getString("siteid").equals(asset.getString("newsite")))
    {
      asset.checkWOPOPRStatus();
    }

    // newstatus is required. DECOMMISSIONED is refused only when both status and site change, and
    // the comparison uses the internal value, so any external synonym is caught too.
    if (asset.isNull("newstatus"))
      throw new MXApplicationException("asset", "newstatusundefined");
    if ((!asset.getString("status").equals(asset.getString("newstatus"))) && (!asset.getString("siteid").equals(asset.getString("newsite"))))
    {
      String newStatus = asset.getTranslator().toInternalString("LOCASSETSTATUS", asset.getString("newstatus"));

      if (newStatus.equals("DECOMMISSIONED"))
        throw new MXApplicationException("asset", "decommissionedNewStatus");
    }
    asset.childInBundle();
    // The shared vector is passed to the asset before any move branch runs.
    asset.assetsMovedDirectly = this.movedDirectly;

    // With no target location, a transaction is written and the location is cleared; the vector is
    // set again on the record that setAssetLocationNull returns.
    if (asset.isNull("newlocation")) {
      asset.createAssetTransNewLocNull(false);
      String oldSiteId = asset.getString("siteid");
      asset = asset.setAssetLocationNull(oldSiteId);
      asset.assetsMovedDirectly = this.movedDirectly;
      return;
    }
    boolean isInventoryLoc = false;
    // During a LOCATION mass move, the group's cached destination decides the inventory check
    // instead of a per-asset lookup.
    if (this.inMassMoveNewLocationMbo != null) {
      LocationRemote loc = (LocationRemote)this.inMassMoveNewLocationMbo;
      isInventoryLoc = loc.isInventory();
    } else {
      isInventoryLoc = asset.isInventoryTypeDestinationLocation();
    }
    if (isInventoryLoc)
    {
      // Without an item number the asset goes to an inventory subassembly; with one it is returned
      // to the inventory location along with bin, memo, date and GL accounts.
      if (asset.isNull("itemnum")) {
        asset.moveToInventorySubAssembly();

        return;
      }
      asset.returnAssetForAsset(asset.getString("newlocation"), asset.getString("movememo"), asset.getDate("movedate"), null, asset.getString("binnum"), null, asset.getString("GlCreditAcct"), asset.getString("GlDebitAcct"), true);
    }
    else {
      asset.moveAssetWithinNonInventory(asset.getString("newlocation"), asset.getString("movememo"), asset.getDate("movedate"), asset.getString("movedby"), asset.getString("wonum"), asset.getString("newparent"), true, true, true);
    }
  }

  /**
   * force a top level hierarchy
   * @exception psdi.util.MXException  if there is a problem
   */
  public void findTopLevel()
      throws MXException, RemoteException
  {
    // Clears the current rows, then requeries only assets that have no parent.
    cleanup();
    setWhere(" parent is null ");
    reset();
  }

  /**
   * find assets at a particular location
   *
   * @exception psdi.util.MXException  if there is a problem
   * @param  location String
   */
  public void findAssetsAtLocation(String location)
      throws MXException, RemoteException
  {
    // The location is bound as a typed parameter, and the new where clause replaces the previous
    // one.
    SqlFormat sqf = new SqlFormat(getUserInfo(), "location =:1");
    sqf.setObject(1, "ASSET", "LOCATION", location);
    setWhere(sqf.format());
    reset();
  }

  /**
   * find asset with this asset number
   *
   * @exception psdi.util.MXException  if there is a problem
   * @param  asset String
   */
  public void findAsset(String asset)
      throws MXException, RemoteException
  {
    SqlFormat sqf = new SqlFormat(getUserInfo(), "assetnum =:1");
    sqf.setObject(1, "ASSET", "ASSETNUM", asset);
    setWhere(sqf.format());
    reset();
  }

  /**
   * Find all Assets in "where".
   *
   * @exception psdi.util.MXException  if there is a problem
   * @param  where String
   */
  public void findSelectedAssets(String where)
      throws MXException, RemoteException
  {
    // The argument is appended verbatim after "assetnum in", so the caller must pass a complete
    // parenthesized list such as ('A1','A2') with quoting already applied.
    SqlFormat sqf = new SqlFormat(getUserInfo(), "assetnum in " + where);
    setWhere(sqf.format());
    reset();
  }

  /**
   * Find assets which are not decommissioned i.e with
   * status as OPERATING or NOT READY.
   * @exception psdi.util.MXException  if there is a problem
   */
  public void findNotDecommissionedAssets()
      throws MXException, RemoteException
  {
    String app = getApp();
    ProfileRemote profile = getMboInstance(this).getProfile();
    TreeSet sites = profile.getReadableSites(app);
    String criteria = null;

    // Site filter cases: "&ALL&" adds no site filter; sites {S1,S2} give "siteid in" plus the
    // profile's readable-site list; no readable sites give "1=2", which matches no row.
    if (!sites.contains("&ALL&"))
    {
      if (!sites.isEmpty())
      {
        criteria = profile.getReadableSitesString(app);
        criteria = "siteid in " + criteria;
      } else {
        criteria = "1=2";
      }
    }
    // The statuses are written as their external values, because the status column stores those.
    String status = getTranslator().toExternalList("LOCASSETSTATUS", new String[] { "NOT READY", "OPERATING" });

    if (criteria != null)
      criteria = new StringBuilder().append(criteria).append(" and (status in (").append(status).append("))").toString();
    else {
      criteria = new StringBuilder().append(" status in (").append(status).append(")").toString();
    }
    SqlFormat sqf = new SqlFormat(getUserInfo(), criteria);
    setWhere(sqf.format());
    reset();
  }

  /**
   * Find assets in the asset set which are not yet moved.
   * @exception psdi.util.MXException  if there is a problem
   */
  public void findNotMovedAssets()
      throws MXException, RemoteException
  {
    // Replaces the current where clause, so rows found by earlier queries are dropped.
    SqlFormat sqf = new SqlFormat(getUserInfo(), "moved=:NO");
    setWhere(sqf.format());
    reset();
  }

  /**
   * Sets Location system on field ref search.
   * @param locationSystem Value of locationsystem.
   */
  public void setLocsystem(String locationSystem)
      throws MXException, RemoteException
  {
    this.locsystem = locationSystem;
  }

  /**
   * Sets Hierarchy location on field ref search.
   * @param locationGroup Value of locationgroup.
   */
  public void setLocgroup(Vector locationGroup)
      throws MXException, RemoteException
  {
    // Each element is single-quoted with embedded quotes doubled and appended to the current
    // value, e.g. ["A","B'C"] gives ('A','B''C').
    Enumeration eLocGroup = locationGroup.elements();
    while (eLocGroup.hasMoreElements())
    {
      this.locgroup += "'" + String.valueOf(eLocGroup.nextElement()).replace("'", "''") + "',";
    }

    // Dropping the last character removes the trailing comma; an empty vector with an empty
    // locgroup makes substring(0,-1) throw.
    this.locgroup = this.locgroup.substring(0, this.locgroup.length() - 1);
    this.locgroup = ("(" + this.locgroup + ")");
  }

  /**
   * getLocationSystem.
   * @return Value of locationsystem
   */
  public String getLocsystem()
      throws MXException, RemoteException
  {
    return this.locsystem;
  }

  /**
   * getLocationGroup.
   * @return Value of locationgroup
   */
  public String getLocgroup()
      throws MXException, RemoteException
  {
    return this.locgroup;
  }

  /**
   * Returns site where to limit assets displayed based on Asset Hierarchy
   * system and Location group selected.
   */
  public String getUserPrefWhere()
  {
    // Returns an ancestor-based filter when both system and group are set, a whole-system filter
    // when only the system is set, and "" otherwise, including when only the group is set.
    String where = "";
    if ((!this.locsystem.equals("")) && (!this.locgroup.equals("")))
    {
      where = new StringBuilder().append(" location in (select location from locancestor where ancestor in ").append(this.locgroup).append(" and systemid = '").append(this.locsystem.replace("'", "''")).append("')").toString();
    }
    else if ((!this.locsystem.equals("")) && (this.locgroup.equals("")))
    {
      where = new StringBuilder().append(" location in (select location from lochierarchy where systemid = '").append(this.locsystem.replace("'", "''")).append("')").toString();
    }

    return where;
  }

  public void findAssetAtLocation(String location)
      throws MXException, RemoteException
  {
    // getChildrenAtLocation overwrites this set's where clause, so it must run before the final
    // setWhere below.
    resetQbe();
    String assetnums = getChildrenAtLocation(location);
    resetQbe();
    // Result: top-level assets at the location, OR-ed with the child assets chosen by
    // getChildrenAtLocation.
    SqlFormat sqf = new SqlFormat(getUserInfo(), new StringBuilder().append("(location = :1 and parent is null) ").append(assetnums).toString());
    sqf.setObject(1, "ASSET", "LOCATION", location);
    setWhere(sqf.format());
    reset();
  }

  private String getChildrenAtLocation(String location)
      throws MXException, RemoteException
  {
    // Loads child assets at the location into this set itself, replacing its current query.
    SqlFormat sqf = new SqlFormat(getUserInfo(), "location=:1 and parent is not null");
    sqf.setObject(1, "ASSET", "LOCATION", location);
    setWhere(sqf.format());
    reset();
    AssetRemote asset = null;

    StringBuffer assetnums = new StringBuffer("");
    int index = 0;
    while ((asset = (AssetRemote)getMbo(index)) != null)
    {
      // A child is kept only if no ancestor sits at the same location, so it is the highest asset
      // of its chain at that location.
      boolean includeAsset = checkParent((AssetRemote)asset.getParents().getMbo(0), location);
      if (includeAsset)
      {
        SqlFormat sqf1 = new SqlFormat(getUserInfo(), " OR assetnum=:1");

        sqf1.setObject(1, "ASSET", "ASSETNUM", asset.getString("assetnum"));
        assetnums.append(sqf1.format());
      }
      index++;
    }
    return assetnums.toString();
  }

  /**
   * Walks up the parent chain recursively. For example, at location L, child C whose parent P is
   * at L returns false; child D whose parent Q is at M, with Q having no parent, returns true.
   */
  private boolean checkParent(AssetRemote parent, String location)
      throws MXException, RemoteException
  {
    if (parent == null)
      return true;
    if (parent.getString("location").equals(location))
    {
      return false;
    }
    return checkParent((AssetRemote)parent.getParents().getMbo(0), location);
  }

  /**
   * Sets "mvAssetFlag" to "flag" value.
   * @param flag Value to set "mvAssetFlag" to.
   */
  public void setMoveAssetPageFlag(boolean flag)
      throws MXException, RemoteException
  {
    this.mvAssetFlag = flag;
  }

  /**
   * Get Flag for move asset page.
   * @return flag Value of mvAssetFlag
   */
  public boolean getMoveAssetPageFlag()
      throws MXException, RemoteException
  {
    return this.mvAssetFlag;
  }

  /**
   * Sets "swapAssetFlag" to "flag" value.
   * @param flag Value to set "swapAssetFlag" to.
   */
  public void setSwapAssetPageFlag(boolean flag)
      throws MXException, RemoteException
  {
    this.swapAssetFlag = flag;
  }

  /**
   * Get Flag for swap asset page.
   * @return flag Value of swapAssetFlag
   */
  public boolean getSwapAssetPageFlag()
      throws MXException, RemoteException
  {
    return this.swapAssetFlag;
  }

  /**
   * Sets "wonum" to "setWonum" value.
   * @param setWonum Value to set "wonum" to.
   */
  public void setWoNumAssetSetMv(String setWonum)
      throws MXException, RemoteException
  {
    this.wonum = setWonum;
  }

  /**
   * Get "wonum" .
   * @return wonum string
   */
  protected String getWoNum()
      throws MXException, RemoteException
  {
    return this.wonum;
  }

  /**
   * Sets "ponum" to "setPoNum" value.
   * @param setPoNum Value to set "ponum" to.
   */
  public void setPoNumAssetSetMv(String setPoNum)
      throws MXException, RemoteException
  {
    this.ponum = setPoNum;
  }

  /**
   * Sets "poSiteId" to "setPoSiteId" value.
   * @param setPoSiteId Value to set "poSiteId" to.
   */
  public void setPoSiteIdAssetSetMv(String setPoSiteId)
      throws MXException, RemoteException
  {
    this.poSiteId = setPoSiteId;
  }

  /**
   * Get "ponum" .
   * @return ponum string
   */
  protected String getPoNum()
      throws MXException, RemoteException
  {
    return this.ponum;
  }

  /**
   * Get "poSiteId" .
   * @return poSiteId string
   */
  protected String getPoSiteId()
      throws MXException, RemoteException
  {
    return this.poSiteId;
  }

  /**
   * Applied defaults to Moves the assets in the asset set .
   * @param assetMoveDfltSet value of Asset MoveDefaults record set.
   * @param applytype type of apply (eg:Location,Parent ,Bin,All)
   * @exception psdi.util.MXException  if there is a problem
   */
  public void applyAssetMoveDefaults(AssetMoveDfltSetRemote assetMoveDfltSet, String applytype)
      throws MXException, RemoteException
  {
    boolean firstTime = true;
    String movemodifybinnum = "";
    String glcreditacct = "";
    String gldebitacct = "";
    String oldLocation = "";

    int i = 0;
    AssetRemote asset;
    while ((asset = (AssetRemote)getMbo(i)) != null)
    {
      // Every row requires the first default record to carry a site; the check repeats for each
      // asset.
      if (assetMoveDfltSet.getMbo(0).isNull("dfltnewsite"))
      {
        throw new MXApplicationException("asset", "nullsite");
      }

      if (applytype.equalsIgnoreCase("LOCATION")) {
        this.inMassMoveLocation = true;
      }
      asset.setValue("newsite", assetMoveDfltSet.getMbo(0).getString("dfltnewsite"), 2L);

      if (applytype.equalsIgnoreCase("LOCATION"))
      {
        // For LOCATION, the first asset of each run of consecutive rows sharing a current location
        // sets newlocation in full and captures its derived GL accounts and bin. For example, rows
        // at X, X, Y: the first X is set fully, the second X reuses the captured values, and Y
        // starts a new run.
        if (!oldLocation.equals(asset.getString("location")))
          firstTime = true;
        if (firstTime)
        {
          asset.setValue("newlocation", assetMoveDfltSet.getMbo(0).getString("dfltnewlocation"), 2L);

          // This destination record is what moveSingleAsset later uses for the inventory check
          // across the whole run.
          this.inMassMoveNewLocationMbo = asset.getMboSet("NEWLOCATION").getMbo(0);

          gldebitacct = asset.getString("gldebitacct");
          glcreditacct = asset.getString("glcreditacct");
          movemodifybinnum = asset.getString("movemodifybinnum");
          oldLocation = asset.getString("location");

          firstTime = false;
        }
        else
        {
          // Later rows in a run take the captured GL accounts and bin only when these are
          // non-empty.
          asset.setValue("newlocation", assetMoveDfltSet.getMbo(0).getString("dfltnewlocation"), 66L);

          if ((gldebitacct != null) && (!gldebitacct.equals("")))
          {
            asset.setValue("gldebitacct", gldebitacct, 66L);
          }

          if ((glcreditacct != null) && (!glcreditacct.equals("")))
          {
            asset.setValue("glcreditacct", glcreditacct, 66L);
          }

          if ((movemodifybinnum != null) && (!movemodifybinnum.equals("")))
            asset.setValue("movemodifybinnum", movemodifybinnum, 66L);
        }
      }
      if (applytype.equalsIgnoreCase("PARENT"))
        asset.setValue("newparent", assetMoveDfltSet.getMbo(0).getString("dfltnewparent"), 2L);
      if (applytype.equalsIgnoreCase("BIN"))
        asset.setValue("binnum", assetMoveDfltSet.getMbo(0).getString("dfltnewbinnum"), 2L);
      // ALL sets location, parent and bin together; unlike LOCATION, it does not cache a
      // destination or turn on inMassMoveLocation.
      if (applytype.equalsIgnoreCase("ALL")) {
        asset.setValue("newlocation", assetMoveDfltSet.getMbo(0).getString("dfltnewlocation"), 2L);

        asset.setValue("newparent", assetMoveDfltSet.getMbo(0).getString("dfltnewparent"), 2L);

        asset.setValue("binnum", assetMoveDfltSet.getMbo(0).getString("dfltnewbinnum"), 2L);
      }
      i++;
    }
  }

  /**
   * Applies the default values to Asset UserCustodain persons in Asset set.
   * @param assetUserCusDfltSet contains the Mbo of which contains default list of persons and their
   * custodian and user values.
   * @exception psdi.util.MXException  if there is a problem
   */
  public void applyAssetUserCustDefaults(AssetUserCusDfltSetRemote assetUserCusDfltSet)
      throws MXException, RemoteException
  {
    // Every default person is applied to every asset, comparing against each asset's existing
    // user/custodian rows by personid.
    int j = 0;
    int k = 0;

    boolean found = false;
    Asset asset;
    int i = 0;
    while ((asset = (Asset)getMbo(i)) != null)
    {
      MboRemote assetUserCusDflt;
      j = 0;
      while ((assetUserCusDflt = assetUserCusDfltSet.getMbo(j)) != null)
      {
        MboSetRemote assetUserCustSet = asset.getMboSet("ASSETUSERCUST");
        found = false;
        if (!assetUserCustSet.isEmpty())
        {
          MboRemote assetUserCust;
          k = 0;while ((assetUserCust = assetUserCustSet.getMbo(k)) != null)
          {
            if (assetUserCust.getString("personid").equals(assetUserCusDflt.getString("dfltperson")))
            {
              // A matching row is updated unless the default allows deletion; in that case the row
              // is deleted.
              if (!assetUserCusDflt.getBoolean("candelete"))
              {
                // The flag that is true is written first, and the other follows. A default with
                // neither flag true aborts the whole apply with neitherusernorcustodian.
                if (assetUserCusDflt.getBoolean("dfltisuser")) {
                  assetUserCust.setValue("isuser", assetUserCusDflt.getBoolean("dfltisuser"), 2L);

                  assetUserCust.setValue("iscustodian", assetUserCusDflt.getBoolean("dfltiscustodian"), 2L);
                }
                else if (assetUserCusDflt.getBoolean("dfltiscustodian"))
                {
                  assetUserCust.setValue("iscustodian", assetUserCusDflt.getBoolean("dfltiscustodian"), 2L);

                  assetUserCust.setValue("isuser", assetUserCusDflt.getBoolean("dfltisuser"), 2L);
                }
                else
                {
                  throw new MXApplicationException("locations", "neitherusernorcustodian");
                }if (assetUserCusDflt.getBoolean("dfltisprimary")) {
                  assetUserCust.setValue("isprimary", assetUserCusDflt.getBoolean("dfltisprimary"), 2L);
                }

                found = true;
              } else {
                assetUserCust.delete(2L);
                found = true;
              }
              break;
            }

            k++;
          }
        }
        // A person not found, or found and deleted in this pass, is added as a new row, provided
        // the default names a person; the same user/custodian rule applies.
        if ((!assetUserCusDflt.isNull("dfltperson")) && (!found))
        {
          AssetUserCustRemote newAssetUserCust = (AssetUserCustRemote)asset.getMboSet("ASSETUSERCUST").add(2L);

          newAssetUserCust.setValue("personid", assetUserCusDflt.getString("dfltperson"), 2L);

          if ((assetUserCusDflt.getBoolean("dfltisuser")) || (assetUserCusDflt.getBoolean("dfltiscustodian")))
          {
            newAssetUserCust.setValue("isuser", assetUserCusDflt.getBoolean("dfltisuser"), 2L);

            newAssetUserCust.setValue("iscustodian", assetUserCusDflt.getBoolean("dfltiscustodian"), 2L);

            newAssetUserCust.setValue("isprimary", assetUserCusDflt.getBoolean("dfltisprimary"), 2L);
          }
          else
          {
            throw new MXApplicationException("locations", "neitherusernorcustodian");
          }
        }

        j++;
      }
      i++;
    }
  }

  /**
   * Applies the default values to Asset Specifications in Asset set.
   * @param assetModifyDfltSet value of Asset ModifyDefaults record set.
   * @exception psdi.util.MXException  if there is a problem
   */
  public void applyAssetModifyDefaults(AssetModifyDfltSetRemote assetModifyDfltSet)
      throws MXException, RemoteException
  {
    Asset asset;
    int i = 0;
    while ((asset = (Asset)getMbo(i)) != null)
    {
      MboRemote assetModifyDflt;
      int j = 0;
      while ((assetModifyDflt = assetModifyDfltSet.getMbo(j)) != null)
      {
        MboSetRemote assetSpecSet = asset.getMboSet("ASSETSPECCLASS");
        if (!assetSpecSet.isEmpty())
        {
          MboRemote assetSpec;
          int k = 0;
          while ((assetSpec = assetSpecSet.getMbo(k)) != null)
          {
            // Only the first spec row with a matching attribute id is updated; numeric and
            // alphanumeric values are written only when the default has them.
            if (assetSpec.getString("assetattrid").equals(assetModifyDflt.getString("dfltassetattrid")))
            {
              if (!assetModifyDflt.isNull("dfltnumvalue")) {
                assetSpec.setValue("numvalue", assetModifyDflt.getDouble("dfltnumvalue"), 2L);
              }

              if (!assetModifyDflt.isNull("dfltalnvalue"))
                assetSpec.setValue("alnvalue", assetModifyDflt.getString("dfltalnvalue"), 2L);
              break;
            }
            k++;
          }
        }
        j++;
      }
      i++;
    }
  }

  public MboValueData[][] getChildren(String object, String key, String[] attrs, int maxRows)
      throws MXException, RemoteException
  {
    AssetServiceRemote lsr = (AssetServiceRemote)MXServer.getMXServer().lookup("ASSET");
    // The drill-down key is an assetuid, and children are matched on both the parent's assetnum
    // and its siteid.
    MboRemote asset = ((AssetService)lsr).getAsset(getUserInfo(), "assetuid", key);
    asset.getString("assetnum");
    SqlFormat sqf = new SqlFormat(getUserInfo(), " parent = (select assetnum from asset where assetuid = :1) and siteid = (select siteid from asset where assetuid = :1)");

    sqf.setObject(1, "ASSET", "ASSETUID", key);
    MboSetRemote assetSet = ((Mbo)asset).getMboSet(new StringBuilder().append("$_childrenOf").append(asset.getString("assetnum")).toString(), "ASSET", sqf.format());
    if (!assetSet.isEmpty())
    {
      int count = assetSet.count();
      // On overflow, the row at index maxRows becomes a placeholder shown as "****" with an
      // overflow message and no children. For example, with maxRows 50 and 73 children, 51 rows
      // are returned.
      if (count > maxRows)
      {
        MboRemote newFakeAsset = assetSet.getMbo(maxRows);
        newFakeAsset.setFlag(7L, true);
        newFakeAsset.setValue("assetnum", "****", 11L);

        String forWhat = getMessage("assetcatalog", "ASSET");
        Object[] param = { new StringBuilder().append(maxRows).append("").toString(), forWhat };
        String reason = getMessage("jspmessages", "DrillDownOverFlowLine", param);
        newFakeAsset.setValue("description", reason, 11L);
        newFakeAsset.setValue("haschildren", false, 11L);

        assetSet.setOrderBy(getOrderBy());
        assetSet.reset();
        return assetSet.getMboValueData(0, maxRows + 1, attrs);
      }

      assetSet.setOrderBy(getOrderBy());
      assetSet.reset();
      return assetSet.getMboValueData(0, maxRows, attrs);
    }
    // Returns null, not an empty array, when the asset has no children.
    return (MboValueData[][])null;
  }

  public MboValueData[] getParent(String object, String key, String[] attrs)
      throws MXException, RemoteException
  {
    // Replaces this set's query with the parent of the keyed asset and returns that one row's
    // values, or null.
    SqlFormat sqf = new SqlFormat(getUserInfo(), " assetnum in (select parent from asset where assetuid = :1)");

    sqf.setObject(1, "ASSET", "ASSETUID", key);
    setWhere(sqf.format());
    reset();
    if (!isEmpty())
    {
      MboRemote mbo = getMbo(0);
      return mbo.getMboValueData(attrs);
    }
    return null;
  }

  public MboValueData[][] getSiblings(String object, String key, String[] attrs, int maxRows)
      throws MXException, RemoteException
  {
    // Siblings are matched by parent value alone, exclude the keyed asset, and are returned as up
    // to maxRows+1 rows.
    SqlFormat sqf = new SqlFormat(getUserInfo(), " assetuid != :1 and parent in (select parent from asset where assetuid = :1)");

    sqf.setObject(1, "ASSET", "ASSETUID", key);
    setWhere(sqf.format());
    reset();
    if (!isEmpty())
    {
      return getMboValueData(0, maxRows + 1, attrs);
    }
    return (MboValueData[][])null;
  }

  public MboValueData[][] getTop(String[] attrs, int maxRows)
      throws MXException, RemoteException
  {
    // If this set already has rows, they are returned. Otherwise, only a drill-down owner that
    // started from ASSET with neither asset nor location given gets top-level assets, limited to
    // the owner's site when it has one.
    if (!isEmpty())
    {
      return getMboValueData(0, maxRows + 1, attrs);
    }
    MboRemote owner = getOwner();
    if ((owner != null) && ((owner instanceof DrillDownRemote)))
    {
      DrillDownSetRemote drillDownSet = (DrillDownSetRemote)owner.getThisMboSet();
      if ((drillDownSet.wasAssetNull()) && (drillDownSet.wasLocNull()) && (drillDownSet.startWithLocationOrAsset().equalsIgnoreCase("ASSET")))
      {
        MboSetRemote anotherAssetSet = MXServer.getMXServer().getMboSet("ASSET", getUserInfo());
        if (!owner.isNull("siteid"))
        {
          SqlFormat sqf = new SqlFormat(anotherAssetSet.getUserInfo(), "parent is null and siteid=:1");

          sqf.setObject(1, "ASSET", "SITEID", owner.getString("siteid"));
          anotherAssetSet.setWhere(sqf.format());
        }
        else
        {
          anotherAssetSet.setWhere("parent is null");
        }
        anotherAssetSet.reset();
        if (!anotherAssetSet.isEmpty())
        {
          return anotherAssetSet.getMboValueData(0, maxRows + 1, attrs);
        }
      }
    }
    return (MboValueData[][])null;
  }

  public MboValueData getUniqueIDValue(String object, String[] attributes, String[] values)
      throws MXException, RemoteException
  {
    // Only the first value is used, looked up as an assetnum; a null, missing or empty value
    // returns null.
    if ((values == null) || (values[0] == null) || (values[0].equals("")))
      return null;
    AssetServiceRemote lsr = (AssetServiceRemote)MXServer.getMXServer().lookup("ASSET");
    MboRemote asset = ((AssetService)lsr).getAsset(getUserInfo(), "assetnum", values[0]);
    if (asset != null) {
      return asset.getMboValueData("assetuid");
    }
    return null;
  }

  public MboValueData[][] getPathToTop(String object, String key, String[] attrs, int maxRows)
      throws MXException, RemoteException
  {
    AssetServiceRemote lsr = (AssetServiceRemote)MXServer.getMXServer().lookup("ASSET");
    MboRemote asset = ((AssetService)lsr).getAsset(getUserInfo(), "assetuid", key);
    if (asset == null)
    {
      // An unknown uid falls back to the rows already in this set.
      return getMboValueData(0, maxRows + 1, attrs);
    }
    // The array is sized to the whole hierarchy path, but filling stops after index maxRows+1. For
    // example, a path of 10 with maxRows 3 fills indices 0 to 4 and leaves the rest null.
    Vector parentVector = ((Asset)asset).walkUpHierarchy();

    int size = parentVector.size();
    MboValueData[][] result = new MboValueData[size][];
    for (int i = 0; i < size; i++)
    {
      Asset parentAsset = (Asset)parentVector.elementAt(i);

      if (parentAsset != null)
      {
        result[i] = parentAsset.getMboValueData(attrs);
      }
      if (i >= maxRows + 1)
        break;
    }
    return result;
  }

  public void zeroCosts(boolean ytd, boolean total)
      throws MXException, RemoteException
  {
    AssetRemote asset = null;
    // With a selection, only selected assets are zeroed; with none, every asset in the set is
    // zeroed.
    boolean setIsSelected = !getSelection().isEmpty();
    int i = 0;
    while ((asset = (AssetRemote)getMbo(i)) != null)
    {
      if ((!setIsSelected) || (asset.isSelected()))
        asset.zeroCosts(ytd, total);
      i++;
    }
  }

  /**
   * This function adds selected asset to Collect details table when used in NonPO collection application
   * with current collection number.
   * @param collectionNum string representing Collection number to which all selected assets are to be added.
   * @exception psdi.util.MXException  if there is a problem
   */
  public void addAssetsToCollectDetails(String collectionNum)
      throws MXException, RemoteException
  {
    SqlFormat sqf;
    MboRemote npCollection = getOwner();
    // Acts only under an NPCOLLECTION owner and with a non-empty selection.
    if ((npCollection == null) || ((npCollection != null) && (!npCollection.isBasedOn("NPCOLLECTION"))))
      return;
    if (getSelection().size() == 0) {
      return;
    }
    String strdecommissionedassets = "";
    Vector selectedRecords = getSelection();
    int size = selectedRecords.size();
    int i = 0;
    Asset assetMbo = null;
    // Decommissioned assets are warned about and removed from the selection vector; the index
    // advances only when nothing was removed, so the next element is not skipped.
    while ((i < size) && ((assetMbo = (Asset)selectedRecords.elementAt(i)) != null))
    {
      String currentStatus = getTranslator().toInternalString("LOCASSETSTATUS", assetMbo.getString("status"));


      if (currentStatus.equals("DECOMMISSIONED"))
      {
        strdecommissionedassets = assetMbo.getString("assetnum");
        Object[] params = { strdecommissionedassets };
        addWarning(new MXApplicationException("asset", "Decommissioned_Asset", params));
        selectedRecords.removeElementAt(i);
        size = selectedRecords.size();
      } else {
        i++;
      }
    }
    String assetnoadd = "";

    // Only collect-detail rows missing a CI or location are checked for duplicates.
    sqf = new SqlFormat(getUserInfo(), "collectionnum = :1 and (cinum is null or location is null)");
    sqf.setObject(1, "COLLECTDETAILS", "collectionnum", collectionNum);
    MboSetRemote collectDetailsSet = npCollection.getMboSet("$getcollectdetails", "COLLECTDETAILS", sqf.format());
    if (!collectDetailsSet.isEmpty()) {
      MboRemote collectDetailsMbo = null;
      for (int k = 0; (collectDetailsMbo = collectDetailsSet.getMbo(k)) != null; k++)
      {
        size = selectedRecords.size();
        for (int j = 0; (j < size) && ((assetMbo = (Asset)selectedRecords.elementAt(j)) != null); j++)
        {
          if ((collectDetailsMbo.isNull("assetnum")) || (!collectDetailsMbo.getString("assetnum").equalsIgnoreCase(assetMbo.getString("assetnum")))) {
            continue;
          }
          assetnoadd = assetMbo.getString("assetnum");
          Object[] params = { assetnoadd, collectionNum };
          addWarning(new MXApplicationException("asset", "AssetRecord_Exists", params));
          // Stepping j back after a removal keeps the next element from being skipped.
          selectedRecords.removeElementAt(j--);
          size = selectedRecords.size();
        }
      }
    }
    String assetadded = "";
    // Each remaining asset gets a new collect-detail row, a success warning, and its own save.
    for (int x = 0; x < selectedRecords.size(); x++)
    {
      Asset assetsMbo = (Asset)selectedRecords.elementAt(x);
      MboRemote collectDetMbo = collectDetailsSet.addAtEnd();
      collectDetMbo.setValue("collectionnum", collectionNum, 11L);
      collectDetMbo.setValue("siteid", assetsMbo.getString("siteid"), 11L);
      collectDetMbo.setValue("orgid", assetsMbo.getString("orgid"), 11L);
      collectDetMbo.setValue("assetnum", assetsMbo.getString("assetnum"), 11L);
      assetadded = assetsMbo.getString("assetnum");
      Object[] params = { assetadded, collectionNum };
      addWarning(new MXApplicationException("asset", "AssetAddedTo_Collection", params));
      collectDetailsSet.save();
    }
    // The owner link is dropped after adding, so later calls return early until an owner is set
    // again.
    setOwner(null);
  }

  public void setItemMbo(MboRemote item)
      throws MXException, RemoteException
  {
    this.itemMbo = item;
  }

  public void setItemOrgInfo(MboRemote itemOrgInfo)
      throws MXException, RemoteException
  {
    this.itemOrgInfoMbo = itemOrgInfo;
  }

  public MboRemote getItemMbo()
      throws MXException, RemoteException
  {
    return this.itemMbo;
  }

  public MboRemote getItemOrgInfo()
      throws MXException, RemoteException
  {
    return this.itemOrgInfoMbo;
  }

  /**
   * Compares the pair with the previous call's pair. For example, (L1,S1) first gives true;
   * (L1,S1) again gives true; (L2,S1) gives false, so toCheckInventoryLocation then returns true.
   */
  public void inventoryLocationHasChecked(String location, String siteid)
      throws MXException, RemoteException
  {
    if ((this.prevLocation != null) && (this.prevSiteId != null))
    {
      if ((this.prevLocation.equals(location)) && (this.prevSiteId.equals(siteid)))
        this.inventoryLocationHasChecked = true;
      else
        this.inventoryLocationHasChecked = false;
    }
    else
    {
      this.inventoryLocationHasChecked = true;
    }

    this.prevLocation = location;
    this.prevSiteId = siteid;
  }

  public boolean toCheckInventoryLocation()
      throws MXException, RemoteException
  {
    return !this.inventoryLocationHasChecked;
  }

  public void setAssetForSpecifications(MboRemote asseet)
      throws MXException, RemoteException
  {
    this.firstAssetMboForSpec = asseet;
  }

  public MboRemote getAssetForSpecifications()
      throws MXException, RemoteException
  {
    return this.firstAssetMboForSpec;
  }

  public void storeAssetsInMultiAssetLocCISet(MboSetRemote malcSet)
      throws RemoteException, MXException
  {
    // Fills the service's batch table only when it is still null, storing the first ASSET record
    // of each MULTIASSETLOCCI row and marking it for later clearing.
    AssetService lsr = (AssetService)MXServer.getMXServer().lookup("ASSET");

    Hashtable hashT = lsr.getAssetsBeingMovedFromMultiAssetLocCI();
    if (hashT != null) {
      return;
    }
    MboRemote malcMbo = null;
    for (int j = 0; (malcMbo = malcSet.getMbo(j)) != null; j++)
    {
      MboSetRemote assetSet = malcMbo.getMboSet("ASSET");
      MboRemote assetInMalc = assetSet.getMbo(0);

      if (assetInMalc != null) {
        lsr.storeAssetsBeingMovedFromMultiAssetLocCI(assetInMalc);
        ((Asset)assetInMalc).setRememberToClearAssesInHash(true);
      }
    }
  }

  public boolean isInMassMoveLocation()
      throws MXException, RemoteException
  {
    return this.inMassMoveLocation;
  }

  public MboRemote inMassMoveNewLocationMbo()
      throws MXException, RemoteException
  {
    return this.inMassMoveNewLocationMbo;
  }
}
