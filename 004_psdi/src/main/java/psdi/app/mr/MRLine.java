package psdi.app.mr;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.app.common.DefaultOrderPrice;
import psdi.app.common.TransactionGLMerger;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.inventory.InventoryRemote;
import psdi.mbo.GLFormat;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class represents the MRLine bean.
 * <p>
 * MRLine is an Mbo representing an item line in a Material Request.
 * 
 * @see Mbo
 */
public class MRLine extends Mbo implements MRLineRemote {
	MRRemote owner = null;
	MboRemote itemReference = null;
	
	public MboRemote getItemReference() throws MXException, RemoteException {
		return itemReference;
	}

	public MRLine(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Initializes the MR line to establish read-only flags. 
	 * 
	 * @exception MXException If there is any error trying to process a property request.
	 */
	public void init() throws MXException {
		MRRemote theMR = null;
		try {

			// Order unit is required only for a new line or an existing line that is explicitly
			// not a direct request. A null directreq counts as direct.
			if (!toBeAdded() && (isNull("directreq") || getBoolean("directreq"))) {
				setFieldFlag("orderunit", REQUIRED, false);
			} else {
				setFieldFlag("orderunit", REQUIRED, true);
			}

			// When the line is not reached through an MR, the header is fetched by mrnum. theMR
			// may then be null and the status locks are skipped.
			MboRemote temp = this.getOwner();
			if (temp == null) {
				MboSetRemote headerMrSet = this.getMboSet("$mr", "mr", "mrnum=:mrnum");
				theMR = (MRRemote) headerMrSet.getMbo(0);
			} else if (temp instanceof MRRemote) {
				theMR = (MRRemote) temp;
				owner = theMR;
			} else {
				MboSetRemote headerMrSet = this.getMboSet("$mr", "mr", "mrnum=:mrnum");
				theMR = (MRRemote) headerMrSet.getMbo(0);
			}

			if (theMR != null) {
				// With a closed MR and an owner present, the whole line is locked. Without an
				// owner, only QTY_V and REQUIREDDATE_V are opened. Nothing else is set either way.
				if (theMR.isClosed()) {
					if (this.getOwner() != null) // if we are not in cancel
													// mode we need to lock the
													// line
					{
						// if we are not in cancel mode we need to lock up all
						// the fields
						this.setFlag(READONLY, true);
					} else {
						this.setFieldFlag("QTY_V", READONLY, false);
						this.setFieldFlag("REQUIREDDATE_V", READONLY, false);
					}
					return;
				}
				// A header that is still new leaves its lines fully editable.
				if (theMR.toBeAdded()) {
					return;
				}
				String[] alwaysReadonlies = { "prnum", "totalcost", "MRLINEID", "mrnum", "mrlinenum", "linecost1", // storing
																													// base
																													// currency1
																													// cost
						"linecost2", // storing base currency2 cost
						"exchangerate", // storing exchange rate 1
						"exchangerate2", // storing exchange rate 2
						"wonum", "assetnum", "location", "pcardnum", "pcardexpdate", "pcardtype", "isdistributed",
						"contractrefrev", "contractrefid"
				};
				this.setFieldFlag(alwaysReadonlies, READONLY, true);

				// if the MR is WAPPR or DRAFT, the MR line
				// may NOT be completed!!
				if (theMR.isWAPPR() || theMR.isDraft()) {
					setFieldFlag("complete", READONLY, true);
				} else {
					// Past WAPPR and DRAFT, the same owner rule applies as for a closed MR.
					if (this.getOwner() != null) {
						this.setFlag(READONLY, true);
					} else {
						this.setFieldFlag("QTY_V", READONLY, false);
						this.setFieldFlag("REQUIREDDATE_V", READONLY, false);
					}

					// Past WAPPR and DRAFT, the Remarks field stays
					// editable only while the MR is approved.
					if (!theMR.isAPPR()) {
						setFieldFlag("REMARKS", READONLY, true);
					}
				}

				// A transfer request keeps the charge fields that add copied from the header
				// fixed.
				if (theMR.isTransfer()) {
					setFieldFlag("WONUM", READONLY, true);
					setFieldFlag("ASSETNUM", READONLY, true);
					setFieldFlag("LOCATION", READONLY, true);
					setFieldFlag("gldebitacct", READONLY, true);
				}
			}

			// nothing more to do for a new MR line
			if (toBeAdded())
				return;

			// line type based readonlies
			// set the readonly if the line type matches the select below
			String MAXLineType = getTranslator().toInternalString("LINETYPE", getString("linetype"));
			String[] readOnlyFields = null;

			if (MAXLineType.equalsIgnoreCase("MATERIAL")) {
				readOnlyFields = new String[] { "itemnum", "directreq", "storeloc", "conversion" };
			} else if (MAXLineType.equalsIgnoreCase("SERVICE")) {
				readOnlyFields = new String[] { "inspectionrequired", "itemnum", "directreq", "modelnum", "manufacturer",
						"storeloc" };
			} else if (MAXLineType.equalsIgnoreCase("STDSERVICE")) {
				readOnlyFields = new String[] { "inspectionrequired", "directreq" };
				setFieldFlag("itemnum", 7, false);
			} else if (MAXLineType.equalsIgnoreCase("EXTERNAL")) {
				readOnlyFields = new String[] { "catalogcode", "itemnum", "linecost", "manufacturer", "modelnum", "qty",
						"orderunit", "storeloc", "unitcost", "vendorpackcode", "vendorpackquantity", "vendorwarehouse" };
			} else if (MAXLineType.equalsIgnoreCase("SPORDER")) {
				readOnlyFields = new String[] { "itemnum" };
			}

			if (readOnlyFields != null) {
				setFieldFlag(readOnlyFields, 7, true);
			}
			// A line tied to a contract keeps its contract cost and unit. setPriceDetails applies
			// the same lock when it finds a contract or blanket price.
			if (!this.getString("contractrefid").equals("")) {
				setFieldFlag("unitcost", 7, true); // lock down the line cost
													// and unit cost on
													// contract ref stuff.
				setFieldFlag("linecost", 7, true);
				setFieldFlag("orderunit", 7, true);
			}
		} catch (RemoteException re) {
		}
	}

	/**
	 * Adds an MR line and also copies the following from MR:
	 * <ul>
	 * <li>Required Date
	 * <li>Work Order
	 * <li>Asset
	 * <li>Location
	 * <li>Account
	 * </ul>
	 * The currency is set to the organization's base currency.
	 * 
	 * 
	 * @exception MXException, RemoteException If there is any error trying to process a property request.
	 */
	public void add() throws MXException, RemoteException {
		// Clearing and then setting the flag forces it on even if it was set before.
		this.setFieldFlag("mrlineid", 7, false);
		this.setFieldFlag("mrlineid", 7, true);

		// owner is assigned in init only when the owner is an MR. add, canDelete, delete, undelete
		// and updateGlAccount all rely on it being set.
		setValue("mrnum", owner.getString("mrnum"), NOACCESSCHECK);
		setValue("complete", false, NOACCESSCHECK);
		boolean partialissue = true;
		partialissue = getMboServer().getMaxVar().getBoolean("MRPARTIALISSUE", getOrgSiteForMaxvar("MRPARTIALISSUE"));
		setValue("partialissue", partialissue, NOACCESSCHECK);
		if (!owner.isNull("REQUIREDDATE")) {
			setValue("REQUIREDDATE", owner.getDate("REQUIREDDATE"), 11L);
		}
		// The next line number is one past the highest in this set. Example: lines 1, 2 and 5 give
		// 6.
		setValue("mrlinenum", (int) this.getThisMboSet().max("MRLINENUM") + 1, NOACCESSCHECK);
		setValue("linetype", getTranslator().toExternalDefaultValue("LINETYPE", "ITEM", this), NOACCESSCHECK);
		setValue("directreq", true, 11L);
		setValue("unitcost", 0.00, 11L);
		setValue("linecost", 0.00, 11L);

		// While the template bulletin is posted for this user, the header work order is not copied
		// onto the line.
		if (!MXServer.getBulletinBoard().isPosted("mr.CREATEMRTEMPLATE", getUserInfo()))

		{
			setValue("wonum", owner.getString("wonum"), NOACCESSCHECK);
		}

		setValue("assetnum", owner.getString("assetnum"), 11L);
		setValue("location", owner.getString("location"), 11L);
		setValue("gldebitacct", owner.getString("gldebitacct"), 11L);
		// Set the charge store option to be false initially,
		// we don't know if we should charge to the store or not, yet.
		setValue("chargestore", false, NOACCESSCHECK);

		CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
		setValue("currencycode", currService.getBaseCurrency1(getString("orgid"), getUserInfo()), NOACCESSCHECK);

		// Task is meaningful only with a work order, so it is locked when none was copied.
		if (isNull("wonum")) {
			setFieldFlag("taskid", READONLY, true);
		}

		if (owner.isTransfer()) {
			setFieldFlag("wonum", READONLY, true);
			setFieldFlag("assetnum", READONLY, true);
			setFieldFlag("taskid", READONLY, true);
			setFieldFlag("location", READONLY, true);
			setFieldFlag("gldebitacct", READONLY, true);
		}

		// set the header readonly after line is added
		owner.setFieldFlag("mrnum", READONLY, true);
		owner.setFieldFlag("type", READONLY, true);

		// set the InspectionRequired flag to false
		setValue("InspectionRequired", false, 11L);

		// MR distribution
		// set the default value of isDistributed flag to false at the time of
		// line add
		// set the default value of the itemsetid at the time of line add
		setValue("isdistributed", false, 11L);
		setValue("itemsetid", this.getInsertItemSetId(), 11L);

		// Must run last. It creates the default 100 percent cost line that checkMRCostValidity
		// requires.
		afterAdd();

	}

	public void isNullQty() throws MXException, RemoteException {
		// Service and standard service lines may leave the quantity empty,
		// but it may not be zero.
		if (!getInternalLineType().equalsIgnoreCase("service") && !getInternalLineType().equalsIgnoreCase("stdservice")
				&& (isNull("qty") || getFloat("qty") == 0)) {
			throw new MXApplicationException("mr", "QtyNullForMaterialLine");
		} else if ((getInternalLineType().equalsIgnoreCase("service")
				|| getInternalLineType().equalsIgnoreCase("stdservice")) && !isNull("qty") && getFloat("qty") == 0) {
			throw new MXApplicationException("mr", "QtyNullForMaterialLine");
		}
	}

	/**
	 * Saves the MR Line. For a new special order line without an item record, an item record is also created and handed
	 * to the MR.
	 * 
	 * @exception MXException, RemoteException
	 */
	public void save() throws MXException, RemoteException {
		super.save();

		// Only a new special order line whose item is missing gets an item record created.
		if (this.toBeAdded()) {
			String maxLineType = getInternalLineType();
			if (maxLineType.equalsIgnoreCase("SPORDER")) {
				MboSetRemote itemSet = this.getMboSet("ITEM");
				if (!itemSet.isEmpty()) {
					return;
				}
				// The condition 1=2 gives an empty set that is used only to add the new item.
				SqlFormat sqlf = new SqlFormat("1=2");
				itemSet = this.getMboSet("$item", "ITEM", sqlf.format());
				itemSet.setFlag(1L, false); // make sure we
											// can .add.

				MboRemote item = itemSet.add();
				if (this.isNull("itemnum")) {
					// Without an item number, the item's key is generated instead of copied.
					item.generateAutoKey();
				} else {
					item.setValue("itemnum", this.getString("itemnum"), 11L);
				}

				item.setValue("description", this.getString("description"), 11L);
				MRRemote mr = (MRRemote) getOwner();

				// This hashtable is used by the mr to hand off its new item
				// record
				mr.setItemReferenceHashtable(this.getString("itemnum"), item);
			}

		}

	}

	/**
	 * Checks if an item or description specified. A NULL Item and non-NULL Store Room combination is not allowed.
	 * Ensures that a non-null item is specified for item, standard service, tool and special order lines and that a
	 * Vendor and Store Room are not specified at the same time. Verifies that a specified quantity is non-null and
	 * non-zero unless the linetype is a service.
	 * 
	 * @exception MXException, RemoteException if <li>no item or description is specified
	 * <li>a NULL item is specified with a non-null store room
	 * <li>vendor and store room are specified at the same time
	 * <li>no quantity is entered or a quantity of zero is specified
	 */

	public void appValidate() throws MXException, RemoteException {
		// when delete the line, we should not validate it
		if (this.toBeDeleted()) {
			super.appValidate();
			return;
		}
		String maxLineType = getInternalLineType();
		if (maxLineType.equalsIgnoreCase("ITEM") || maxLineType.equalsIgnoreCase("STDSERVICE")
				|| maxLineType.equalsIgnoreCase("TOOL") || maxLineType.equalsIgnoreCase("SPORDER")) {
			// These line types need an item. Description alone is not enough.
			if (this.isNull("itemnum"))
				throw new MXApplicationException("po", "NoItemForLineType");
		}
		validateCombination();
		checkMRCostValidity();
		isNullQty();

		// if the item number is populated in the line
		// but the storeloc is empty then check that the item
		// has a valid item/organization status,
		// if it has not then throw exception.
		if ((this.getString("storeloc").equals("")) && (!this.getString("itemnum").equals(""))) {
			MboSetRemote itemOrgSet = this.getMboSet("ITEMORGINFOSTATUS");
			if (itemOrgSet.isEmpty()) {
				String param[] = { getString("itemnum"), "Item/Organization" };
				throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", param);
			}
		}

		super.appValidate();

	}

	// MR distribution
	// check the validity of the cost data
	public void checkMRCostValidity() throws MXException, RemoteException {

		MboRemote mrCostRemote;
		MboSetRemote mrCostSetRemote = getMboSet("MRCOST");
		String[] params = { getString("mrlinenum") };

		// check whether this line is distributed or not
		if (mrCostSetRemote.count(16) > 1) {
			setValue("isdistributed", true, 11L);
		}

		if (mrCostSetRemote.count(16) == 1) {
			setValue("isdistributed", false, 11L);
		}

		// check count of MRCOST line under this line item.
		if (mrCostSetRemote.count(16) == 0) {
			throw new MXApplicationException("mr", "atLeastOneMRCost", params);
		}

		double sumlinecost = 0.00;
		double sumpercentage = 0.00;

		// The loop stops at the first null. Cost lines marked for deletion do not count toward
		// either sum.
		for (int i = 0; (mrCostRemote = mrCostSetRemote.getMbo(i)) != null; i++) {
			// ignore the MRCost which are marked for deleting
			if (!mrCostRemote.toBeDeleted()) {
				sumlinecost = sumlinecost + mrCostRemote.getDouble("linecost");
				sumpercentage = sumpercentage + mrCostRemote.getDouble("percentage");
			}
		}

		// Fix the percentage or line cost difference if no one totaled
		// 100%
		if (sumpercentage != 100.00 && sumlinecost != this.getDouble("linecost")) {
			throw new MXApplicationException("mr", "mrcostsuminvalid", params);
		} else if (sumpercentage != 100.00) {
			// percentage does not total 100
			// set the last line percentage + (100 - totalpercentage)
			MboRemote lastMRCostLine = mrCostSetRemote.moveLast();

			// fix the difference
			double percentagediff = (100.00 - sumpercentage);

			double linecost = (lastMRCostLine.getDouble("percentage") + percentagediff);

			lastMRCostLine.setValue("percentage", linecost, 11L);
		} else {
			// linecost differs
			// set the last line linecost + (linecost - totallinecost)
			MboRemote lastMRCostLine = mrCostSetRemote.moveLast();
			// Example: a line cost of 100 with cost lines of 40 and 50 leaves 10, so the last line
			// becomes 60. When the sums already match, the difference is 0 and nothing changes.
			double lineCostDifference = (this.getDouble("linecost") - sumlinecost);
			double linecost = (lastMRCostLine.getDouble("linecost") + lineCostDifference);
			lastMRCostLine.setValue("linecost", linecost, 11L);
		}

	}

	/**
	 * Helper method for validating a line's data. Either an item or a description must be specified. A NULL item and
	 * non-NULL Store Room combination is not allowed. Ensures that Vendor and Store Room are not specified at the same
	 * time.
	 * 
	 * 
	 * @exception MXException, RemoteException if: <li>no item or description are specified.
	 * <li>a NULL item is specified with a non-null store room name.
	 * <li>a non-null vendor and a non-null store room name combination is specified.
	 * 
	 */
	public void validateCombination() throws MXException, RemoteException {
		if (this.isNull("itemnum") && this.isNull("description")) {
			throw new MXApplicationException("mr", "itemdescriptionempty");
		}
		if (this.isNull("itemnum") && !this.isNull("storeloc")) {
			// * the above check is to throw error for null item , not null store loc combination.
			throw new MXApplicationException("mr", "nullItemWithStore");
		}
		if (!this.isNull("vendor") && !this.isNull("storeloc")) {
			throw new MXApplicationException("mr", "invalidVendorStoreCombination");
		}
	}

	/**
	 * Determines whether this line can be deleted.
	 * <p>
	 * A new line can always be deleted. Otherwise the owning requisition must be in WAPPR or DRAFT status.
	 * 
	 * 
	 * @exception MXException, RemoteException
	 */
	public void canDelete() throws MXException, RemoteException {
		if (toBeAdded()) {
			return;
		}

		// Existing lines may be deleted only while the MR is in WAPPR or DRAFT. The message shows
		// the external WAPPR label.
		if ((!owner.isWAPPR()) && (!owner.isDraft())) {
			String[] param = { getTranslator().toExternalDefaultValue("MRSTATUS", "WAPPR", owner) };
			throw new MXApplicationException("mr", "deleteline", param);
		}
	}

	/**
	 * Also resets header total cost.
	 * 
	 * @exception MXException, RemoteException
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		// Guards against running twice, which would delete the cost lines and recompute the header
		// again.
		if (toBeDeleted()) {
			return;
		}
		super.delete(accessModifier);
		// Recomputed after super.delete so this line is already excluded from the total.
		owner.setValue("totalcost", reCalculateTotalCost(), NOACCESSCHECK);
		owner.setValue("currencycode", owner.getTotalCostCurrencyCode(), 11L);
		MboSetRemote mrCostSet = this.getMboSet("MRCOST");
		mrCostSet.deleteAll();
	}

	/**
	 * Also reset header total cost.
	 * 
	 * @exception MXException, RemoteException
	 */
	public void undelete() throws MXException, RemoteException {
		// Only a deleted line is restored. The total is recomputed afterward so the line counts
		// again.
		if (!toBeDeleted()) {
			return;
		}
		super.undelete();
		owner.setValue("totalcost", reCalculateTotalCost(), NOACCESSCHECK);
		owner.setValue("currencycode", owner.getTotalCostCurrencyCode(), 11L);
		// undelete the MRCOST set.
		MboSetRemote mrCostSet = this.getMboSet("MRCOST");
		mrCostSet.undeleteAll();

	}

	//
	// Computes the merged debit GL account from the line information.
	//
	public void updateGlAccount() throws MXException, RemoteException {

		// Nothing to merge for transfer requests.

		if (owner.isTransfer())
			return;
		TransactionGLMerger glm = new TransactionGLMerger(this);

		glm.setMRInfo(getString("mrnum"), getString("mrlinenum"));
		glm.setItem(getString("itemnum"));
		glm.setItemSetID(getString("itemsetid"));

		// An empty line account or work order falls back to the header's value.
		if ("".equals(getString("gldebitacct"))) {
			glm.setMRGLAccount(getOwner().getString("gldebitacct"));
		} else {
			glm.setMRGLAccount(getString("gldebitacct"));
		}
		if ("".equals(getString("refwo"))) {
			glm.setWonum(getOwner().getString("wonum"));
		} else {
			glm.setWonum(getString("refwo"));
		}
		glm.setAssetnum(getString("assetnum"));
		glm.setLocation(getString("location"));
		glm.setStoreLoc(getString("storeloc"));
		glm.setChargeToStore(getBoolean("chargestore"));

		String mergedGLAccount = glm.getMergedDebitGLAccount();

		// A merged account rejected by setValue is reported with the account value and column
		// title.
		try {

			setValue("gldebitacct", mergedGLAccount, NOACCESSCHECK);
		} catch (MXApplicationException me) {
			Object[] params = { getMboValue("gldebitacct").getColumnTitle(), mergedGLAccount };
			throw new MXApplicationException("financial", "InvalidMergedGLAccount", params);
		}

	}

	/*
	 * Returns true when the line's debit account is not fully specified and the line has no work order, location or
	 * asset, false otherwise.
	 */

	public boolean canHeaderUpdateLine() throws MXException, RemoteException {
		GLFormat gl = new GLFormat(getString("gldebitacct"), getString("orgid"));
		boolean fullySpecified = true;
		String[] segs = gl.getSegments();
		// The account is incomplete if any required segment is empty.
		for (int i = 0; i < segs.length; i++) {
			if (gl.isSegmentRequired(i)) {
				if (segs[i].equals("")) {
					fullySpecified = false;
					break;
				}
			}
		}
		// The header may update the line only when its account is incomplete and it carries no
		// work order, location or asset.
		if ((!fullySpecified) && this.isNull("wonum") && this.isNull("location") && this.isNull("assetnum")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the unit cost of the line. For a direct request the price details are retrieved; otherwise the default
	 * issue cost of the storeroom inventory is used.
	 * 
	 * @exception MXException, RemoteException
	 */
	void calculateUnitCost() throws MXException, RemoteException {

		if (isNull("itemnum")) {
			return;
		}
		// A direct request is priced from the price object. A stocked line takes the inventory
		// issue cost for its condition code.
		if ((!isNull("directreq")) && getBoolean("directreq")) {
			setPriceDetails();

		} else if (isNull("storeloc")) {
			return;
		} else {
			// The inventory relation is assumed to return a record whenever storeloc is set.
			InventoryRemote inventory = (InventoryRemote) getMboSet("INVENTORY").getMbo(0);
			setValue("unitcost", inventory.getDefaultIssueCost(getString("conditioncode")), NOACCESSCHECK);
		}
	}

	/*
	 * This method will set PriceDetails of the line
	 */
	public void setPriceDetails() throws MXException, RemoteException {
		DefaultOrderPrice price;
		price = ((MRLineSet) getThisMboSet()).getPriceObject();

		String itemNumber = getString("itemnum");
		String itemSetId = getString("itemsetid");
		String vendor = getString("vendor");
		String currencyCode = getString("currencycode");
		String catalogCode = getString("catalogcode");

		// With no quantity, the price is looked up for a quantity of 1.
		double quantity = 1;
		if (!isNull("qty")) {
			quantity = getDouble("qty");
		}

		// we pass in the MR line mbo into the section below in order to have
		// it passed to the user exit for getting the contract detials.
		double newPrice = price.getDefaultOrderPrice(currencyCode, quantity, true, true, this);
		// A zero price leaves the current unit cost in place.
		if (newPrice != 0)
			setValue("unitcost", newPrice, NOACCESSCHECK);

		// When the price came from the item itself, clear the vendor specific
		// attributes; otherwise copy them from the price object.

		if ((price.getItemNumFlag()) == DefaultOrderPrice.ITEM) {
			setValueNull("manufacturer", NOACCESSCHECK);
			setValueNull("modelnum", NOACCESSCHECK);
			setValueNull("catalogcode", NOACCESSCHECK);
		}

		if (price.getItemNumFlag() != DefaultOrderPrice.ITEM) {
			price.setPriceAttribute(this, "manufacturer", 101, NOACCESSCHECK);
			price.setPriceAttribute(this, "modelnum", 102, NOACCESSCHECK);
			price.setPriceAttribute(this, "catalogcode", 103, 11L);
			price.setPriceAttribute(this, "orderunit", 104, NOACCESSCHECK);

		}

		// A contract or blanket price brings its reference and currency and locks cost and unit.
		// Any other price clears the reference and unlocks them.
		if (price.isContractPrice() || price.isBlanketPrice()) {
			price.setPriceAttribute(this, "contractrefnum", 106, 11L);
			price.setPriceAttribute(this, "contractrefrev", 107, 11L);
			price.setPriceAttribute(this, "contractrefid", 108, 11L);
			price.setPriceAttribute(this, "currencycode", 110, 3L);
			price.setPriceAttribute(this, "unitcost", 111, 3L);
			setFieldFlag("unitcost", 7, true); // lock down the line cost and
												// unit cost on
			setFieldFlag("linecost", 7, true); // contract ref stuff.
			setFieldFlag("orderunit", 7, true);
		} else {
			setValueNull("contractrefnum", NOACCESSCHECK);
			setValueNull("contractrefid", NOACCESSCHECK);
			setValueNull("contractrefrev", NOACCESSCHECK);

			setFieldFlag("unitcost", 7, false); // unlock the line cost and
												// unit cost when there
			setFieldFlag("linecost", 7, false); // is no contract price.
			setFieldFlag("orderunit", 7, false);
		}

	}

	/**
	 * Returns "true" if this MR Line is related to a Stocked item.
	 * 
	 * @exception MXException, RemoteException
	 */
	public boolean isStocked() throws MXException, RemoteException {
		Translate tr;
		tr = getTranslator();
		return tr.toInternalString("CATEGORY", getString("category")).equalsIgnoreCase("STK");
	}

	/**
	 * Returns "true" if this MR Line is related to a Non-Stocked item.
	 * 
	 * @exception MXException, RemoteException
	 */
	public boolean isNonStocked() throws MXException, RemoteException {
		Translate tr;
		tr = getTranslator();
		return tr.toInternalString("CATEGORY", getString("category")).equalsIgnoreCase("NS");
	}

	/**
	 * Returns "true" if this MR Line is related to a Special Order item.
	 * 
	 * @exception MXException, RemoteException
	 */
	public boolean isSpecialOrder() throws MXException, RemoteException {
		Translate tr;
		tr = getTranslator();
		return tr.toInternalString("CATEGORY", getString("category")).equalsIgnoreCase("SP");
	}

	/**
	 * Determines if this Material Request Line is to be handled as a direct request.
	 * <p>
	 * Same as:
	 * 
	 * <pre>
	 * calcDirectReq( null )
	 * </pre>
	 * <p>
	 * 
	 * @exception MXException, RemoteException
	 * 
	 * @see calcDirectReq(InventoryRemote)
	 */

	void calcDirectReq() throws MXException, RemoteException {
		InventoryRemote inventory = null;
		calcDirectReq(inventory);
	}

	/**
	 * Determines if this Material Request Line is to be handled as a direct request. If the passed inventory is
	 * <code>null</code> and a store room is specified, the inventory is retrieved based on the Item Number and Store
	 * Room of this line.
	 * <p>
	 * The line is a direct request if:
	 * <li>no item is specified,
	 * <li>a vendor is specified,
	 * <li>no store room and no inventory are given,
	 * <li>or the item is not stocked in the specified store room.
	 * <p>
	 * Otherwise the store room is taken from the inventory and the line is not a direct request.
	 * <p>
	 * If the line is a direct request, vendor details are set from the matching inventory vendor record, keeping the
	 * debit account. If the line is not a direct request, the category of the item is set from the inventory.
	 * <p>
	 * 
	 * 
	 * @exception MXException, RemoteException
	 * 
	 * @param inventory the Inventory Mbo, or <code>null</code>.
	 * 
	 */
	void calcDirectReq(InventoryRemote inventory) throws MXException, RemoteException {
		boolean nonStock = false;

		// With no item, the line is always a direct request. With a vendor, it is always direct
		// and the storeroom is cleared.
		if (isNull("itemnum")) {
			setValue("directreq", true, NOACCESSCHECK);
		} else if (isNull("vendor")) {
			if (isNull("storeloc") && (inventory == null)) {
				setValue("directreq", true, NOACCESSCHECK);
			} else {
				// If the item is missing from the named storeroom, nonStock is set. The line then
				// falls back to direct without an error.
				if ((inventory == null) && !isNull("storeloc")) {
					MboSetRemote invSet = getMboSet("$mrLineInventory", "INVENTORY",
							"itemnum = :itemnum and location = :storeloc " + "and siteid = :storelocsite");
					if (!invSet.isEmpty()) {
						inventory = (InventoryRemote) invSet.getMbo(0);
					} else {
						// this item is not defined in this stores:
						// set direct request to true, do not throw
						// an error message here.
						nonStock = true;
					}
				}

				if (inventory != null) {
					setValue("directreq", false, NOACCESSCHECK);
					setValue("storeloc", inventory.getString("location"), 11L);
					setValue("storelocsite", inventory.getString("siteid"), 11L);
				} else {
					// if no item is found

					if (!isNull("storeloc") && (inventory == null) && !isNull("itemnum") && !nonStock) {
						Object[] params = { getString("itemnum") };
						throw new MXApplicationException("mr", "ItemNotInStoreroom", params);
					}
					setValueNull("storeloc", 11L);
					setValueNull("storelocsite", 11L);
					setValue("directreq", true, NOACCESSCHECK);
				}
			}
		} else {
			// vendor is not null.

			setValueNull("storeloc", 11L);
			setValueNull("storelocsite", 11L);
			setValue("directreq", true, NOACCESSCHECK);
		}

		if (getBoolean("directreq")) {
			// keep the debit account, setting the vendor details
			// would change it
			String glDebitAcct = "";
			boolean resetDebitAcct = false;
			if (!isNull("gldebitacct")) {
				glDebitAcct = getString("gldebitacct");
				resetDebitAcct = true;
			}

			// take the vendor details from the default inventory vendor
			// or from the inventory vendor matching the line's vendor.
			if (getString("vendor").equalsIgnoreCase("")) {
				MboRemote defVendor = getMboSet("$dftvendor", "invvendor", "itemnum=:itemnum and isdefault=:yes")
						.getMbo(0);
				if (defVendor != null) {
					setVendorFromInvVendor(defVendor);
				}
			} else {
				MboRemote defVendor = getMboSet("$dftvendor", "invvendor",
						"itemnum=:itemnum and vendor=:vendor").getMbo(0);
				if (defVendor != null) {
					setVendorFromInvVendor(defVendor);
				}
			}

			// A direct request with no vendor has no category.
			if (isNull("vendor")) {
				setValueNull("category", 11L);
			}
			if (resetDebitAcct) {
				setValue("gldebitacct", glDebitAcct, 11L);
			}

		} else {
			if (inventory != null) {
				setValue("category", inventory.getString("category"), NOACCESSCHECK);
			}
		}
	}

	/**
	 * Sets the following attributes from an inventory Mbo:
	 * <ul>
	 * <li>Vendor
	 * <li>Manufacturer.
	 * <li>Catalog code.
	 * <li>Model number.
	 * <li>Order unit.
	 * </ul>
	 * 
	 * @exception MXException, RemoteException
	 */
	void setVendorFromInventory(InventoryRemote inventory) throws MXException, RemoteException {
		setValue("vendor", inventory.getString("vendor"), NOACCESSCHECK);
		setValue("manufacturer", inventory.getString("manufacturer"), NOACCESSCHECK);
		setValue("catalogcode", inventory.getString("catalogcode"), NOACCESSCHECK);
		setValue("modelnum", inventory.getString("modelnum"), NOACCESSCHECK);
		setValue("orderunit", inventory.getString("orderunit"), NOACCESSCHECK);
		String[] notRequired = { "vendor", "manufacturer", "catalogcode", "modelnum" };
		setFieldFlag(notRequired, REQUIRED, false); // can't require these when
													// we set them.
	}

	/**
	 * Sets the following attributes from an inventory vendor Mbo:
	 * <ul>
	 * <li>Vendor
	 * <li>Manufacturer.
	 * <li>Catalog code.
	 * <li>Model number.
	 * <li>Order unit.
	 * <li>Currency.
	 * </ul>
	 * 
	 * @exception MXException, RemoteException
	 */

	void setVendorFromInvVendor(MboRemote invVendor) throws MXException, RemoteException {
		// Any failure, including a missing company record for the vendor, is reported as a company
		// contact error.
		try {
			setValue("manufacturer", invVendor.getString("manufacturer"), 11L);
			setValue("catalogcode", invVendor.getString("catalogcode"), 11L);
			setValue("modelnum", invVendor.getString("modelnum"), 11L);
			setValue("orderunit", invVendor.getString("orderunit"), 11L);
			setValue("vendor", invVendor.getString("vendor"), 11L);

			String[] notRequired = { "vendor", "manufacturer", "catalogcode", "modelnum" };
			setFieldFlag(notRequired, REQUIRED, false); // can't require these
														// when we set them.

			MboRemote company = getMboSet("$company", "companies", "company=:vendor").getMbo(0);
			setValue("currencycode", company.getString("currencycode"), NOACCESSCHECK);

			// Vendor details replace a storeroom source, so the storeroom is cleared before the
			// account is merged and the price looked up.
			setValueNull("storeloc", 11L); // clear the storeroom when the
											// item we get the information
											// from, changes
			updateGlAccount();

			setPriceDetails();
		} catch (Exception e) {
			e.printStackTrace();
			throw new MXApplicationException("company", "contact");
		}
	}

	/**
	 * Gets the following attributes from the appropriate Inventory record for this line's Item/StoreRoom combination,
	 * and sets it into this line:
	 * <ul>
	 * <li>Order Unit.
	 * <li>Manufacturer.
	 * <li>Model Number.
	 * <li>Catalog Code.
	 * <li>Category (STK or N/S) of the item, if this is not a Direct Request.
	 * </ul>
	 * It also makes the following fields editable:
	 * <ul>
	 * <li>ManuFacturer
	 * <li>Model Number
	 * <li>Catalog Code
	 * </ul>
	 * 
	 * @exception MXException, RemoteException
	 */
	void setInventoryDefaults() throws MXException, RemoteException {
		if (isNull("itemnum") || isNull("storeloc")) {
			return;
		}
		// The order unit is taken from the inventory issue unit.
		MboSetRemote invSet = getMboSet("$mrLineInventory", "INVENTORY", "itemnum = :itemnum and location = :storeloc");
		if (!invSet.isEmpty()) {
			InventoryRemote inventory = (InventoryRemote) invSet.getMbo(0);
			// Set orderunit, manufacturer, modelnum, catalogcode and category
			setValue("orderunit", inventory.getString("issueunit"), NOACCESSCHECK);
			setValue("manufacturer", inventory.getString("manufacturer"), NOACCESSCHECK);
			setValue("modelnum", inventory.getString("modelnum"), NOACCESSCHECK);
			setValue("catalogcode", inventory.getString("catalogcode"), NOACCESSCHECK);

			// Category is copied only for a stocked line. A direct request keeps its own.
			if (!getBoolean("directreq")) {
				setValue("category", inventory.getString("category"), NOACCESSCHECK);
			}

			setFieldFlag("manufacturer", READONLY, false);
			setFieldFlag("modelnum", READONLY, false);
			setFieldFlag("catalogcode", READONLY, false);
		}
	}

	/**
	 * Clears the values of the following attributes of the inventory:
	 * <ul>
	 * <li>Category (STK or N/S) of the item against this request.
	 * <li>Order Unit.
	 * <li>Manufacturer.
	 * <li>Model Number.
	 * <li>Catalog Code.
	 * </ul>
	 * 
	 * @exception MXException, RemoteException
	 */
	void clearInventoryDefaults() throws MXException, RemoteException {
		// leave the category as is for a special order part.
		if (!(getInternalLineType().equalsIgnoreCase("SPORDER")))
			setValueNull("category", 11L);
		setValueNull("orderunit", 11L);
		setValueNull("manufacturer", 11L);
		setValueNull("modelnum", 11L);
		setValueNull("catalogcode", 11L);
		setFieldFlag("manufacturer", READONLY, true);
		setFieldFlag("modelnum", READONLY, true);
		setFieldFlag("catalogcode", READONLY, true);
	}

	/**
	 * Sets the line cost in the base currencies (linecost1 and linecost2). A base currency that is not defined is
	 * skipped.
	 * 
	 * @param lineCost the line cost
	 * 
	 */
	public void setLineCosts(double lineCost) throws MXException, RemoteException {
		UserInfo user = getUserInfo();
		CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
		String baseCurrency1 = currService.getBaseCurrency1(getString("orgid"), user);
		String baseCurrency2 = currService.getBaseCurrency2(getString("orgid"), user);
		String currencyCode = getString("currencycode");

		Date dateToday = MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone());

		// A base currency that is not defined leaves its line cost untouched. Example: a cost of
		// 200 at a rate of 1.5 gives 300.
		if (!baseCurrency1.equals("")) {
			double exchangeRate1 = currService.getCurrencyExchangeRate(user, currencyCode, baseCurrency1, dateToday,
					getString("orgid"));
			setValue("linecost1", (exchangeRate1 * lineCost), NOACCESSCHECK);
		}
		if (!baseCurrency2.equals("")) {
			double exchangeRate2 = currService.getCurrencyExchangeRate(user, currencyCode, baseCurrency2, dateToday,
					getString("orgid"));
			setValue("linecost2", (exchangeRate2 * lineCost), NOACCESSCHECK);

		}
	}

	// helper method to find total cost for a mr.
	public double reCalculateTotalCost() throws MXException, RemoteException {
		MboSetRemote mrLineSet = this.getThisMboSet();
		MboRemote mrLineMbo = null;
		double totalCost = 0.00;

		// The loop ends at the first null, so it walks every loaded line of this set, including
		// this one. Lines marked for deletion add nothing.
		for (int i = 0; mrLineSet.getMbo(i) != null; i++) {
			mrLineMbo = mrLineSet.getMbo(i);
			if (!mrLineMbo.toBeDeleted()) {
				double lineCost = mrLineMbo.getDouble("linecost");

				// If the lines use different currencies,
				// convert the linecost into the base currency
				if (isTotalCostInBaseCurrency(mrLineSet)) {
					Date dateToday = MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone());
					CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer()
							.lookup("CURRENCY");
					String currencyCode = mrLineMbo.getString("currencycode");
					String baseCurrency = currService.getBaseCurrency1(getString("orgid"), getUserInfo());
					// With no base currency 1 defined, the line cost is added unconverted.
					if (!baseCurrency.equals("")) {
						double exchangeRate = currService.getCurrencyExchangeRate(getUserInfo(), currencyCode,
								baseCurrency, dateToday, getString("orgid"));
						// Example: a line cost of 200 at a rate of 0.5 adds 100 to the total.
						lineCost = exchangeRate * lineCost;
					}
				}

				totalCost += lineCost;
			}
		}
		return totalCost;
	}

	public boolean isTotalCostInBaseCurrency(MboSetRemote mrLineSet) throws MXException, RemoteException {
		boolean totalCostInBase = false;

		// mrLineSet must have at least 1 line.

		String currency = mrLineSet.getMbo(0).getString("currencycode");

		for (int i = 1; mrLineSet.getMbo(i) != null; i++) {
			MboRemote mrLine = mrLineSet.getMbo(i);
			if (!mrLine.toBeDeleted()) {
				String newCurrency = mrLine.getString("currencycode");
				// Returns on the first live line whose currency differs. "True" means the lines
				// mix currencies, so totals must be converted to a base currency.
				if (!newCurrency.equals(currency)) {
					totalCostInBase = true;
					return totalCostInBase;
				}
			}
		}

		return totalCostInBase;
	}

	public double calBaseTotalCost(MboSetRemote mrLineSet, double totalCost) throws MXException, RemoteException {
		MRLine mrLine = (MRLine) mrLineSet.getMbo(0);
		// When all lines share one currency, the total is in that currency and is converted here.
		// When they mix, the total is returned unchanged because it is already in base currency 1.
		if (!mrLine.isTotalCostInBaseCurrency(mrLineSet)) {
			Date dateToday = MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone());
			CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
			String currencyCode = mrLine.getString("currencycode");
			String baseCurrency1 = currService.getBaseCurrency1(getString("orgid"), getUserInfo());
			if (!baseCurrency1.equals("")) {
				double exchangeRate = currService.getCurrencyExchangeRate(getUserInfo(), currencyCode, baseCurrency1,
						dateToday, getString("orgid"));
				totalCost = exchangeRate * totalCost;
			} else {
				// With one currency and no base currency 1, the base total is 0 rather than an
				// unconverted figure.
				totalCost = 0.00;
			}
		}
		return totalCost;
	}

