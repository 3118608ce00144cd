/*
 * Keeps one on-hand balance row for an item at a storeroom, bin, lot and condition code, and
 * records each change to it as an INVTRANS transaction row. init and add either lock fields or
 * seed them from the owning inventory record. adjustPhysicalCount, adjustCurrentBalance and
 * reconcileBalances each add a transaction and then update curbal, physcnt or reconciled on this
 * row. save runs those adjustments, creates or updates the INVLOT row for lotted items and updates
 * the bin cache before the framework save. The static distinctBinSet and binsHash are shared by
 * every instance; getBins and appValidate guard them with the class lock.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.item.ItemRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InvBalances extends Mbo implements InvBalancesRemote {
    /**
     * When true, save creates or updates the matching INVLOT row for a new row whose item is
     * lotted; setAutoCreateInvLot is the only other writer.
     */
    private boolean autoCreateInvLot = true;
    /**
     * Lazy item cache; only getItem assigns it, so the first item found is reused for the life of
     * this object.
     */
    private ItemRemote itemMbo = null;
    /**
     * save sets this just before it calls adjustCurrentBalance on a new row, so that method writes
     * a transaction instead of only setting curbal.
     */
    boolean addInvTrans = false;

    public InvBalances(final MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Writes curbal directly with flag 2L and adds no transaction row, unlike
     * adjustCurrentBalance.
     */
    public void updateCurrentBalance(final double quantity) throws MXException, RemoteException {
        this.setValue("curbal", quantity, 2L);
    }

    public double getPhysicalCount() throws MXException, RemoteException {
        return this.getDouble("physcnt");
    }

    public double getCurrentBalance() throws MXException, RemoteException {
        return this.getDouble("curbal");
    }

    @Override
    public void init() throws MXException {
        super.init();
        // RECONCILED gets flag 7L on every row, whether it is new or loaded.
        final String[] alwaysReadOnly = {
                "RECONCILED"
        };
        this.setFieldFlag(alwaysReadOnly, 7L, true);
        // The rest applies only to rows already stored, not to rows being added.
        if (!this.toBeAdded()) {
            final String[] readOnly = {
                    "ITEMNUM", "ITEMSETID", "LOCATION", "BINNUM", "LOTNUM", "CURBAL", "PHYSCNT", "PHYSCNTDATE",
                    "LDKEY", "RECONCILED", "SOURCESYSID", "OWNERSYSID", "EXTERNALREFID", "SENDERSYSID", "ORGID", "SITEID"
            };
            final String[] lotReadOnly = {
                    "SHELFLIFE", "USEBY"
            };
            this.setFieldFlag(readOnly, 7L, true);
            try {
                // SHELFLIFE and USEBY have flag 7L cleared when a lot number is present and set
                // when it is not.
                if (!this.isNull("lotnum")) {
                    this.setFieldFlag(lotReadOnly, 7L, false);
                } else {
                    this.setFieldFlag(lotReadOnly, 7L, true);
                }
                // Account fields and the adjusted count date are copied with flag 11L; without an
                // inventory owner only the date is set.
                final MboRemote owner = this.getOwner();
                if (owner != null && owner instanceof InventoryRemote) {
                    this.setValue("CONTROLACC", owner.getString("CONTROLACC"), 11L);
                    this.setValue("SHRINKAGEACC", owner.getString("SHRINKAGEACC"), 11L);
                    // ADJUSTEDPHYSCNTDATE defaults to the owner's physcntdate, or to the current
                    // server date when that is null.
                    if (!owner.isNull("physcntdate")) {
                        this.setValue("ADJUSTEDPHYSCNTDATE", owner.getDate("physcntdate"), 11L);
                    } else {
                        this.setValue("ADJUSTEDPHYSCNTDATE", MXServer.getMXServer().getDate(), 11L);
                    }
                } else {
                    this.setValue("ADJUSTEDPHYSCNTDATE", MXServer.getMXServer().getDate(), 11L);
                }
            } catch (Exception ex) {}
            // physcnt gets flag 512L after the other flags are in place.
            this.setFieldFlag("physcnt", 512L, true);
        }
    }

    @Override
    public void add() throws MXException, RemoteException {
        MboRemote owner = this.getOwner();
        // Defaults are seeded only under an inventory owner; with any other owner the new row gets
        // none of these values or flags.
        if (owner != null && owner instanceof InventoryRemote) {
            this.setValue("itemnum", owner.getString("itemnum"), 11L);
            this.setValue("itemsetid", owner.getString("itemsetid"), 11L);
            this.setValue("location", owner.getString("location"), 2L);
            this.setValue("reconciled", true, 2L);
            this.setValue("reconciled", true, 2L);
            this.setValue("curbal", 0, 2L);
            this.setValue("physcnt", 0, 2L);
            this.setValue("PHYSCNTDATE", ((AppService)this.getMboServer()).getMXServer().getDate(), 11L);
            owner = owner.getOwner();
            ItemRemote item = this.getItem();
            // With no item found the method returns early, so the rotating, lot and condition
            // flags below stay unset.
            if (item == null) {
                return;
            }
            // Rotating items get curbal, physcnt and PHYSCNTDATE flagged 7L.
            if (item.isRotating()) {
                this.setFieldFlag("curbal", 7L, true);
                this.setFieldFlag("physcnt", 7L, true);
                this.setFieldFlag("PHYSCNTDATE", 7L, true);
            }
            this.setValue("itemtype", item.getString("itemtype"), 11L);
            final String[] lottedReadOnly = {
                    "LOTNUM", "SHELFLIFE", "USEBY"
            };
            // The flag is the negation of isLotted, so the lot fields get flag 7L only for items
            // that are not lotted; binnum's 128L flag follows isLotted directly.
            this.setFieldFlag(lottedReadOnly, 7L, !item.isLotted());
            this.setFieldFlag("conditioncode", 7L, !item.isConditionEnabled());
            this.setFieldFlag("binnum", 128L, item.isLotted());
        }
    }

    public MboRemote adjustPhysicalCount(final double quantity, final Date pCountDate) throws MXException, RemoteException {
        // Rotating items are refused, judged by the first row of the ITEM relationship.
        if (this.getMboSet("ITEM").getMbo(0).getBoolean("rotating")) {
            throw new MXApplicationException("inventory", "adjPhysCntItemRotating");
        }
        if (this.tr == null) {
            this.tr = this.getTranslator();
        }
        final MboSetRemote invTransSet = this.getMboSet("INVTRANS");
        final MboRemote itMbo = invTransSet.add(2L);
        itMbo.setValue("TRANSTYPE", tr.toExternalDefaultValue("ITTYPE", "PCOUNTADJ", itMbo));
        itMbo.setValue("itemnum", this.getString("itemnum"), 2L);
        itMbo.setValue("itemsetid", this.getString("itemsetid"), 2L);
        itMbo.setValue("conditioncode", this.getString("conditioncode"), 2L);
        itMbo.setValue("storeloc", this.getString("location"), 2L);
        itMbo.setValue("binnum", this.getString("binnum"), 2L);
        itMbo.setValue("lotnum", this.getString("lotnum"), 2L);
        itMbo.setValue("memo", this.getString("memo"), 2L);
        // The transaction quantity is the change from the stored count, not the new count itself:
        // physcnt 10 and quantity 12 give +2, and linecost then becomes 2 × issuecost.
        itMbo.setValue("quantity", quantity - this.getDouble("physcnt"), 2L);
        itMbo.setValue("transdate", pCountDate, 2L);
        itMbo.setValue("physcnt", quantity, 2L);
        final double oldBal = 0.0;
        final InventoryRemote invMbo = this.getInventoryRecord();
        final double issuecost = invMbo.getDefaultIssueCost(this.getString("conditioncode"));
        itMbo.setValue("oldcost", issuecost);
        itMbo.setValue("newcost", issuecost);
        itMbo.setValue("linecost", itMbo.getDouble("quantity") * issuecost, 2L);
        itMbo.setValue("curbal", this.getCurrentBalance(), 2L);
        // Both the debit and the credit side use the inventory's shrinkage account.
        itMbo.setValue("gldebitacct", invMbo.getString("shrinkageacc"), 2L);
        itMbo.setValue("glcreditacct", invMbo.getString("shrinkageacc"), 2L);
        this.setValue("physcnt", quantity, 2L);
        this.setValue("physcntdate", pCountDate, 2L);
        this.setValue("reconciled", false, 2L);
        return itMbo;
    }

    public MboRemote adjustCurrentBalance(final double newBalance) throws MXException, RemoteException {
        // Delegates with empty strings for both accounts.
        return this.adjustCurrentBalance(newBalance, "", "");
    }

    public MboRemote adjustCurrentBalance(final double newBalance, final String controlacc, final String shrinkageacc) throws MXException, RemoteException {
        if (this.getMboSet("ITEM").getMbo(0).getBoolean("rotating")) {
            throw new MXApplicationException("inventory", "adjCurBalItemRotating");
        }
        this.getMboValue("newcurbal").getInitialValue().asDouble();
        // An existing row whose newcurbal is unmodified, or whose curBal already equals
        // newBalance, counts an error on the owning InvBalancesSet and returns null without a
        // transaction; for example, curbal 5 and newBalance 5 give null.
        if (!this.toBeAdded() && (!this.isModified("newcurbal") || this.getMboValue("curBal").getDouble() == newBalance)) {
            final InvBalancesSet invBalSet = (InvBalancesSet)this.getThisMboSet();
            invBalSet.increaseErrorCount();
            return null;
        }
        // A new row reaches the transaction path only through save, which sets addInvTrans;
        // otherwise only curbal is set.
        if (this.toBeAdded() && !this.addInvTrans) {
            this.setValue("curbal", newBalance, 2L);
            return null;
        }
        if (this.tr == null) {
            this.tr = this.getTranslator();
        }
        final MboRemote itMbo = this.getMboSet("INVTRANS").add(2L);
        itMbo.setValue("gldebitacct", controlacc, 2L);
        itMbo.setValue("glcreditacct", shrinkageacc, 2L);
        itMbo.setValue("TRANSTYPE", tr.toExternalDefaultValue("ITTYPE", "CURBALADJ", itMbo));
        itMbo.setValue("itemnum", this.getString("itemnum"), 2L);
        itMbo.setValue("itemsetid", this.getString("itemsetid"), 2L);
        itMbo.setValue("conditioncode", this.getString("conditioncode"), 2L);
        itMbo.setValue("storeloc", this.getString("location"), 2L);
        itMbo.setValue("binnum", this.getString("binnum"), 2L);
        itMbo.setValue("lotnum", this.getString("lotnum"), 2L);
        itMbo.setValue("memo", this.getString("memo"), 2L);
        // curbal is still the old balance here: curbal 5 and newBalance 8 give quantity 3 and
        // linecost 3 × issuecost.
        itMbo.setValue("quantity", newBalance - this.getDouble("curbal"), 2L);
        final double oldBal = 0.0;
        final InventoryRemote invMbo = this.getInventoryRecord();
        final double issuecost = invMbo.getDefaultIssueCost(this.getString("conditioncode"));
        itMbo.setValue("oldcost", issuecost);
        itMbo.setValue("newcost", issuecost);
        itMbo.setValue("linecost", itMbo.getDouble("quantity") * issuecost, 2L);
        itMbo.setValue("curbal", newBalance, 2L);
        itMbo.setValue("physcnt", this.getPhysicalCount(), 2L);
        // Null accounts fall back to the inventory's control account on the debit side and its
        // shrinkage account on the credit side.
        if (itMbo.isNull("gldebitacct")) {
            itMbo.setValue("gldebitacct", invMbo.getString("controlacc"), 2L);
        }
        if (itMbo.isNull("glcreditacct")) {
            itMbo.setValue("glcreditacct", invMbo.getString("shrinkageacc"), 2L);
        }
        this.setValue("curbal", newBalance, 2L);
        return itMbo;
    }

    public MboRemote reconcileBalances() throws MXException, RemoteException {
        // Only unreconciled rows can be reconciled; this flag is set false by adjustPhysicalCount
        // and true again at the end of this method.
        if (this.getBoolean("reconciled")) {
            throw new MXApplicationException("inventory", "invbalCannotReconcile");
        }
        final MboRemote invTran = this.getMboSet("INVTRANS").add(2L);
        invTran.setValue("itemnum", this.getString("itemnum"), 2L);
        invTran.setValue("itemsetid", this.getString("itemsetid"), 2L);
        invTran.setValue("conditioncode", this.getString("conditioncode"), 2L);
        invTran.setValue("STORELOC", this.getString("location"), 2L);
        invTran.setValue("binnum", this.getString("binnum"), 2L);
        invTran.setValue("lotnum", this.getString("lotnum"), 2L);
        invTran.setValue("TRANSTYPE", this.getTranslator().toExternalDefaultValue("ITTYPE", "RECBALADJ", invTran), 2L);
        invTran.setValue("memo", this.getString("memo"), 2L);
        final InventoryRemote invMbo = this.getInventoryRecord();
        double issuecost = 0.0;
        if (this.getString("conditioncode") == null) {
            issuecost = invMbo.getDefaultIssueCost();
        } else {
            issuecost = invMbo.getDefaultIssueCost(this.getString("conditioncode"));
        }
        invTran.setValue("oldcost", issuecost);
        invTran.setValue("newcost", issuecost);
        invTran.setValue("gldebitacct", invMbo.getString("controlacc"), 2L);
        invTran.setValue("glcreditacct", invMbo.getString("shrinkageacc"), 2L);
        if (this.tr == null) {
            this.tr = this.getTranslator();
        }
        // The balance is rebuilt from the physical count plus the transfers, issues and returns
        // recorded for the same item, set, storeroom, bin and lot.
        double trInSum = 0.0;
        double trOutSum = 0.0;
        double issSum = 0.0;
        double retSum = 0.0;
        final StringBuffer toWhere = new StringBuffer(" itemnum = :itemnum and itemsetid = :itemsetid and tostoreloc=:location ");
        final StringBuffer fromWhere = new StringBuffer(" itemnum = :itemnum and itemsetid = :itemsetid and fromstoreloc=:location ");
        final StringBuffer issueWhere = new StringBuffer(" itemnum = :itemnum and itemsetid = :itemsetid and storeloc = :location and issuetype in (" + this.tr.toExternalList("ISSUETYP", "ISSUE") + ")");
        final StringBuffer returnWhere = new StringBuffer(" itemnum = :itemnum and itemsetid = :itemsetid and storeloc = :location and issuetype in (" + this.tr.toExternalList("ISSUETYP", "RETURN") + ")");
        // The bin and lot filters match this row exactly: both null, bin only, or bin and lot, so
        // movements of other bins or lots are not counted.
        if (this.isNull("binnum") && this.isNull("lotnum")) {
            toWhere.append(" and tobin is null and tolot is null ");
            fromWhere.append(" and frombin is null and fromlot is null");
            issueWhere.append(" and binnum is null and lotnum is null");
            returnWhere.append(" and binnum is null and lotnum is null");
        } else if (this.isNull("lotnum")) {
            toWhere.append(" and tobin = :binnum and tolot is null ");
            fromWhere.append(" and frombin = :binnum and fromlot is null ");
            issueWhere.append(" and binnum = :binnum and lotnum is null ");
            returnWhere.append(" and binnum = :binnum and lotnum is null ");
        } else {
            toWhere.append(" and tobin = :binnum and tolot = :lotnum ");
            fromWhere.append(" and frombin = :binnum and fromlot = :lotnum ");
            issueWhere.append(" and binnum = :binnum and lotnum = :lotnum ");
            returnWhere.append(" and binnum = :binnum and lotnum = :lotnum ");
        }
        // With a count date, only movements on or after it count; without one, all history for the
        // bin and lot is summed.
        if (!this.isNull("physcntdate")) {
            toWhere.append(" and actualdate >= :physcntdate");
            fromWhere.append(" and actualdate >= :physcntdate");
            issueWhere.append(" and actualdate >= :physcntdate");
            returnWhere.append(" and actualdate >= :physcntdate");
        }
        SqlFormat s = new SqlFormat(this, toWhere.toString());
        // Each sum uses a relationship name built from the item and item set id, and Math.abs
        // drops the stored sign, so each total is a magnitude.
        final MboSetRemote matrecIn = ((Mbo)this).getMboSet("$matRecIn" + this.getString("Itemnum") + this.getString("itemsetid"), "MATRECTRANS", s.format());
        trInSum = Math.abs(matrecIn.sum("quantity"));
        s = null;
        s = new SqlFormat(this, fromWhere.toString());
        final MboSetRemote matrecOut = ((Mbo)this).getMboSet("$matRecOut" + this.getString("itemnum") + this.getString("itemsetid"), "MATRECTRANS", s.format());
        trOutSum = Math.abs(matrecOut.sum("quantity"));
        s = null;
        s = new SqlFormat(this, issueWhere.toString());
        final MboSetRemote issues = ((Mbo)this).getMboSet("$matUseIssues" + this.getString("itemnum") + this.getString("itemsetid"), "MATUSETRANS", s.format());
        issSum = Math.abs(issues.sum("quantity"));
        s = null;
        s = new SqlFormat(this, returnWhere.toString());
        final MboSetRemote returns = ((Mbo)this).getMboSet("$matUseReturns" + this.getString("itemnum") + this.getString("itemsetid"), "MATUSETRANS", s.format());
        retSum = Math.abs(returns.sum("quantity"));
        final double old_bal = this.getDouble("curbal");
        // For example, physcnt 20, issues 5, transfers out 3, transfers in 4 and returns 1 give
        // 17; with curbal 15 the transaction quantity is 2 and linecost is 2 × issuecost.
        final double new_bal = this.getDouble("physcnt") - issSum - trOutSum + trInSum + retSum;
        invTran.setValue("curbal", old_bal, 2L);
        invTran.setValue("physcnt", this.getDouble("physcnt"), 2L);
        this.setValue("curbal", new_bal, 2L);
        invTran.setValue("quantity", new_bal - old_bal, 2L);
        invTran.setValue("linecost", (new_bal - old_bal) * issuecost, 2L);
        this.setValue("reconciled", true, 2L);
        return invTran;
    }

    InventoryRemote getInventoryRecord() throws MXException, RemoteException {
        // Prefers an owner named INVENTORY, then the first row of the INVENTORY relationship, and
        // returns null when neither exists.
        final MboRemote owner = this.getOwner();
        if (owner != null && owner.getName().equalsIgnoreCase("INVENTORY")) {
            return (InventoryRemote)owner;
        }
        final MboSetRemote invSet = this.getMboSet("INVENTORY");
        if (invSet != null && !invSet.isEmpty()) {
            return (InventoryRemote)invSet.getMbo(0);
        }
        return null;
    }

    @Override
    public void canDelete() throws MXException, RemoteException {
        // Rows not yet stored can always be deleted.
        if (this.toBeAdded()) {
            return;
        }
        MboRemote owner = this.getOwner();
        if (owner != null && !(owner instanceof InventoryRemote)) {
            throw new MXApplicationException("inventory", "noDeleteInvalidOwner");
        }
        if (owner == null) {
            owner = this.getMboSet("INVENTORY").getMbo(0);
        }
        // Stored rows are refused when the owner is not an inventory record, then when the balance
        // is nonzero, then when the row is unreconciled, and the first failing check supplies the
        // message.
        if (this.getDouble("curbal") != 0.0) {
            throw new MXApplicationException("inventory", "noDeleteInvBal");
        }
        if (!this.getBoolean("RECONCILED")) {
            throw new MXApplicationException("inventory", "noDeleteInvBalPhycnt");
        }
    }

    /**
     * Lookup order: the cached item, then the owner's owner when this row sits under inventory
     * under an item, then the first row of ITEM; the result can stay null.
     */
    private ItemRemote getItem() throws MXException, RemoteException {
        if (this.itemMbo != null) {
            return this.itemMbo;
        }
        final MboRemote inventoryMbo = this.getOwner();
        if (inventoryMbo != null && inventoryMbo instanceof InventoryRemote) {
            final MboRemote mbo = inventoryMbo.getOwner();
            if (mbo != null && mbo instanceof ItemRemote) {
                this.itemMbo = (ItemRemote)mbo;
            }
        }
        if (this.itemMbo == null) {
            final MboSetRemote itemSet = this.getMboSet("ITEM");
            if (!itemSet.isEmpty()) {
                this.itemMbo = (ItemRemote)itemSet.getMbo(0);
            }
        }
        return this.itemMbo;
    }

    public void setAutoCreateInvLot(final boolean flag) throws MXException, RemoteException {
        this.autoCreateInvLot = flag;
    }

    @Override
    public void appValidate() throws MXException, RemoteException {
        super.appValidate();
        // A new row without a condition code is rejected when its item is condition-enabled.
        if (this.toBeAdded() && this.isNull("conditioncode") && this.getItem().isConditionEnabled()) {
            final Object[] param = {
                    this.getItem().getString("itemnum")
            };
            throw new MXApplicationException("inventory", "noConditionCode", param);
        }
        // Dropping the shared distinct-bin set under the class lock makes the next getBins rebuild
        // it through getDistinctBins.
        synchronized (InvBalances.class) {
            if (InvBalances.distinctBinSet != null) {
                InvBalances.distinctBinSet.reset();
                InvBalances.distinctBinSet = null;
            }
        }
        final MboRemote owner = this.getOwner();
        // For a new row under an inventory record, a stored balance row for the same bin and lot
        // that is not this object causes invbalAlreadyExists.
        if (this.toBeAdded() && owner != null) {
            if (owner instanceof InventoryRemote) {
                final MboRemote invBal = ((Inventory)owner).getInvBalanceRecord(this.getString("binnum"), this.getString("lotnum"));
                if (invBal != null && !invBal.toBeAdded() && invBal != this) {
                    throw new MXApplicationException("inventory", "invbalAlreadyExists");
                }
            }
            return;
        }
    }

    @Override
    public void save() throws MXException, RemoteException {
        // An existing row with both adjustedphyscnt and adjustedphyscntdate set posts a physical
        // count adjustment before the framework save.
        if (!this.toBeAdded() && !this.getMboValue("adjustedphyscnt").isNull() && !this.getMboValue("adjustedphyscntdate").isNull()) {
            this.adjustPhysicalCount(this.getDouble("adjustedphyscnt"), this.getDate("adjustedphyscntdate"));
        }
        if (this.autoCreateInvLot && this.toBeAdded()) {
            final ItemRemote item = this.getItem();
            if (item != null && item.isLotted()) {
                // The lot set is filtered by this row's item, location, lot, item set and site; it
                // is empty when no lot with that number exists.
                final MboSetRemote invlotSet = this.getSharedInvLotSet();
                if (invlotSet.isEmpty()) {
                    final InvLot newInvLot = (InvLot)invlotSet.add();
                    newInvLot.setValue("itemnum", this.getString("itemnum"), 2L);
                    newInvLot.setValue("itemsetid", this.getString("itemsetid"), 2L);
                    newInvLot.setValue("location", this.getString("location"), 2L);
                    newInvLot.setValue("siteid", this.getString("siteid"), 2L);
                    newInvLot.setValue("orgid", this.getString("orgid"), 2L);
                    // With no lot number, autoKey generates one on the new lot, which is then
                    // copied back to this row; the copy must come after autoKey.
                    if (this.isNull("lotnum")) {
                        newInvLot.getMboValue("lotnum").autoKey();
                        this.setValue("lotnum", newInvLot.getString("lotnum"), 11L);
                    } else {
                        newInvLot.setValue("lotnum", this.getString("lotnum"), 11L);
                    }
                    newInvLot.setValue("shelflife", this.getString("shelflife"), 11L);
                    newInvLot.setValue("useby", this.getString("useby"), 11L);
                } else {
                    final MboRemote existingInvLot = invlotSet.getMbo(0);
                    existingInvLot.setValue("shelflife", this.getString("shelflife"), 11L);
                    existingInvLot.setValue("useby", this.getString("useby"), 11L);
                }
            }
        }
        final MboRemote owner = this.getOwner();
        // An opening-balance transaction is written only for a new row with a nonzero balance,
        // under a stored inventory record that has no owner of its own, when this set is that
        // record's INVBALANCES set.
        if (this.toBeAdded() && this.getDouble("curbal") != 0.0 && owner != null && owner instanceof InventoryRemote && !owner.toBeAdded() && owner.getOwner() == null && this.getThisMboSet() == owner.getMboSet("INVBALANCES")) {
            this.addInvTrans = true;
            final MboRemote invtrans = this.adjustCurrentBalance(this.getDouble("curbal"));
            // curbal already equals the new balance, so the quantity computed inside
            // adjustCurrentBalance is 0; it is replaced by the full balance, for example curbal 7
            // gives quantity 7 and linecost 7 × newcost.
            invtrans.setValue("quantity", this.getDouble("curbal"), 2L);
            invtrans.setValue("linecost", invtrans.getDouble("quantity") * invtrans.getDouble("newcost"), 2L);
        }
        try {
            // Only new rows with a bin under a stored inventory record extend the bin cache.
            if (this.toBeAdded() && this.getOwner() instanceof InventoryRemote && !this.getOwner().toBeAdded() && !this.isNull("binnum")) {
                this.addToBinsHash();
            }
        } catch (MXException mxe) {
            // If the cache update fails, this row's bin is taken out of its site's vector again.
            if (InvBalances.binsHash != null && !InvBalances.binsHash.isEmpty()) {
                final Vector binsVector4 = (Vector)InvBalances.binsHash.get(this.getString("siteid"));
                binsVector4.remove(this.getString("binnum"));
                InvBalances.binsHash.remove(this.getString("siteid"));
                InvBalances.binsHash.put(this.getString("siteid"), binsVector4);
            }
        }
        // The framework save runs last, so the adjustments and lot rows above are in place first.
        super.save();
    }

    /**
     * Lazily fetched translator used to map internal values such as PCOUNTADJ to external ones.
     */
    private Translate tr = null;
    /**
     * Shared by all instances; getDistinctBins rebuilds it, populateFromVector refills it and
     * appValidate drops it.
     */
    public static MboSetRemote distinctBinSet = null;
    // Cached distinct bin numbers, keyed by siteid
    private static Hashtable binsHash = new Hashtable();

    private void getDistinctBins() throws MXException, RemoteException {
        final Vector binsVector = new Vector();
        // The where clause 1>2 gives an empty set that serves as a container for the rows added
        // below.
        InvBalances.distinctBinSet = this.getMboSet("$InvBalancesSetWithDistBins", "INVBALANCES", "1>2");
        final MboSetRemote invBalSet = this.getMboSet("$allDistinct", "INVBALANCES", "binnum is not null and siteid=:siteid");
        invBalSet.setOrderBy("binnum desc");
        MboRemote invBalMbo = null;
        MboRemote transMbo = null;
        MboSetRemote siteBins = null;
        // Rows come sorted by binnum descending; only the first row seen for each bin is copied,
        // together with that row's lot, item, location, balance and reconciled flag.
        for (int index = 0; (invBalMbo = invBalSet.getMbo(index)) != null; ++index) {
            final String binnum = invBalMbo.getString("binnum");
            if (binsVector.isEmpty() || !binsVector.contains(binnum)) {
                transMbo = InvBalances.distinctBinSet.add(2L);
                transMbo.setValue("binnum", binnum, 11L);
                transMbo.setValue("lotnum", invBalMbo.getString("lotnum"), 11L);
                transMbo.setValue("itemnum", invBalMbo.getString("itemnum"), 11L);
                transMbo.setValue("itemsetid", invBalMbo.getString("itemsetid"), 11L);
                transMbo.setValue("location", invBalMbo.getString("location"), 11L);
                transMbo.setValue("curbal", invBalMbo.getString("curbal"), 2L);
                transMbo.setValue("RECONCILED", invBalMbo.getString("RECONCILED"), 2L);
                binsVector.addElement(binnum);
            }
        }
        // The vector replaces any earlier entry for this site.
        InvBalances.binsHash.put(this.getString("siteid"), binsVector);
        InvBalances.distinctBinSet.close();
    }

    private void populateFromVector() throws MXException, RemoteException {
        // getBins calls this only when binsHash already has this site's key.
        final Vector binsVector2 = (Vector)InvBalances.binsHash.get(this.getString("siteid"));
        // An empty vector leaves distinctBinSet untouched, so getBins returns whatever it held
        // before.
        if (binsVector2.size() == 0) {
            return;
        }
        // An existing set is cleared and refilled with rows that carry only binnum; without a set,
        // the full rebuild runs.
        if (InvBalances.distinctBinSet != null) {
            InvBalances.distinctBinSet.clear();
            final Enumeration e = binsVector2.elements();
            while (e.hasMoreElements()) {
                final String binnum = (String)e.nextElement();
                final MboRemote transMbo = InvBalances.distinctBinSet.add(2L);
                transMbo.setValue("binnum", binnum, 11L);
            }
        } else {
            this.getDistinctBins();
        }
    }

    private void addToBinsHash() throws MXException, RemoteException {
        // Nothing is cached until getDistinctBins has run, so there is nothing to extend yet.
        if (InvBalances.binsHash == null || InvBalances.binsHash.isEmpty()) {
            return;
        }
        final Vector binsVector3 = (Vector)InvBalances.binsHash.get(this.getString("siteid"));
        // A new bin is appended and the vector re-sorted in reverse order: ["C","A"] plus "B"
        // becomes ["C","B","A"].
        if (binsVector3 != null && !binsVector3.contains(this.getString("binnum"))) {
            binsVector3.addElement(this.getString("binnum"));
            Collections.sort(binsVector3, Collections.reverseOrder());
            InvBalances.binsHash.remove(this.getString("siteid"));
            InvBalances.binsHash.put(this.getString("siteid"), binsVector3);
        }
    }

    protected MboSetRemote getBins() throws MXException, RemoteException {
        // The class lock serializes cache reads and rebuilds against appValidate's reset.
        synchronized (InvBalances.class) {
            // The cache is rebuilt when it is empty or lacks this site; otherwise it is refilled
            // from the site's vector.
            if (InvBalances.binsHash == null || InvBalances.binsHash.isEmpty() || !InvBalances.binsHash.containsKey(this.getString("siteid"))) {
                this.getDistinctBins();
            } else {
                this.populateFromVector();
            }
            return InvBalances.distinctBinSet;
        }
    }

    MboSetRemote getSharedInvLotSet() throws MXException, RemoteException {
        // The shared INVLOT set is obtained through this row's own set, bound to this row's item,
        // location, lot, item set and site.
        final SqlFormat sqf = new SqlFormat(this, "itemnum = :itemnum and location = :location and lotnum = :lotnum and itemsetid = :itemsetid and siteid = :siteid");
        return ((MboSet)this.getThisMboSet()).getSharedMboSet("INVLOT", sqf.format());
    }

    protected boolean canAddConditionCode() throws MXException, RemoteException {
        // The result is true when there is no condition code or the row is stored; a new row with
        // a code gives false under a non-inventory owner, true under an inventory owner that is
        // itself new, and otherwise true only when the owner has a cost record for that code.
        if (!this.isNull("conditioncode") && this.toBeAdded()) {
            final MboRemote owner = this.getOwner();
            if (owner != null && owner instanceof InventoryRemote) {
                if (!owner.toBeAdded() && !this.isNull("conditioncode")) {
                    final MboRemote invcost = ((Inventory)owner).getInvCostRecordInTheSet(this.getString("conditioncode"));
                    return invcost != null;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    protected void setExpirationDateForThisLot() throws MXException, RemoteException {
        final MboValue useByMbv = this.getMboValue("useby");
        final Date currentUseBy = this.getDate("useby");
        Calendar currentUseByCal = null;
        if (currentUseBy != null) {
            (currentUseByCal = Calendar.getInstance()).setTime(currentUseBy);
        }
        final Date prevUseBy = useByMbv.getPreviousValue().asDate();
        Calendar prevUseByCal = null;
        if (prevUseBy != null) {
            (prevUseByCal = Calendar.getInstance()).setTime(prevUseBy);
        }
        // Today is truncated to midnight: java.util.Calendar fields 11 to 14 are hour of day,
        // minute, second and millisecond.
        final Date now = MXServer.getMXServer().getDate();
        final Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        nowCal.set(11, 0);
        nowCal.set(12, 0);
        nowCal.set(13, 0);
        nowCal.set(14, 0);
        // Expired means the use-by date falls before today's midnight; only a change of expiry
        // state between the previous and current use-by date moves quantities.
        final boolean curUseByExpired = currentUseBy != null && currentUseByCal.before(nowCal);
        final boolean prevUseByExpired = prevUseBy != null && prevUseByCal.before(nowCal);
        final boolean moreAreExpired = curUseByExpired && !prevUseByExpired;
        final boolean lessAreExpired = !curUseByExpired && prevUseByExpired;
        final MboRemote inv = this.getOwner();
        double availBal = inv.getDouble("avblbalance");
        double expiredQty = inv.getDouble("expiredqty");
        final MboSetRemote invBalances = this.getThisMboSet();
        MboRemote invBalMbo = null;
        double curBal = 0.0;
        final String lotNum = this.getString("lotnum");
        // Every row in this set with the same lot, this row included, gets the new use-by date,
        // and its balance moves between available and expired stock.
        for (int i = 0; i < invBalances.count(); ++i) {
            invBalMbo = invBalances.getMbo(i);
            if (invBalMbo.getString("lotnum").equals(lotNum)) {
                invBalMbo.setValue("useby", currentUseBy, 11L);
                curBal = invBalMbo.getDouble("curbal");
                // For example, two rows of the lot with curbal 3 and 4, avblbalance 10 and
                // expiredqty 0 give 3 and 7 once the date moves into the past.
                if (moreAreExpired) {
                    availBal -= curBal;
                    expiredQty += curBal;
                } else {
                    if (!lessAreExpired) {
                        continue;
                    }
                    availBal += curBal;
                    expiredQty -= curBal;
                }
            }
        }
        // The owner totals are written once, after the loop, with flag 11L.
        inv.setValue("avblbalance", availBal, 11L);
        inv.setValue("expiredqty", expiredQty, 11L);
    }

    /**
     * Copies this row's shelf life to every row in the same set that has the same lot number, this
     * row included.
     */
    protected void setShelfLifeForThisLot() throws MXException, RemoteException {
        final String shelfLife = this.getString("shelflife");
        final String lotNum = this.getString("lotnum");
        final MboSetRemote invBalances = this.getThisMboSet();
        MboRemote invBalMbo = null;
        for (int i = 0; i < invBalances.count(); ++i) {
            invBalMbo = invBalances.getMbo(i);
            if (invBalMbo.getString("lotnum").equals(lotNum)) {
                invBalMbo.setValue("shelflife", shelfLife, 11L);
            }
        }
    }
}
