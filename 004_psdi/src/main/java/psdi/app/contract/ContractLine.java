package psdi.app.contract;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.po.PORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ContractLine extends Mbo implements ContractLineRemote
{

	public ContractLine(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
		String afield[] = {
			"revisionnum", "revstatus", "refwo", "linestatus", "haspaymentsched"
		};
		setFieldFlag(afield, 7L, true); /// Always read only
		setFieldFlag("neworderunit", 512L, true);

	
		try
		{
			// New lines return here, so their flags come from add() instead.
			if(toBeAdded())
				return;

			MboRemote contractMboRemoteObj = getOwner();
			String lineType = getInternalLineType();

			if(contractMboRemoteObj != null && contractMboRemoteObj.isBasedOn("PURCHVIEW"))
				if(lineType.equalsIgnoreCase("TOOL") || lineType.equalsIgnoreCase("ITEM") || lineType.equalsIgnoreCase("SPORDER"))
					setFieldFlag("orderunit", 128L, true); // set require
				else
					setFieldFlag("orderunit", 128L, false);

			if(contractMboRemoteObj != null && contractMboRemoteObj.isBasedOn("PURCHVIEW") && contractMboRemoteObj.getBoolean("inspectionrequired"))
				setFieldFlag("inspectionrequired", 7L, true);
			else
				setFieldFlag("inspectionrequired", 7L, false);

			if(getInternalContractType().equalsIgnoreCase("RENTAL"))
				setFieldFlag("leaseendvalue", 7L, true);
			String[] itemFieldArray = null;
			if(lineType.equalsIgnoreCase("MATERIAL"))
				itemFieldArray = new String[]{
						"itemnum"
					};
			else
				if(lineType.equalsIgnoreCase("SERVICE"))
					itemFieldArray = new String[]{
							"itemnum"
						};
				else
					if(lineType.equalsIgnoreCase("STDSERVICE"))
					{
						String al[] = {
							"itemnum"
						};
						setFieldFlag(al, 7L, false);
					} else
					{
						if(lineType.equalsIgnoreCase("EXTERNAL"))
							itemFieldArray = new String[]{
									"catalogcode","itemnum","linecost","manufacturer",
									"modelnum", "orderqty", "orderunit", "unitcost"
								};
						else
							if(lineType.equalsIgnoreCase("SPORDER"))
								itemFieldArray = new String[]{
										"itemnum"
									};
					}
			if(itemFieldArray != null)
				setFieldFlag(itemFieldArray, 7L, true);

			// Approved, cancelled and closed lines have all listed fields made read-only.
			if(getInternalLineStatus().equalsIgnoreCase("APPR") || getInternalLineStatus().equalsIgnoreCase("CAN") || getInternalLineStatus().equalsIgnoreCase("CLOSE"))
				setEditibilityFlags(true);
		}
		catch(RemoteException ignoreRX)
		{
			ignoreRX.printStackTrace();
		}
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote contractMboRemoteObj = getOwner();
		// Without an owner, no header defaults are copied onto the new line.
		if(contractMboRemoteObj == null)
			return;
		setValue("contracttype", contractMboRemoteObj.getString("contracttype"), 11L);
		setValue("revisionnum", contractMboRemoteObj.getInt("revisionnum"), 11L);
		setValue("enterby", getUserInfo().getUserName(), 11L);
		setValue("enterdate", ((AppService)getMboServer()).getMXServer().getDate(), 11L);
		setValue("inspectionrequired", false, 11L);
		setValue("orderqty", 1.0D, 11L);
		setValue("unitcost", 0.0D, 11L);
		setValue("linecost", 0.0D, 11L);
		setValue("linecost2", 0.0D, 11L);
		setValue("contractlinenum", (int)getThisMboSet().max("contractlinenum") + 1, 11L);
		setValue("chgqtyonuse", false, 11L);
		setValue("haspaymentsched", false, 11L);
		setValue("chgpriceonuse", false, 11L);
		setValue("porequired", contractMboRemoteObj.getBoolean("porequired"), 11L);
		setValue("linestatus", contractMboRemoteObj.getString("status"), 11L);
		setValue("contractnum", contractMboRemoteObj.getString("contractnum"), 11L);
		setValue("linetype", getTranslator().toExternalDefaultValue("LINETYPE", "ITEM", this), 2L);
		// Only revisions after 0 mark the line ADDED, which modify() then preserves.
		if(getInt("revisionnum") > 0)
			setValue("revstatus", getTranslator().toExternalDefaultValue("REVSTATUS", "ADDED", this), 11L);
		if(contractMboRemoteObj.isBasedOn("LEASEVIEW") && getInternalContractType().equalsIgnoreCase("RENTAL"))
			setFieldFlag("leaseendvalue", 7L, true); // Always read only
		if(contractMboRemoteObj.isBasedOn("PURCHVIEW"))
		{
			// This runs after the false defaults above, so purchase lines take the header's
			// values.
			setValue("chgpriceonuse", contractMboRemoteObj.getBoolean("chgpriceonuse"), 2L);
			setValue("chgqtyonuse", contractMboRemoteObj.getBoolean("chgqtyonuse"), 2L);
			setFieldFlag("orderunit", 128L, true); // Always required
		}
		// Line defaults to the contract header if inspection is required
		if(contractMboRemoteObj != null && contractMboRemoteObj.getBoolean("inspectionrequired"))
		{
			setValue("inspectionrequired", contractMboRemoteObj.getBoolean("inspectionrequired"), 11L);
			setFieldFlag("inspectionrequired", 7L, true);
		}
	}

	/**
	 * Copy contract line to a release po line.
	 *
	 * @param releasePOLineRemote po line to copy into
	 * @param createRelInput release input values, may be null
	 *
	 * @return releasePOLineRemote with copied information
	 */
	public MboRemote copyPurchContractLine(MboRemote releasePOLineRemote, MboRemote createRelInput) throws MXException, RemoteException
	{
		releasePOLineRemote.setValue("linetype", getString("linetype"), 2L);

		// Flag the release creation so the itemnum is changeable
		MXServer.getBulletinBoard().post("po.CREATERELEASEFROMCONTRACT", getUserInfo());
		try
		{
			if(createRelInput == null)
			{
				releasePOLineRemote.setValue("itemnum", getString("itemnum"), 2L);
			}
			else
				releasePOLineRemote.setValue("itemnum", getString("itemnum"), 11L);
		}

		finally
		{
			MXServer.getBulletinBoard().remove("po.CREATERELEASEFROMCONTRACT", getUserInfo());
		}
		releasePOLineRemote.setValue("itemsetid", getString("itemsetid"), 11L);
		releasePOLineRemote.setValue("modelnum", getString("modelnum"), 11L);
		releasePOLineRemote.setValue("catalogcode", getString("catalogcode"), 11L);
		releasePOLineRemote.setValue("orderqty", getDouble("orderqty"), 11L);
		releasePOLineRemote.setValue("unitcost", getDouble("unitcost"), 11L);
		releasePOLineRemote.setValue("enterby", getString("enterby"), 11L);
		releasePOLineRemote.setValue("description", getString("description"), 11L);
		releasePOLineRemote.setValue("description_longdescription", getString("description_longdescription"), 11L);
		releasePOLineRemote.setValue("orderqty", getDouble("neworderqty"), 2L);
		// Cost is computed from neworderqty, e.g. unitcost 2.50 and neworderqty 4 give linecost
		// 10.00.
		releasePOLineRemote.setValue("linecost", getDouble("unitcost") * getDouble("neworderqty"), 2L);
		releasePOLineRemote.setValue("manufacturer", getString("manufacturer"), 11L);
		releasePOLineRemote.setValue("inspectionrequired", getBoolean("inspectionrequired"), 11L);
		releasePOLineRemote.setValue("commodity", getString("commodity"), 11L);
		releasePOLineRemote.setValue("commoditygroup", getString("commoditygroup"), 11L);
		releasePOLineRemote.setValue("conditioncode", getString("conditioncode"), 11L);
		releasePOLineRemote.setValue("contreflineid", getString("contractlineid"), 2L);
		releasePOLineRemote.setValue("contractrefnum", getString("contractnum"), 11L);
		releasePOLineRemote.setValue("contractrefrev", getString("revisionnum"), 11L);
		if(!getMboSet("SCHPURCHVIEW").isEmpty())
		{
			releasePOLineRemote.setValue("scheduleid", getMboSet("SCHPURCHVIEW").getMbo(0).getString("scheduleid"), 11L);
		}

		// Early return because createRelInput is null
		if(createRelInput == null)
			return releasePOLineRemote;

		// An empty storeloc means a direct charge. Work order, asset, location and GL debit are
		// copied only when given, and an existing gldebitacct on the po line is never replaced.
		if(createRelInput.getString("storeloc").equals(""))
		{
			releasePOLineRemote.setValue("conversion", 1, 11L);
			if(!createRelInput.getString("wonum").equals(""))
			{
				releasePOLineRemote.setValue("wonum", createRelInput.getString("wonum"), 2L);
  		}
			if(!createRelInput.getString("assetnum").equals(""))
			{
				releasePOLineRemote.setValue("assetnum", createRelInput.getString("assetnum"), 2L);
  		}
			if(!createRelInput.getString("location").equals(""))
			{
				releasePOLineRemote.setValue("location", createRelInput.getString("location"), 2L);
  		}
			if(releasePOLineRemote.getString("gldebitacct").equals("") && !createRelInput.getString("gldebitacct").equals(""))
			{
				releasePOLineRemote.setValue("gldebitacct", createRelInput.getString("gldebitacct"), 2L);
  		}
		}
		else
		if(getInternalLineType().equalsIgnoreCase("ITEM") || getInternalLineType().equalsIgnoreCase("TOOL"))
		{
			releasePOLineRemote.setValue("storeloc", createRelInput.getString("storeloc"), 2L);
  			if(releasePOLineRemote.getString("gldebitacct").equals("") && !createRelInput.getString("gldebitacct").equals(""))
			{
				releasePOLineRemote.setValue("gldebitacct", createRelInput.getString("gldebitacct"), 2L);
  		}
		}

		releasePOLineRemote.setValue("orderunit", getString("neworderunit"), 2L);

		return releasePOLineRemote;
	}

	private static HashSet skipFieldCopy = new HashSet();

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// The set is static and filled once for every ContractLine. Names are stored upper case,
		// so they only match getName() values in that case.
		if(!isHashSetLoaded)
			loadSkipFieldCopyHashSet();

		// Listed fields are not copied: keys, entry data, revision data and the warranty line
		// link.
		if(skipFieldCopy.contains(mvi.getName()))
			return true;
		else
			return false;
	}

	private static boolean isHashSetLoaded = false;

	private static void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		isHashSetLoaded = true;
		skipFieldCopy.add("ENTERBY");
		skipFieldCopy.add("ENTERDATE");
		skipFieldCopy.add("ORGID");
		skipFieldCopy.add("CONTRACTLINEID");
		skipFieldCopy.add("CONTRACTNUM");
		skipFieldCopy.add("REQUESTEDBY");
		skipFieldCopy.add("REVSTATUS");
		skipFieldCopy.add("REVISIONNUM");
		skipFieldCopy.add("WARRANTYLINEID");
	}

	public String getInternalLineStatus() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("CONTRACTSTATUS", getString("linestatus"), this);
	}

	public String getInternalContractType() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("CONTRACTTYPE", getString("contracttype"), this);
	}

	boolean isModified = false;
	public void modify() throws MXException,RemoteException {
		// revstatus is set at most once per object. revisionnum 0 never gets a revstatus, and
		// lines added in this revision stay ADDED.
		if(!isModified) {
			isModified = true;
			if(getInternalRevStatus() == null && getInt("revisionnum") > 0)
				setValue("revstatus", getTranslator().toExternalDefaultValue("REVSTATUS", "CHANGED", this), 11L);
			else
			if(getInt("revisionnum") > 0)
				if(!getInternalRevStatus().equalsIgnoreCase("ADDED"))
	// lines added in this revision keep the ADDED status
					setValue("revstatus", getTranslator().toExternalDefaultValue("REVSTATUS", "CHANGED", this), 11L);
		}
	}

	public String getInternalRevStatus() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("REVSTATUS", getString("revstatus"), this);
	}

	public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException
	{
		MboRemote contractLineRemote = super.copy(mboset);
		String lineType = getTranslator().toInternalString("LINETYPE", contractLineRemote.getString("linetype"));

		if(lineType.equalsIgnoreCase("ITEM") || lineType.equalsIgnoreCase("TOOL"))
		{
			// Current LineType is ITEM and so set Itemnum and OrderUnit as required.
			contractLineRemote.setFieldFlag("itemnum", 7L, false);
			// ITEM, TOOL and SPORDER copies need itemnum and orderunit, and description is
			// optional.
			contractLineRemote.setFieldFlag("itemnum", 128L, true);
			contractLineRemote.setFieldFlag("orderunit", 128L, true);
			contractLineRemote.setFieldFlag("description", 128L, false);
		}
		else
		if(lineType.equalsIgnoreCase("MATERIAL"))
		{
			// Current LineType is MATERIAL and so set Itemnum and OrderUnit as not required.
			contractLineRemote.setFieldFlag("itemnum", 7L, true);
			contractLineRemote.setFieldFlag("itemnum", 128L, false);
			contractLineRemote.setFieldFlag("orderunit", 128L, false);
			contractLineRemote.setFieldFlag("description", 128L, true);
		}
		else
		if(lineType.equalsIgnoreCase("SERVICE") || lineType.equalsIgnoreCase("STDSERVICE"))
		{
			if(lineType.equalsIgnoreCase("SERVICE"))
			{
				// Current LineType is SERVICE and so set Itemnum as read only and not required.
				contractLineRemote.setFieldFlag("itemnum", 7L, true);
				contractLineRemote.setFieldFlag("itemnum", 128L, false);
				contractLineRemote.setFieldFlag("description", 128L, true);
      }
			else
			{
				// Current LineType is STDSERVICE and so set Itemnum as required and OrderUnit as not required.
				contractLineRemote.setFieldFlag("itemnum", 7L, false);
				contractLineRemote.setFieldFlag("itemnum", 128L, true);
				contractLineRemote.setFieldFlag("orderunit", 128L, false);
				contractLineRemote.setFieldFlag("description", 128L, false);
			}
		}
		else
		if(lineType.equalsIgnoreCase("SPORDER"))
		{
			// Current LineType is SPORDER and so set Itemnum and OrderUnit as required.
			contractLineRemote.setFieldFlag("itemnum", 7L, false);
			contractLineRemote.setFieldFlag("itemnum", 128L, true);
			contractLineRemote.setFieldFlag("orderunit", 128L, true);
			contractLineRemote.setFieldFlag("description", 128L, false);

		}

		//No Need of Copying anything for LEASEVIEW
		if(getName().equals("LEASEVIEWLINE"))
			return contractLineRemote;

		//While copying the contract, the payment schedule and its schedule lines are copied too

		//Other(Schedule) MboSet
		MboSetRemote schPurchViewSet = contractLineRemote.getMboSet("SCHPURCHVIEW");

		// This(CURRENT) MboSet/MBO
		MboSetRemote mySchPurchViewSet = getMboSet("SCHPURCHVIEW");

		//current Mbo SET is not empty means Payment Schedule is Checked

		if(!mySchPurchViewSet.isEmpty())
		{
			// set the payment schedule flag of the new contract to read only
			MboRemote purchViewRemote = contractLineRemote.getOwner();
			if(purchViewRemote != null)
			{
				purchViewRemote.setFieldFlag("paymentsched", 7L, true);
  			}
			// now copy to other(child) schedule
			mySchPurchViewSet.copy(schPurchViewSet);

		}
		//Now copy Schedule Lines if the Schedule has any lines
		if(!mySchPurchViewSet.isEmpty())
		{
			MboSetRemote  myScheduleLineSet = mySchPurchViewSet.getMbo(0).getMboSet("SCHEDULELINE");

			if(!myScheduleLineSet.isEmpty())
				//if there are any lines in Schedule ->copy to other(child Schedule)
				myScheduleLineSet.copy(schPurchViewSet.getMbo(0).getMboSet("SCHEDULELINE"));
		}

		return contractLineRemote;
	}

	/**
	 * Create Purchase Agreement Payment Schedule when user clicks on
	 * menu command to create Paymentschedule, if none exists yet
	 */
	public void createSchedule() throws MXException, RemoteException
	{
		// first, get sched purchase reference to check if exists
		MboSetRemote schPurchViewSet = getMboSet("SCHPURCHVIEW");
		// This path creates at most one schedule per line.
		if(schPurchViewSet.isEmpty())
		{
			schPurchViewSet.add();
			setValue("haspaymentsched", true, 11L);
		}
	}

	/**
	 * Verify that a payment schedule can be created
	 *
	 * throws MXApplicationException if a payment schedule cannot be created
	 */
	public void canCreateSchedule() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// Checks run in order: PO required, header payment schedule, approved-contract schedule,
		// then positive linecost. The first failure is thrown.
		if(!owner.getBoolean("porequired"))
			throw new MXApplicationException("contract", "PORequired"); //"Used only for  PO Required Contracts."
		if(!owner.getBoolean("paymentsched"))
			throw new MXApplicationException("contract", "CannotCreatePmtSchedule"); //"Either Header or Line Payment Sched is not true."
		if(owner.isBasedOn("PURCHVIEW") && getTranslator().toInternalString("CONTRACTSTATUS", owner.getString("status"), owner).equalsIgnoreCase("APPR"))
		{
			// an approved contract needs an existing payment schedule
			MboSetRemote schedules = getMboSet("SCHPURCHVIEW");
			if(schedules.isEmpty())
				throw new MXApplicationException("contract", "CannotCreatePmtApprContact"); //"Cannot create Payment Sched on APPR contract"
		}
		// check that line cost not negative or zero
		if(getDouble("linecost") <= 0)
			throw new MXApplicationException("contract", "LineCostZero");
	}

	/**
	 * During creation of contract revisions the header propagates
	 * the contract number and revision number to its lines
	 */
	public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
	{
		// Keys other than contractnum and revisionnum are ignored.
		if(keyName.equalsIgnoreCase("contractnum"))
			setValue("contractnum", keyValue, 11L);
		if(keyName.equalsIgnoreCase("revisionnum"))
			setValue("revisionnum", keyValue, 11L);
	}

	public String getInternalLineType() throws MXException, RemoteException
	{
		return getTranslator().toInternalString("LINETYPE", getString("linetype"));
	}

	/**
	* Verify if the contract line can be deleted
	* error is thrown if the line is cancelled, closed or approved
	*/
	public void canDelete() throws MXException, RemoteException
	{
		// Comparison is case sensitive on the internal status value.
		if(getInternalLineStatus().equals("CAN") || getInternalLineStatus().equals("CLOSE") || getInternalLineStatus().equals("APPR"))
		{
			throw new MXApplicationException("contract", "cannotDelCancelLine");//"cannot Delete Cancelled, closed or approved contracts" 
		}
	}

	/**
	 * Check that mandatory fields are entered and check that other fields are
	 * entered dependent on linetype (parallel po)
	 */
	public void appValidate() throws MXException, RemoteException
	{
		// check that mandatory fields all entered
		String args[] = {
			getString("contractlinenum")
		};

		// A line needs an item number or a description. The error carries the line number.
		if(isNull("itemnum") && isNull("description"))
			throw new MXApplicationException("po", "ItemOrDescIsRequired", args);


		// itemnum must be entered for these linetypes
		String type = getInternalLineType();
		if(type.equalsIgnoreCase("ITEM") || type.equalsIgnoreCase("STDSERVICE") || type.equalsIgnoreCase("TOOL") || type.equalsIgnoreCase("SPORDER"))
			if(isNull("itemnum"))
				throw new MXApplicationException("po", "NoItemForLineType"); //"ItemNum needs to be entered for this linetype."
  	
		
		// For purchase contracts, non-service lines need an order quantity
		if(getInternalContractType().equals("PURCHASE") && !isServiceType() && getDouble("orderqty") == 0)
			throw new MXApplicationException("po", "NoQtyForLineType");//"OrderQty required for all linetypes other than Service/STDService"

		// The header total is refreshed after every successful validation.
		updateTotalCost();
	}

	/**
	 * is this a service line type
	 *
	 * @return is this a Service line type
	 */
	public boolean isServiceType() throws MXException, RemoteException
	{
		String type = getInternalLineType();
		return (type.equalsIgnoreCase("SERVICE") || type.equalsIgnoreCase("STDSERVICE"));
	}

	public void delete(long accessModifier) throws MXException, RemoteException
	{
		// The total is recomputed from the whole set after the line is marked deleted.
		super.delete(accessModifier);
		updateTotalCost();

		// delete the payment schedule that references this contract line
		MboSetRemote schedules = getMboSet("SCHPURCHVIEW");
		if(!schedules.isEmpty())
		{
			// The line's schedule and its schedule lines are deleted with it, and undelete()
			// restores both.
			schedules.deleteAll(2L);
			// now delete schedule lines
			schedules.getMbo(0).getMboSet("SCHEDULELINE").deleteAll(2L);
		}
	}

	private void updateTotalCost() throws MXException, RemoteException
	{
		MboRemote contractRemoteObj = getOwner();
		double totalcost = getThisMboSet().sum("linecost");
  		contractRemoteObj.setValue("totalcost", totalcost, 2L);
	}

	public void undelete() throws MXException, RemoteException
	{
		super.undelete();
		MboRemote contractObj = getOwner();
		// The total adds this line back, e.g. header 100 plus linecost 25 gives 125.
		double totalCost = contractObj.getDouble("totalcost") + getDouble("linecost");
  		contractObj.setValue("totalcost", totalCost, 2L);

		// undelete the payment schedule that references this contract line
		MboSetRemote schedules = getMboSet("SCHPURCHVIEW");
		if(!schedules.isEmpty())
		{
			schedules.undeleteAll();
			// now undelete schedule lines
			schedules.getMbo(0).getMboSet("SCHEDULELINE").undeleteAll();
		}
	}

	/**
	 * Gets the latest inventory vendor record for the line's item; if none has
	 * a last date, the one with the lowest nonzero last cost is used.
	 *
	 * @returns MboRemote of INVVENDOR for the line
	 */
	public MboRemote getInvVendorRemote() throws MXException, RemoteException
	{
		MboRemote contracthead = getOwner();
		String vendor = contracthead.getString("vendor");

		// A header without a vendor has no vendor record to look up.
		if(vendor.equals(""))
			return null;

		SqlFormat sFormat = new SqlFormat(this, "vendor = :1 and itemnum = :itemnum and itemsetid = :itemsetid and lastdate is not null");
		sFormat.setObject(1, "INVVENDOR", "VENDOR", vendor);
		MboSetRemote invVendorSetRemote = getMboSet("$invvendor", "invvendor", sFormat.format());
		// The newest dated record is used first.
		invVendorSetRemote.setOrderBy("lastdate desc");
		MboRemote invVendor = invVendorSetRemote.getMbo(0);

		if(invVendor == null)
		{
			SqlFormat sqlFormat = new SqlFormat(this, "vendor = :1 and itemnum = :itemnum and itemsetid = :itemsetid and lastdate is null");
			sqlFormat.setObject(1, "INVVENDOR", "VENDOR", vendor);
			invVendorSetRemote = getMboSet("$invvendor1", "INVVENDOR", sqlFormat.format());
			invVendorSetRemote.setOrderBy("lastcost");
			// A single undated row is returned even when its lastcost is zero.
			if(invVendorSetRemote.count() == 1)
				return invVendorSetRemote.getMbo(0);
			// Reached only with zero or several undated rows, in ascending lastcost order. The
			// first nonzero cost wins: costs 0, 0, 12.5 pick the 12.5 row. If every cost is zero,
			// the loop ends on null and the method returns null.
			for(int i = 0;;i++)
			{
				invVendor = invVendorSetRemote.getMbo(i);
				if(invVendor == null || invVendor.getDouble("lastcost") != 0)
					break;
			}
		}
		if(invVendor == null)
			return null;
		else
			return invVendor;
	}

	/**
	 * Changes the line status unless the line is closed or cancelled
	 */
	public void changeLineStatus(String lineStatus) throws MXException, RemoteException
	{
		// canChangeLineStatus on the owner can throw before the status is changed.
		if(getOwner() == null)
			return;

		// verify that can change line status
		((ContractRemote)getOwner()).canChangeLineStatus();

		// CLOSE and CAN lines keep their status.
		if(!getInternalLineStatus().equals("CLOSE") && !getInternalLineStatus().equals("CAN"))
			try
			{
				// Any failure from setValue is discarded, so the method returns normally.
				setValue("linestatus", lineStatus, 2L);
			}

			catch(Throwable t)
			{
			}
	}

	/**
	 * Save ContractLine object
	 */
	public void save() throws MXException, RemoteException
	{
		MboSetRemote schPurchViewSet = getMboSet("SCHPURCHVIEW");
		// A schedule whose line set gives count(16) of zero is removed, and the flag is cleared.
		if(!schPurchViewSet.isEmpty())
		{
			MboRemote schedule = schPurchViewSet.getMbo(0);
			MboSetRemote schLineSet = schedule.getMboSet("SCHEDULELINE");
			if(schLineSet.count(16) == 0)
			{
				schedule.delete(2L);
				setValue("haspaymentsched", false, 11L);
			}
		}

		ContractRemote contract = (ContractRemote)this.getOwner();
		// Item creation is skipped while a revision is in progress.
		if(!contract.isRevisionInProgress())
		{
			String contractType = getInternalContractType();
			if(toBeAdded())
			{
				// A new special-order line on these contract types also creates an ITEM record,
				// saved with this line.
				if(getInternalLineType().equalsIgnoreCase("SPORDER") && (contractType.equalsIgnoreCase("PURCHASE") || contractType.equalsIgnoreCase("PURCHASE") || contractType.equalsIgnoreCase("BLANKET") || contractType.equalsIgnoreCase("PRICE")))
				{

					MboSetRemote itemSet = null;

					// Create a mbo set with no records to check for the special orders uniqueness
					SqlFormat sqlf = new SqlFormat("1=2");
					itemSet = this.getMboSet("$item", "ITEM", sqlf.format());

					MboRemote item = itemSet.add();
					// Without an item number one is generated, otherwise the line's own number is
					// used.
					if(isNull("itemnum"))
						item.generateAutoKey();
					else
						item.setValue("itemnum", this.getString("itemnum"), 11L);
					item.setValue("description", this.getString("description"), 11L);
				}
			}
		}
		super.save();
	}

	/**
	 * Set ContractLine Schedules to read only when the Contract itself is in approved status
	 */
	public void initRelationship(String relationName, MboSetRemote mboSet) throws MXException, RemoteException
	{
		super.initRelationship(relationName, mboSet);

		MboRemote owner = getOwner();
		if(owner != null)
		{
			// The owner must be a StatefulMbo for this cast. Schedules are read-only on approved
			// contracts.
			if(relationName.equals("SCHPURCHVIEW") && ((StatefulMbo)owner).getInternalStatus().equalsIgnoreCase("APPR"))
			{
				mboSet.setFlag(7L, true);
			}
		}
	}

	/**
	 * Set the read only flag of the ContractLine fields to the given flag
	 *
	 * @param flag boolean
	 */
	protected void setEditibilityFlags(boolean flag) throws MXException, RemoteException
	{
		// Names are upper case, matching the field name form used in skipFieldCopy.
		String[] contractLineFields = {
			"CATALOGCODE", "CHGPRICEONUSE", "CHGQTYONUSE", "COMMODITY",
			"COMMODITYGROUP", "CONDITIONCODE", "CONTRACTLINENUM", "CONTRACTNUM",
			"CONTRACTTYPE", "DESCRIPTION", "DESCRIPTION_LONGDESCRIPTION", "ENTERBY",
			"ENTERDATE", "HASPAYMENTSCHED", "INSPECTIONREQUIRED",
			"ITEMNUM", "LEADTIME", "LINECOST", "LINECOST2",
			"LINESTATUS", "LINETYPE", "MANUFACTURER", "MODELNUM",
			"ORDERQTY", "ORDERUNIT", "POREQUIRED", "REMARK",
			"REMARK_LONGDESCRIPTION", "REVISIONNUM", "REVSTATUS", "UNITCOST",
			"ISSUEUNIT", "LEASEENDVALUE"
		};
		setFieldFlag(contractLineFields, 7L, flag);
	}

	/**
	 * This is set from outside and only read through getVendorItem().
	 */
	boolean fromVendorItem = false;

	/**setVendorItem() marks whether the line is used from the vendor item bean.
	 *
	 * @param value - true if in VENDOR ITEM application, else false
	 *
	 */
	public void setVendorItem(boolean value) throws MXException, RemoteException
	{
		fromVendorItem = value;
	}

	/**
	 * Check if  fromVendorItem() for vendorItem bean.
	 *
	 * @return  true if in VENDOR ITEM application, else false
	 */
	public boolean getVendorItem() throws MXException, RemoteException
	{
		return fromVendorItem;
	}

	/**
	 * Checks whether this contract line is referenced by a po line of a po
	 * that is neither cancelled nor closed
	 */
	public boolean isContractReferencedOnPOLine() throws MXException, RemoteException
	{
		SqlFormat sql = new SqlFormat("CONTRACTREFNUM = :1 and contreflineid=:2");
		sql.setObject(1,"POLINE","CONTRACTREFNUM",getString("contractnum") );
		sql.setObject(2,"POLINE","contreflineid",getString("contractlineid") );
		MboSetRemote poLineSetRemote = getMboSet("$polineRef","POLINE",sql.format());
		// With no referencing po lines, the PO query is skipped.
		if (poLineSetRemote.isEmpty())
		{
			return false;
		}
		sql = new SqlFormat("ponum in (select ponum from poline where CONTRACTREFNUM = :1 and contreflineid=:2)");
		sql.setObject(1,"POLINE","CONTRACTREFNUM",getString("contractnum") );
		sql.setObject(2,"POLINE","contreflineid",getString("contractlineid") );
		MboSetRemote poSetRemote = getMboSet("$poRef","PO",sql.format());
		if (poSetRemote.isEmpty())
		{
			return false;
		}
		MboRemote poRemote;
		// The first PO that is neither cancelled nor closed counts as a live reference.
		for (int i = 0; (poRemote = poSetRemote.getMbo(i)) != null; i++)
		{
			if (!((PORemote) poRemote).getInternalStatus().equals("CAN") && !((PORemote) poRemote).getInternalStatus().equals("CLOSE"))
			{
				return true;
			}
		}
		return false;
	}

	public String[] getValidateOrder()
	{
		// linetype is validated before itemnum, so itemnum is checked against the line type
		// already set.
		String[] validateOrder = new String[2];
		validateOrder[0] = "linetype";
		validateOrder[1] = "itemnum";
		return validateOrder;
	}
}