	public void afterAdd() throws MXException, RemoteException {

		// Add the default MRCOST to this mr
		MboSetRemote mrCostSet = this.getMboSet("MRCOST");
		MboRemote newMRCost = mrCostSet.add();
		// A single cost line at 100 percent means the whole line cost is charged there.
		newMRCost.setValue("percentage", 100, 11L);// default

	}

	public double calBaseTotalCost2(MboSetRemote mrLineSet, double totalCost) throws MXException, RemoteException {
		MRLine mrLine = (MRLine) mrLineSet.getMbo(0);
		Date dateToday = MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone());
		CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
		String currency = mrLine.getString("currencycode");
		String baseCurrency2 = currService.getBaseCurrency2(getString("orgid"), getUserInfo());

		// With no base currency 2 defined, the second base total is always 0.
		if (baseCurrency2.equals("")) {
			return 0.00;
		}

		if (mrLine.isTotalCostInBaseCurrency(mrLineSet)) {
			// With mixed currencies, the total passed in is ignored and rebuilt line by line at
			// each line's own rate. Example: lines of 100 at rate 2 and 50 at rate 1 give 250.
			totalCost = 0.00;
			for (int i = 0; mrLineSet.getMbo(i) != null; i++) {
				MboRemote mrLineMbo = mrLineSet.getMbo(i);
				if (mrLineMbo.toBeDeleted())
					continue;
				double lineCost = mrLineMbo.getDouble("linecost");
				String currencyCode = mrLineMbo.getString("currencycode");
				double exchangeRate = currService.getCurrencyExchangeRate(getUserInfo(), currencyCode, baseCurrency2,
						dateToday, getString("orgid"));
				totalCost += exchangeRate * lineCost;
			}
		} else {
			double exchangeRate2 = currService.getCurrencyExchangeRate(getUserInfo(), currency, baseCurrency2,
					dateToday, getString("orgid"));
			// With one currency, the single rate scales the total. Example: 300 at rate 0.8 gives
			// 240.
			totalCost = (exchangeRate2 * totalCost);
		}
		return totalCost;
	}

	public String getTotalCostCurrencyCode(MboSetRemote mrLineSet) throws MXException, RemoteException {
		String mrCurrency = null;
		// Mixed currencies report base currency 1, matching the converted total. Otherwise the
		// first line's currency is reported.
		if (this.isTotalCostInBaseCurrency(mrLineSet)) {
			MXServer.getMXServer().getDate();
			CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup("CURRENCY");
			mrCurrency = currService.getBaseCurrency1(getString("orgid"), getUserInfo());
		} else {
			mrCurrency = mrLineSet.getMbo(0).getString("currencycode");
		}
		return mrCurrency;
	}

	// Doclinks of the line may only be deleted while the MR is in
	// WAPPR or DRAFT status.

	public void canDeleteDoclinks() throws MXException, RemoteException {

		MboRemote owner = getOwner();
		// Through an MR owner, doclinks may be removed only in WAPPR or DRAFT. Looked up by
		// number, a missing MR also allows it.
		if (owner != null && owner instanceof MRRemote) {
			if (!((MRRemote) owner).isWAPPR() && !((MRRemote) owner).isDraft()) {
				throw new MXApplicationException("access", "notauthorized");
			}
		} else {
			MboSetRemote mrSet = getMboSet("$checkmr", "MR", "mrnum = :mrnum");
			if (mrSet.isEmpty() || (((MRRemote) mrSet.getMbo(0)).isWAPPR() || ((MRRemote) mrSet.getMbo(0)).isDraft())) {
			} else {
				throw new MXApplicationException("access", "notauthorized");
			}
		}

	}

	public void setNullValuesToSomeMRLineAttributes() throws MXException, RemoteException {
		setValueNull("contractrefnum", NOACCESSCHECK);
		setValueNull("catalogcode", 11L);
		setValueNull("category", 11L);
		setValueNull("classificationid", 11L);
		setValueNull("description", 11L);
		setValueNull("description_longdescription", 11L);

		// The account is merged before storeroom and vendor are cleared, so the merge still sees
		// their old values.
		updateGlAccount();
		setValueNull("manufacturer", 11L);
		setValueNull("modelnum", 11L);

		setValueNull("orderunit", 11L);
		setValue("unitcost", 0.00, NOACCESSCHECK);
		setValue("linecost", 0.00, 11L);

		setValueNull("storeloc", 11L);
		setValueNull("storelocsite", 11L);

		setValueNull("vendor", 11L);
		setValueNull("commoditygroup", 11L);
		setValueNull("commodity", 11L);

	}

	public void isNullItemOrDescription() throws MXException, RemoteException {
		if (this.isNull("description") && this.isNull("itemnum")) {
			throw new MXApplicationException("mr", "NoItemDescription");
		}
	}

	public void canDistribute() throws MXException, RemoteException {
		// the below method checks whether the MR status is "WAPPR" or not.
		// if the MR status is not WAPPR then distribution is not allowed.

		String displayStatus = " ";
		MboRemote mrRemote = this.getOwner();
		// Without an MR owner, the header is read through the MR relation. Its status is compared
		// against the external WAPPR label.
		if (mrRemote == null || !(mrRemote instanceof MRRemote)) {
			mrRemote = this.getMboSet("MR").getMbo(0);
		}
		String status = mrRemote.getString("status");
		if (!status.equalsIgnoreCase(getTranslator().toExternalDefaultValue("MRSTATUS", "WAPPR", mrRemote))) {
			displayStatus = this.getTranslator().toExternalDefaultValue("MRSTATUS", "WAPPR", mrRemote);
			Object[] params = { displayStatus };
			throw new MXApplicationException("mr", "cannotDistIfNotWappr", params);
		}

		// To create an MR distribution(MR Cost), it checks the rotating status
		// of the item and if the item is marked rotating, then it throws an
		// error.

		if (!getString("itemnum").equals("")) {
			MboRemote itemRemote = this.getMboSet("ITEM").getMbo(0);
			// Rotating items cannot be split across cost lines.
			if (itemRemote != null && itemRemote.getBoolean("rotating")) {
				throw new MXApplicationException("mr", "cannotCreateMRCostForRot");

			}
		}
	}

	// define skip field copy hashset .
	// must be loaded at first , only do this once.
	private static void loadSkipFieldCopyHashSet() throws MXException, RemoteException {

		// Loaded lazily on first use and kept for all lines. Names are matched exactly, so they
		// must be upper case.
		isHashSetLoaded = true;

		// fields you do not want to copy. Please Note field name must be
		// put into upper case!!

		skipFieldCopy.add("AVAILDATE");
		skipFieldCopy.add("COMPLETE");
		skipFieldCopy.add("MRLINEID");
		skipFieldCopy.add("MRLINENUM");
		skipFieldCopy.add("MRNUM");
		skipFieldCopy.add("ORGID");
		skipFieldCopy.add("PRNUM");
		skipFieldCopy.add("REQUIREDDATE");
		skipFieldCopy.add("GLDEBITACCT");
		skipFieldCopy.add("SITEID");
	}

	// skip field copy defination for MR
	private static HashSet skipFieldCopy = new HashSet();
	private static boolean isHashSetLoaded = false;

	// method for determine skipping field.
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

		if (!isHashSetLoaded)
			loadSkipFieldCopyHashSet();
		if (skipFieldCopy.contains(mvi.getName()))
			return true;
		return false;

	}

	public MboRemote invReserveRef = null;

	public void setInvReserveReference(MboRemote invReserveRemote) throws MXException, RemoteException {
		invReserveRef = invReserveRemote;
	}

	public MboRemote getInvReserveReference() throws MXException, RemoteException {
		return invReserveRef;
	}

	public void validateQty() throws MXException, RemoteException {
		// the quantity already issued may not exceed the line quantity.
		MboSetRemote matUseTransSetRemote = this.getMboSet("MATUSETRANSFORMRLINE");
		if (!matUseTransSetRemote.isEmpty()) {
			// The absolute value of the summed issue quantities is used, so the sign of the stored
			// quantities does not matter.
			double totalIssueQty = Math.abs(matUseTransSetRemote.sum("quantity"));
			if (totalIssueQty > this.getDouble("qty"))
				throw new MXApplicationException("mr", "issuedMoreThanThisQty");
		}
	}

	public String getInternalLineType() throws MXException, RemoteException {
		return getTranslator().toInternalString("LINETYPE", getString("linetype"));

	}

	/**
	 * Line type is validated before other fields because the other rules depend on it.
	 */
	public String[] getValidateOrder() {
		return new String[] { "linetype" };
	}

}
