package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import psdi.app.common.DefaultOrderPrice;
import psdi.app.contract.ContractAuthRemote;
import psdi.app.contract.ContractLineRemote;
import psdi.app.contract.ContractLineSetRemote;
import psdi.app.contract.ContractRemote;
import psdi.app.contract.ContractServiceRemote;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.location.LocationRemote;
import psdi.app.mr.MRRemote;
import psdi.app.po.PORemote;
import psdi.app.po.POSetRemote;
import psdi.app.pr.PRLineRemote;
import psdi.app.pr.PRRemote;
import psdi.app.pr.PRSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXMath;
import psdi.util.Resolver;

/**
 * <p>Title: Reorder</p>
 *
 * <p>Description: Used to store and process quantities to be reordered within the reorder pad</p>
 */
public class Reorder extends Mbo implements ReorderRemote
{
    public Reorder(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
	
    /**
     * Existing rows with no location get Mbo flags 1 and 2, and rows being added get flag 7 on the
     * fields listed in setReadOnlyFields. A RemoteException raised by these checks is caught and
     * dropped, so init still completes.
     */
    public void init() throws MXException
    {
        super.init();
        
        try
        {
            if (!toBeAdded())
            {
                if (isNull("location"))
                {
                    setFlag(1L, true);
                    setFlag(2L, true);
                }
            }
            else
            {
                setReadOnlyFields();
            }
        }
        catch (RemoteException e)
        {
        }
    }

    /**
     * Applies field flag 7 in one call to the contract, item, location, MR, PO, PR, stock level,
     * site, vendor and work order fields of a new row. Fields such as reorderqty, unitcost and
     * orderunit are not in the list and are left as they are.
     */
    private void setReadOnlyFields() throws MXException, RemoteException
    {
        String fieldnames[] = new String[] {
                "CONTRACTREFNUM",
                "CONTRACTREFREV",
                "CONTRACTREFID",
                "CURBAL",
                "DESCRIPTION",
                "EXPLOTQTY",
                "ITEMNUM",
                "ITEMSETID",
                "CONDITIONCODE",
                "LOCATION",
                "LOTTYPE",
                "MAXLEVEL",
                "MINLEVEL",
                "MRLINENUM",
                "MRNUM",
                "ORGID",
                "PONUM",
                "POQTY",
                "PRNUM",
                "PRQTY",
                "RESERVEDQTY",
                "SCHEDSTART",
                "LINETYPE",
                "SITEID",
                "USRNAME",
                "VENDOR",
                "VENDORPACKCODE",
                "VENDORPACKQUANTITY",
                "VENDORWAREHOUSE",
                "WONUM"};
        setFieldFlag(fieldnames,
                     7L,
                     true);
    }

    /**
     * Builds a space-prefixed key=value string that identifies the row. When mrnum or mrlinenum is
     * set, only those MR parts are returned, e.g. " mrnum=1001 mrlinenum=2". Otherwise location,
     * itemnum, itemsetid, conditioncode and wonum are appended for each one that is not null, e.g.
     * " location=CENTRAL itemnum=A1". An empty string results when all these fields are null.
     */
    public String toExtString() throws MXException, RemoteException
    {
        String retStr = new String(""); //if more than one, only return mrnum and line
        //always return mr  and its line -- it should be part of mrnum/line key
        if (!isNull("mrnum"))
        {
            retStr = retStr + " mrnum=";
            retStr = retStr + this.getString("mrnum");
        }
        if (!isNull("mrlinenum"))
        {
            retStr = retStr + " mrlinenum=";
            retStr = retStr + this.getString("mrlinenum");
        }
        // Returning here keeps the MR key on its own even when location or item fields are also
        // set, so the else branch is reached for every row without MR data.
        if (!retStr.equals("")) //we have mr info
            return retStr;
        else if (!isNull("location"))
        {
            retStr = retStr + " location=";
            retStr = retStr + this.getString("location");
        }
        if (!isNull("itemnum"))
        {
            retStr = retStr + " itemnum=";
            retStr = retStr + this.getString("itemnum");
        }
        if (!isNull("itemsetid"))
        {
            retStr = retStr + " itemsetid=";
            retStr = retStr + this.getString("itemsetid");
        }
        if (!isNull("conditioncode"))
        {
            retStr = retStr + " conditioncode=";
            retStr = retStr + this.getString("conditioncode");
        }
        if (!isNull("wonum"))
        {
            retStr = retStr + " wonum=";
            retStr = retStr + this.getString("wonum");
        }

        return retStr;
    }
    
    /**
     * Computed lazily by ifUpdateQty(), where null means not yet decided. Once set, the value is
     * kept for the life of this object, so later changes to orderqty do not change the decision.
     */
    private Boolean ifUpdateQty = null; //indicate whether update quantity when the contract line is changed

    /**
     * Computed lazily by ifSameOrderUnitContract(), where null means not yet decided. The first
     * answer is kept afterwards.
     */
    private Boolean ifSameOrderUnitContract = null;

    /**
     * Returns false only when the owning ReorderSet's mutexType is MR (ignoring case) and orderqty
     * is non-zero. In that case updateByContractLine leaves the quantity fields alone and only
     * fills an empty order unit. Every other case returns true, including an MR row whose orderqty
     * is 0.
     */
    private boolean ifUpdateQty() throws MXException, RemoteException
    {
        if(ifUpdateQty == null)
            {
                if(((ReorderSet)this.getThisMboSet()).mutexType.equalsIgnoreCase("MR") && this.getDouble("orderqty") != 0)
                    {
                       //it will be existing item using MR funciton. Quantity won't be updated.
                        ifUpdateQty = new Boolean(false);
                    }
                else
                    {
                        ifUpdateQty = new Boolean(true);
                    }
            }
        return ifUpdateQty;
    }

    /**
     * Returns true only for an MR-mode set whose row already has an order unit. findContract then
     * skips contract lines whose orderunit differs from the row's, so the chosen line keeps the
     * row's unit.
     */
    private boolean ifSameOrderUnitContract() throws MXException, RemoteException
    {
        if(ifSameOrderUnitContract == null)
            {
                if(((ReorderSet)this.getThisMboSet()).mutexType.equalsIgnoreCase("MR") && !isNull("orderunit"))
                    {
                       //it will be existing item using MR funciton. Use the same ordering unit.
                        ifSameOrderUnitContract = new Boolean(true);
                    }
                else
                    {
                        ifSameOrderUnitContract = new Boolean(false);
                    }
            }
        return ifSameOrderUnitContract;
    }
    
    /**
     * Same as the three-argument form with recheckLeadTime false, so the lead-time check that can
     * set reorderqty to 0 is skipped.
     */
    public void processVendorAndCost(boolean considerContract, int allowanceDays) throws MXException, RemoteException
    {
    	processVendorAndCost( considerContract, allowanceDays, false);
    }

    /**
     * Works in stages. It validates the vendor, seeds reorderqtyinissueunit and returns early for
     * rows without an item. Next it either searches contracts (when considerContract is set and
     * the row has no source storeroom) or re-checks the existing contract and the internal
     * storeroom cost. Rows still without a contract or work package item then get a vendor price.
     * Finally it sets the GL credit account, a default unitcost of 0, the optional lead-time check
     * and the require date.
     */
    public void processVendorAndCost(boolean considerContract, int allowanceDays, boolean recheckLeadTime) throws MXException, RemoteException
    {
			
    	MboRemote company = null;

        // A vendor that isEnabled rejects, meaning there is no companies row in the org with
        // disabled=no, is cleared. For an accepted vendor, the company's currency is copied to the
        // row.
        if (!isEnabled(getString("vendor")))
        {
            setValueNull("vendor", NOACCESSCHECK);
        }
        else
        {
            company = getMboSet("$companies", "companies", "company=:vendor and orgid=:orgid").getMbo(0);
            if (company != null)
            {
                setValue("currencycode", company.getString("currencycode"), NOACCESSCHECK);
            }
        }

        // Seeds the issue-unit quantity from reorderqty before any of the unit conversions below.
        // This lets recalculateByContractLine compare contract pack sizes against the quantity as
        // it was first entered.
        if (!this.isNull("reorderqty"))
        {
            this.setValue("reorderqtyinissueunit", this.getDouble("reorderqty"), NOACCESSCHECK);
        }

        //if itemnum is null, this is a non-item order line
        if (isNull("itemnum")) //just a consumer of money
        {
            // Rows without an item only get three things: a GL credit account from the vendor's
            // RBNIACC, a require date and, for work package items, a currency conversion of
            // unitcost. None of the contract or price searches apply to them.
            if (!isNull("vendor") && isNull("glcreditacct")) //lookup the company for its glcreditaccnt
            {
                company = getMboSet("$companies", "companies", "company=:vendor and orgid=:orgid").getMbo(0);
                if (company != null)
                {
                    setValue("glcreditacct", company.getString("RBNIACC"), NOACCESSCHECK);
                }
            }

            if(!isNull("requiredate"))
            	setRequireDate(allowanceDays);

            // setWPItemUnitCost converts the unitcost already on the row from the row's currency
            // to the base currency.
            if (isNull("contractrefnum") && !isNull("wpitemid") && !isNull("vendor"))
                setWPItemUnitCost();

            // Returning here also skips the unitcost default of 0 further down, so a non-item row
            // can keep a null unitcost.
            return;
            
           
            
        }

        //if item number has been set, then do validations against contract, inventory, invvendor, and vendor
        
       boolean internalVendor = !this.getString("storeloc").equals("");
        
       

        // Contracts are searched in this order: the row's own vendor, then the primary storeroom
        // inventory's vendor when it differs (ignoring case), then any vendor by passing null.
        // findContract already writes the cheapest contract line's quantity, order unit and cost.
        // updateVendorCostInfo then writes the vendor, currency and contract reference.
        if (considerContract && !internalVendor) //no contract if from other storeroom
        {
            String vendor = this.getString("vendor");
            ContractRemote foundContract=null;
            if (vendor != null && !vendor.equals("") && foundContract==null)
                foundContract = findContract(vendor, true);

            if (foundContract == null) // if still no contract, use the vendor in primary store room
            {
                MboRemote inventory = null;
                String primaryVendor = null;
                inventory = getMboSet("$primaryinventory", "inventory", "itemnum=:itemnum and itemsetid =:itemsetid and location=:location and siteid=:siteid").getMbo(0);
                // This is the only place inventoryMbo is assigned. When the contract search is
                // skipped, the field keeps whatever an earlier call on this object left (null at
                // first), and calculateReorderQtywithInventory then does nothing for a null
                // inventory.
                inventoryMbo = inventory;
                if (inventory != null)
                    primaryVendor = inventory.getString("vendor");
                if (primaryVendor != null && !primaryVendor.equalsIgnoreCase(vendor))
                    foundContract = findContract(primaryVendor, true);
            }
            // should the company contract be available as a selection as well?
            if (foundContract == null)
                foundContract = findContract(null, true);
            // updateVendorCostInfo runs only when a contract was found. Without one, the row keeps
            // its vendor and moves on to the vendor price search below.
            if (foundContract != null)
            {
                updateVendorCostInfo(foundContract);
            }
        }
        else
        {
            // Without a contract search, an existing contract reference is re-checked. A
            // contractrefid no longer found in the org clears contractrefnum, and a contract line
            // found for the item sets contractlineid.
            if (!this.isNull("contractrefnum"))
            {
                // Only the first contract with the row's contractrefid in its org is taken, and
                // the set is closed straight after.
                MboSetRemote contractSet = this.getMboSet("$contractchecking", "contract", "contractid=:contractrefid and orgid =:orgid ");
                MboRemote contractRemote = contractSet.getMbo(0);
                contractSet.close();

                if (contractRemote == null)
                {
                    this.setValueNull("contractrefnum", 11L);
                }

                // The contract line is matched on contract number, item and org only, without
                // revision or condition code. contractlineid is written only when a line is found.
                MboSetRemote contractLineSet = this.getMboSet("$contractline", "contractline",
                                                              "contractnum=:contractrefnum and itemnum=:itemnum and itemsetid =:itemsetid and orgid =:orgid");
                MboRemote contractLine = contractLineSet.getMbo(0);
                if (contractLine != null)
                    this.setValue("contractlineid", contractLine.getString("contractlineid"), NOACCESSCHECK);
                contractLineSet.close();

            }

            // For a row supplied from another storeroom, unitcost is that inventory's default
            // issue cost for the row's condition code. setReorderQty runs before orderunit is
            // replaced, so reorderqty is converted from the row's existing order unit to the
            // source issue unit. With an empty order unit no conversion happens. The order unit
            // then becomes the source storeroom's issue unit.
            if (internalVendor)
            {
                MboRemote internalInv = getMboSet("$internalvendor",  "inventory", "itemnum=:itemnum and itemsetid=:itemsetid and location=:storeloc and siteid=:storelocsite").getMbo(0);
                if (internalInv != null)
                {
                    setValue("unitcost", ((InventoryRemote) internalInv).getDefaultIssueCost(getString("conditioncode")), NOACCESSCHECK);
                    setReorderQty(internalInv.getString("issueunit"));
                    setValue("orderunit", internalInv.getString("issueunit"), NOACCESSCHECK);
                }

            }

        }


        //at this point, an order line is determined
        //the rest of processVendorAndCost does the following:
        //if a vendor has been selected, find its unitcost based on the selected itemnum, manufacturer
        // and modelnum, conditioncode,location
        //If no vendor has been selected, then select a vendor based on this criteria:
        // defaultvendor is first
        // If no default vendor, then get the most recent lastdate
        // If no lastdates, then no price is set

        boolean priceFound = false;
        MboRemote inventory = null;
        //at this point, no contract has been found if any is valid. but the storeroom indicates from an internal lookup
        //therefore, this is a vendor order.
        if (this.isNull("contractrefnum") && this.isNull("wpitemid") && !internalVendor) //if there is a contractrefnum, skip all this!
        {
            // Collects the vendors already tried, so the default-vendor step does not price the
            // primary vendor a second time. The whole search runs only for rows with no contract
            // reference, no work package item and no source storeroom.
            HashSet checkedVendors = new HashSet();

    
            //get the primary inventory record
            inventory = getMboSet("$primaryinventory", "inventory", "itemnum=:itemnum and itemsetid = :itemsetid and location=:location and siteid=:siteid").getMbo(0);

            //try the vendor on the primary inventory record first.

            if (inventory != null && isEnabled(inventory.getString("vendor"))) //this case will catch primary vendor(primary vendor must be enabled)
                // listed in the primary inventory record
            {
                checkedVendors.add(inventory.getString("vendor"));
                // getAndSetVendorPrice writes the vendor into an empty vendor field before it
                // knows whether a price exists. For example, take a row with no vendor whose
                // primary vendor has no price. The row ends up with that vendor set and priceFound
                // false, so the default-vendor step below, which needs an empty vendor, is skipped
                // and the lastdate search runs next.
                if (getAndSetVendorPrice(inventory.getString("vendor"), inventory.getString("issueunit")))
                {
                    priceFound = true;
                }
            }
            String baseString = null;
            SqlFormat sql = null;

            // The default invvendor row is matched on item, org and the isdefault flag, and on
            // condition code only when the row has one. It is used only if its vendor was not
            // already tried and is enabled.
            if (!priceFound && this.isNull("vendor"))//this is the case where a needed vendor is NOT provided...lets try the defaultvendor
            {
                baseString = "itemnum=:itemnum and itemsetid=:itemsetid and isdefault=:YES and orgid=:orgid";
                if (!this.getString("conditioncode").equals(""))
                {
                    baseString = baseString + " and conditioncode = :conditioncode";
                }
                sql = new SqlFormat(this, baseString);

                MboRemote defVendor = this.getMboSet("$defaultvendor", "invvendor", sql.format()).getMbo(0);
                if (defVendor != null && !checkedVendors.contains(defVendor.getString("vendor")) && isEnabled(defVendor.getString("vendor")))
                {
                    checkedVendors.add(defVendor.getString("vendor"));
                    // Without a primary inventory record no issue unit is passed, so the quantity
                    // is not converted.
                    this.setPriceAndOrderUnit(defVendor, inventory == null ? null : inventory.getString("issueunit")); //need to set the manufactuere's info as well
                    // Only this default-vendor path copies manufacturer, model and catalog code
                    // from the invvendor row. setAnyVendorPrice sets the price and order unit but
                    // not these fields.
                    this.setValue("manufacturer", defVendor.getString("manufacturer"), NOACCESSCHECK);
                    this.setValue("modelnum", defVendor.getString("modelnum"), NOACCESSCHECK);
                    this.setValue("catalogcode", defVendor.getString("catalogcode"), NOACCESSCHECK);
                    priceFound = true;
                }

            }

            // This step needs a primary inventory record. Site invvendor rows with a lastdate are
            // read newest first. The exists clause keeps only vendors whose company is not
            // disabled in that org, and setAnyVendorPrice checks isEnabled again before taking
            // one.
            if (!priceFound && inventory != null)
            {
                //what if no vendor has been selected from above, and there is no default? Its time to look for
                //all possible vendors, and choose the one with the most recent lastdate value. 
                //will use the same "sql" string as for the default vendor, but will have a slightly different "basestring"
                //so we can match up with this query. Then we'll add in the condition code

                baseString =
                        "itemnum=:itemnum and itemsetid = :itemsetid and orgid=:orgid and siteid=:siteid and lastdate is not null";
                if (!this.getString("conditioncode").equals(""))
                    baseString = baseString + " and conditioncode = :conditioncode";
                baseString = baseString + " and exists (select 1 from companies where company=invvendor.vendor and orgid = invvendor.orgid and disabled=:no)";
                sql = new SqlFormat(this, baseString);
                MboSetRemote vendors = this.getMboSet("$allvendors",
                                                      "invvendor", sql.format());
                vendors.setOrderBy("lastdate desc");
                priceFound = setAnyVendorPrice(vendors, inventory.getString("issueunit"));

                // Repeats the same search for org-level invvendor rows (siteid null) when no
                // site-level vendor gave a price.
                if (!priceFound) //if no price still found, then broaden the search to org level vendor records.
                {
                    baseString =
                            "itemnum=:itemnum and itemsetid = :itemsetid and orgid=:orgid and siteid is null and lastdate is not null";
                    if (!this.getString("conditioncode").equals(""))
                        baseString = baseString + " and conditioncode = :conditioncode";
                    baseString = baseString + " and exists (select 1 from companies where company=invvendor.vendor and orgid = invvendor.orgid and disabled=:no)";
                    sql = new SqlFormat(this, baseString);
                    vendors = this.getMboSet("$allvendorssiteisnull",
                                             "invvendor", sql.format());
                    vendors.setOrderBy("lastdate desc");
                    priceFound = setAnyVendorPrice(vendors, inventory.getString("issueunit"));

                }

            }

        }

        // When no price was found but a primary inventory record exists, reorderqty is still
        // converted from the row's order unit into pack multiples against the inventory issue
        // unit.
        if (!priceFound && inventory != null)
        {
        	setReorderQty(inventory.getString("issueunit"));
        }

        // Filled only when empty, so a GL credit account already on the row is kept.
        if (!this.isNull("vendor") && this.isNull("glcreditacct"))
        {
            company = getMboSet("$companies", "companies", "company=:vendor and orgid=:orgid").getMbo(0);
            if (company != null)
            {
                this.setValue("glcreditacct", company.getString("RBNIACC"), NOACCESSCHECK);
            }
        }

        // Item rows leave this method with a non-null unitcost. A value of 0 results when no price
        // source matched.
        if(isNull("unitcost"))
        	this.setValue("unitcost", 0, NOACCESSCHECK);
        //On order lines only
        if(recheckLeadTime && this.isNull("location") && !this.isNull("vendor") && !this.isNull("requireDate"))
        {
        	// The invvendor row must match vendor, item and org, with either no site or the row's
        	// site. It must also equal the row on condition code, manufacturer and model number,
        	// where a null value matches only null. Only rows with no location, a vendor and a
        	// require date reach this check, and only when recheckLeadTime is true.
        	String vendorW = "itemnum=:itemnum and itemsetid =:itemsetid and vendor=:vendor and orgid=:orgid and (siteid is null or siteid=:siteid) and ";
        	if(this.isNull("conditioncode"))
        		vendorW+="conditioncode is null and ";
        	else
        		vendorW+="conditioncode=:conditioncode and ";
        	
        	if(this.isNull("manufacturer"))
        		vendorW+="manufacturer is null and ";
        	else
        		vendorW+="manufacturer=:manufacturer and ";
        	
        	if(this.isNull("modelnum"))
        		vendorW+="modelnum is null";
        	else
        		vendorW+="modelnum=:modelnum";
        	
        	// A missing invvendor row gives a delivery time of 0, so only allowanceDays counts in
        	// the date below.
        	MboRemote invVendor = getMboSet("$invvendor", "invvendor", vendorW).getMbo(0);
            if (invVendor != null)
                this.setValue("deliverytime", invVendor.getInt("promdeliverytime"), NOACCESSCHECK);
            else 
            	this.setValue("deliverytime", 0, NOACCESSCHECK);
            // The arrival date is the server date plus allowanceDays plus deliverytime, in days.
            // If that date is still before the require date, reorderqty is set to 0. For example,
            // allowanceDays 2 and deliverytime 5 give an arrival on day 7. A require date on day
            // 10 sets the quantity to 0, while a require date on day 6 keeps it. Both calendars
            // keep their time of day, so the comparison uses it too.
            Calendar cal = Calendar.getInstance();
            cal.setTime(MXServer.getMXServer().getDate());
            cal.add(Calendar.DATE, allowanceDays+this.getInt("deliverytime"));
            Calendar reqCal = Calendar.getInstance();
			reqCal.setTime(this.getDate("requiredate"));
			if(cal.before(reqCal))
				this.setValue("reorderqty",0,NOACCESSCHECK);
        }
        
        // Work package item rows without a contract have their unitcost converted from the row
        // currency to the base currency.
        if (isNull("contractrefnum") && !isNull("wpitemid") && !isNull("vendor"))
            setWPItemUnitCost();

        // Runs for every item row, but only fills requiredate when it is still null.
        setRequireDate(allowanceDays);
    }
    
	/**
	 * Returns true when at least one companies row in this row's org has the given company code
	 * and disabled=no. The code is bound through setObject using the reorderpad vendor field.
	 */
	private boolean isEnabled(String vendor) throws MXException,
			RemoteException {
		//check the vendor is enabled.
        SqlFormat sqf = new SqlFormat(this, "company=:1 and orgid = :orgid and disabled=:no");
        sqf.setObject(1, "reorderpad", "vendor", vendor);
        MboSetRemote v = this.getMboSet("$enabledVendor", "companies", sqf.format());
        if(v.isEmpty())
        	return false;
        return true;
	}

    /**
     * Fills a null requiredate with the server date plus deliverytime days, using 0 when
     * deliverytime is null. For example, deliverytime 5 gives the server date plus five days. A
     * requiredate that is already set is left unchanged.
     */
    private void setRequireDate(int allowanceDays) throws MXException, RemoteException {
    	if(this.isNull("requiredate"))
    	{
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(MXServer.getMXServer().getDate());
	        cal.add(Calendar.DATE, this.isNull("deliverytime") ? 0:this.getInt("deliverytime"));
	        this.setValue("requiredate",cal.getTime(),NOACCESSCHECK);
	    }

    }

    /**
     * Prices the row through DefaultOrderPrice using the current reorderqty. The vendor argument
     * is used only to fill an empty vendor field; an existing vendor is kept. When a price is
     * found, it is converted into the base currency, reorderqty is converted to pack multiples and
     * to the inventory order unit, and true is returned. Otherwise only the vendor and currency
     * may have changed, and false is returned.
     */
    private boolean getAndSetVendorPrice(String vendor, String issueUnit) throws MXException, RemoteException
    {
        if (this.isNull("vendor"))
        {
            this.setValue("vendor", vendor, NOACCESSCHECK);
            MboRemote company
                    = getMboSet("$companies", "companies", "company=:vendor and orgid=:orgid").getMbo(0);

            if (company != null)
            {

                setValue("currencycode", company.getString("currencycode"), NOACCESSCHECK);
            }
        }
        DefaultOrderPrice priceFinder = new DefaultOrderPrice(5);
        String itemnum = getString("itemnum");
        String catalogCode=(isNull("catalogcode")?null:getString("catalogcode"));
        double defaultPrice = priceFinder.getDefaultOrderPrice("",
                getDouble("reorderqty"), false, false, this);
        if (!priceFinder.isNoPriceFound())
        {
            CurrencyServiceRemote currService = (CurrencyServiceRemote)
                                                MXServer.getMXServer().lookup("CURRENCY");
            String baseCurrency = currService.getBaseCurrency1(this.getString("orgid"), this.getUserInfo());

            //如果相同则不需要转换，如果不同则需要转换
            if (getString("currencycode").equalsIgnoreCase(baseCurrency))
            {
                this.setValue("unitcost", defaultPrice, NOACCESSCHECK);
            }
            else
            {
                // The price is divided by the rate from the row currency to the base currency for
                // the org, taken at the client's current date. For example, a price of 100 with a
                // rate of 0.5 gives a unitcost of 200.
                double exchangeRate = currService.getCurrencyExchangeRate(this.getUserInfo(), getString("currencycode"), baseCurrency, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), getString("orgid"));

                this.setValue("unitcost", MXMath.divide(defaultPrice, exchangeRate), NOACCESSCHECK);
            }

            // setReorderQty needs issueUnit, so a null issue unit leaves reorderqty unconverted.
            // calculateReorderQtywithInventory then uses the inventory saved in inventoryMbo.
            this.setReorderQty(issueUnit);
            this.calculateReorderQtywithInventory(inventoryMbo);
            return true;

        }
        else
            return false;
    }

   

    /**
     * Used for invvendor rows found by the default-vendor or lastdate searches. Unlike
     * getAndSetVendorPrice it does no currency conversion: unitcost is the row's bidprice, or
     * lastcost when bidprice is 0.
     */
    private void setPriceAndOrderUnit(MboRemote invVendorMbo, String issueUnit) throws MXException, RemoteException
    {
        if (this.isNull("vendor"))
        {
            this.setValue("vendor", invVendorMbo.getString("vendor"), NOACCESSCHECK);
            MboRemote company = getMboSet("$companies", "companies",
                    "company=:vendor and orgid=:orgid").getMbo(0);

            if (company != null)
                setValue("currencycode", company.getString("currencycode"), NOACCESSCHECK);

        }
        // An empty invvendor order unit leaves the row's order unit as it was, and setReorderQty
        // below then converts from that unit.
        if (!invVendorMbo.getString("orderunit").equals(""))
        {
            this.setValue("orderunit", invVendorMbo.getString("orderunit"), NOACCESSCHECK); //use the new order unit
        }
        double price = invVendorMbo.getDouble("bidprice");//first check the bid price
        if (price == 0)
            price = invVendorMbo.getDouble("lastcost");

        this.setValue("unitcost", price, NOACCESSCHECK);
        this.setReorderQty(issueUnit);
        this.calculateReorderQtywithInventory(inventoryMbo);
    }

    /**
     * Walks the set from index 0 in the order the caller set (lastdate descending) and prices the
     * row from the first enabled vendor. Returns false when the set runs out, including when it is
     * empty.
     */
    private boolean setAnyVendorPrice(MboSetRemote invVendorSet, String issueUnit) throws MXException, RemoteException
    {

        int i = 0;
        while (true)
        {
            MboRemote theVendor = invVendorSet.getMbo(i);
            if (theVendor == null)
                return false;
            else if (isEnabled(theVendor.getString("vendor")))
            {
                this.setPriceAndOrderUnit(theVendor, issueUnit);
                return true;
            }
            i++;
        }
    }



    /**
     * Tries up to four searches and stops at the first contract found. The first two run only when
     * the row has a catalogcode: one with the catalog code and createRel true, then one with the
     * catalog code, createRel false and doUpdate passed as true. The last two search without a
     * catalog code, first with createRel true and then with createRel false.
     */
    private ContractRemote findContract(String vendor, boolean doUpdate) throws MXException, RemoteException
    {
        ContractRemote foundContract = null;
        //service items must match catalogcode
        //Take care of regular catalog items
        if (!this.isNull("catalogcode"))
        {
            foundContract = findContract(vendor, this.getString("catalogcode"), doUpdate,true);
            //get the contracts for this contract and vendor
            if (foundContract == null)
                foundContract = findContract(vendor, this.getString("catalogcode"),true,false);
        }
    		
        
      	//now, if we have a contract, lets take the first one that matches the vendor at least, and create the
  		//contractrefnum as well (happens inside findContract, 1st if clause)
        if (foundContract == null)
            foundContract = findContract(vendor, null, doUpdate, true);

        //if none have been found yet, try non cat items
        if (foundContract == null)
            foundContract = foundContract = findContract(vendor, null, doUpdate, false);

        // A null result means none of the searches found a contract line for the item.
        return foundContract;

    }

    //the return value tells if a contract has been found
    //if found, it will set the appropriate information in the pr line as well, unless doUpdate is false

    private ContractRemote findContract(String vendor, String catalogCode, boolean doUpdate, boolean createRel) throws MXException,
            RemoteException
    {
        // The CONTRACT service returns ContractAuth records for the contracts valid for this row,
        // vendor and catalog code. Each record is turned into its contract through the CONTRACT
        // relationship.
        ContractServiceRemote contractService = (ContractServiceRemote) MXServer.getMXServer().lookup("CONTRACT");
        Vector contractVec = contractService.findValidContracts(this, vendor, catalogCode,createRel);

        if(contractVec.size() == 0)
            return null;
        else
        {
            ContractRemote cheapestContract = null;
            ContractLineRemote cheapestLine = null;
            CostAndQty cheapest = null;
            ContractLineSetRemote contlinesForThisItem = null;
            CostAndQty costAndQtyByContract = null;
            int j = 0;
            ContractLineRemote theLine = null;
            ContractRemote contractRemote = null;
            MboRemote contractAuth  = null;

            Enumeration enumContracts  = contractVec.elements();
            while(enumContracts.hasMoreElements())
                {
                    contractAuth = (ContractAuthRemote) enumContracts.nextElement();
                    contractRemote  = (ContractRemote) contractAuth.getMboSet("CONTRACT").getMbo(0);
                    
                    // Lines are matched on the contract's number, revision and org and on the
                    // row's item. When the row has a condition code, lines with no condition code
                    // also match.
                    String contractStr = "contractnum=:1 and revisionnum=:2 and itemnum=:itemnum and itemsetid = :itemsetid and orgid=:3";
                    if(!this.isNull("conditioncode"))
                        contractStr+=" and (conditioncode is null or conditioncode=:conditioncode)";
                    SqlFormat s = new SqlFormat(this, contractStr);
                    s.setObject(1, "CONTRACTLINE", "contractnum",contractRemote.getString("contractnum"));
                    s.setObject(2, "CONTRACTLINE", "revisionnum",contractRemote.getString("revisionnum"));
                    s.setObject(3, "CONTRACT", "orgid",contractRemote.getString("orgid"));
                    contlinesForThisItem = (ContractLineSetRemote) getMboSet("$contline", "contractline", s.format());
                    j = 0;
                    // j is advanced before any continue, so a skipped line does not stop the loop
                    // from moving on.
                    while( (theLine = (ContractLineRemote)contlinesForThisItem.getMbo(j)) != null)
                        {
                            j++;
                            if(this.ifSameOrderUnitContract() && !theLine.getString("orderunit").equals(this.getString("orderunit")))
                                {
                                    continue;
                                }
                            // Evaluating a line through recalculateByContractLine can convert this
                            // row's reorderqty into that line's order unit, so each later line is
                            // evaluated against the value already changed.
                            costAndQtyByContract = recalculateByContractLine(theLine);
                            // Only a strictly lower cost replaces the current choice, so on equal
                            // costs the first line read wins. Costs 10, 10, 8 pick the third line;
                            // costs 10, 10 keep the first.
                            if (cheapestLine != null && !(cheapest.cost > costAndQtyByContract.cost))  continue;
                            cheapestLine = theLine;
                            cheapest = costAndQtyByContract;
                            // cheapestContract follows the contract that owns the cheapest line,
                            // so the returned contract and the line written by
                            // updateByContractLine belong together.
                            if (cheapestContract != contractRemote)
                                {
                                    cheapestContract = contractRemote;
                                }

                        }
                    contlinesForThisItem.close();
                }

            // With doUpdate false the contract is still returned, but updateByContractLine is not
            // called.
            if (cheapestLine != null && doUpdate)
                updateByContractLine(cheapestLine, cheapest, cheapestContract);


            return cheapestContract;

        }


    }

    //the Boolean ifUpdate indicate that when the Mbo is associated with an item for the first time
    //then the quantity will be updated. Only update the quantity when the MR orderqty is null. Otherwise keep it as it is. quantity.
    private CostAndQty recalculateByContractLine(ContractLineRemote contractLine) throws MXException, RemoteException
    {
        // Works out the quantity and cost the row would get from a contract line. Both the old and
        // new order units are converted to the issue unit of the first inventory record for the
        // item at the site, except for STDSERVICE lines. A missing inventory or a factor of 0
        // keeps a factor of 1. If the units count as the same and either the row's issue-unit
        // quantity already covers one contract pack or reorderqty was edited, the quantity is
        // kept. Otherwise the quantity is raised to at least one pack.
        CostAndQty recalculatedCostAndQty = null;

        double newOrderQty; // it will be used to find out the quantity, if the quantity of the contract is less than the quantity of item
        
        // A contract line without orderqty counts as a pack of 1.
        if(contractLine.isNull("orderqty"))
        	newOrderQty = 1;
        else
        	newOrderQty = contractLine.getDouble("orderqty");
        
        double oldReorderQtyInIssueUnit = this.getDouble("reorderqtyinissueunit");
        String oldOrderUnit = this.getString("orderunit");
        String newOrderUnit = contractLine.getString("orderunit");
        double oldConversion = 1;
        double newConversion = 1;
        // The linetype synonym stored on the contract line is turned into its internal value
        // before it is compared with STDSERVICE.
        String maxLineType = this.getTranslator().toInternalString("LINETYPE", contractLine.getString("linetype"));
       // Need this to get the first "inventory" record for the selected item. Used for the conversion factor.
        if (!maxLineType.equalsIgnoreCase("STDSERVICE"))
        {
            MboRemote inventory = this.getMboSet("$contractinventory", "inventory",
                                                 "itemnum=:itemnum and itemsetid = :itemsetid and siteid=:siteid").getMbo(0);

            if(inventory != null)
                {
                    double tempConversion = 1;
                    if (!oldOrderUnit.equals(""))
                        {
                            tempConversion = getConversion(oldOrderUnit, inventory.getString("issueunit"));
                            if (tempConversion != 0)
                                oldConversion = tempConversion;
                        }
                    tempConversion = getConversion(newOrderUnit, inventory.getString("issueunit"));
                    if (tempConversion != 0)
                        newConversion = tempConversion;

                    // This changes the row itself: reorderqty is divided by the new unit's factor
                    // and rounded up to multiples of the row's orderqty. The issue-unit quantity
                    // was read above, before this conversion.
                    if (!newOrderUnit.equals(""))
                        this.setReorderQty(newOrderUnit, inventory.getString("issueunit"));//update the reorderqty by its value in the minimal unit
                }

               
        }

        recalculatedCostAndQty = new CostAndQty();
        boolean considerAsSameUnit = false;
        // The units count as the same when both are equal and non-empty. When both are empty, or
        // only the old one is empty, they count as the same only if the two factors are equal. A
        // non-empty old unit that differs from the new one never counts as the same.
        if(oldOrderUnit.equals(newOrderUnit))
            {
                if(oldOrderUnit.equals(""))
                    {
                        if(newConversion == oldConversion)
                            considerAsSameUnit = true;
                    }
                else
                    considerAsSameUnit = true;
            }
        else
            { 
                if(oldOrderUnit.equals("") && oldConversion == newConversion)
                    considerAsSameUnit = true;

            }
        // Example: old and new unit BOX, issue-unit quantity 120, contract orderqty 5 and a factor
        // of 12 mean 60 issue units are needed. 120 is not below 60, so qty is the current
        // reorderqty (as converted above) and cost is the line's unitcost.
        if(considerAsSameUnit && (!(oldReorderQtyInIssueUnit < newOrderQty* newConversion) || this.getMboValue("reorderqty").isModified()))//make sure there is enough quantity
            {
                recalculatedCostAndQty.qty = getDouble("reorderqty");
                recalculatedCostAndQty.qtyInIssueUnit = oldReorderQtyInIssueUnit;
                recalculatedCostAndQty.cost = contractLine.getDouble("unitcost");
            }
        else
            {
                recalculatedCostAndQty = new CostAndQty();
                //make sure the quantity of the original item is enough
                    double adjustedReorderQtyInIssueUnit = oldReorderQtyInIssueUnit;
                    // Example: with an issue-unit quantity of 18, orderqty 5 and a factor of 12,
                    // 60 issue units are needed. The quantity is raised to 60 issue units, qty
                    // becomes 60 / 12 = 5, and with a linecost of 500 the cost is 5 * 500 / 5 =
                    // 500.
                    if(oldReorderQtyInIssueUnit < newOrderQty*newConversion)
                        {
                            adjustedReorderQtyInIssueUnit = newOrderQty * newConversion;
                        }
                    recalculatedCostAndQty.qty = adjustedReorderQtyInIssueUnit/newConversion;
                    recalculatedCostAndQty.qtyInIssueUnit = adjustedReorderQtyInIssueUnit;
                    // In this branch cost is qty times linecost per contract unit, a total for
                    // qty. The branch above returns the line's unitcost instead, and findContract
                    // compares whichever value each line yields.
                    recalculatedCostAndQty.cost = recalculatedCostAndQty.qty* contractLine.getDouble("linecost")/newOrderQty;
            }
        return recalculatedCostAndQty;
    }

    /**
     * Writes the chosen contract line onto the row. If findContract already computed the figures
     * they are reused; otherwise they are recomputed here.
     */
    private void updateByContractLine(ContractLineRemote contractLine, CostAndQty alreadyCalculated, MboRemote contractRemote) throws MXException, RemoteException
    {

        this.setValue("contractlineid", contractLine.getString("contractlineid"), NOACCESSCHECK);
        CostAndQty recalculatedCostAndQty = null;

        // alreadyCalculated carries the figures from findContract, so the line is not evaluated a
        // second time.
        if(alreadyCalculated != null)
            {
                recalculatedCostAndQty = alreadyCalculated;
            }
        else
            {
                recalculatedCostAndQty = recalculateByContractLine(contractLine);
            }

        if(recalculatedCostAndQty != null)
            {
                // Quantities, orderqty and order unit are written only when ifUpdateQty() allows
                // it. Otherwise only an empty order unit is filled from the line.
                if (ifUpdateQty())//if MR function is used, we don't need update the quantity except during the first time
                    {
                        this.setValue("reorderqtyinissueunit", recalculatedCostAndQty.qtyInIssueUnit,NOACCESSCHECK);

                        // Rows without a work package item take the computed reorderqty. Work
                        // package rows take it only when the contract line's chgqtyonuse is false,
                        // and otherwise keep their own quantity.
                        if(this.isNull("wpitemid")) // the matenance repair part, expecting only one item.
                           {
                              this.setValue("reorderqty", recalculatedCostAndQty.qty,NOACCESSCHECK);
                           }
                        else
                           {
                              if(!contractLine.getBoolean("chgqtyonuse")) //the cons part could require quantity increasement.
                                 this.setValue("reorderqty", recalculatedCostAndQty.qty,NOACCESSCHECK);
                           }

                           // The row's orderqty becomes the contract pack size, or 1 when the line
                           // has none. setReorderQty later rounds up to multiples of this value.
                           if(!contractLine.isNull("orderqty"))
                               this.setValue("orderqty", contractLine.getDouble("orderqty"),NOACCESSCHECK);
                           else 
                               this.setValue("orderqty", 1,NOACCESSCHECK); 
                           
                        this.setValue("orderunit", contractLine.getString("orderunit"),NOACCESSCHECK);
                        
                    }
                else if(this.isNull("orderunit") && !contractLine.isNull("orderunit"))
                    this.setValue("orderunit", contractLine.getString("orderunit"),NOACCESSCHECK);

            }
        // The contract line's unitcost wins when it is set. The computed cost is used only when
        // the line has none.
        if(!contractLine.isNull("unitcost"))
        	this.setValue("unitcost", contractLine.getDouble("unitcost"), NOACCESSCHECK);
        else
        	this.setValue("unitcost", recalculatedCostAndQty.cost, NOACCESSCHECK);

        // These three fields are copied even when the contract line leaves them empty, replacing
        // values that earlier vendor searches set.
        this.setValue("manufacturer", contractLine.getString("manufacturer"), NOACCESSCHECK);
        this.setValue("modelnum", contractLine.getString("modelnum"), NOACCESSCHECK);
        this.setValue("catalogcode", contractLine.getString("catalogcode"), NOACCESSCHECK);

    }
    private void updateVendorCostInfo(ContractRemote contract) throws MXException, RemoteException
    {
        // Sets the vendor and currency from the contract, then looks for the default CONTRACTAUTH
        // for this row's site.
        this.setValue("vendor", contract.getString("vendor"), NOACCESSCHECK);
        this.setValue("currencycode", contract.getString("currencycode"), NOACCESSCHECK);
        SqlFormat sql = new SqlFormat(contract,"contractnum=:contractnum and revisionnum=:revisionnum and isdefault=:yes and authsiteid=:1 and orgid=:orgid");
        sql.setObject(1,"CONTRACTAUTH", "authsiteid", this.getString("siteid"));
        //need to check the contractauth vendor, and use in case it is different than the
        //parent vendor (mro can have multiple contractauth vendors)
		MboRemote contractAuth = contract.getMboSet("$findcontractauth", "CONTRACTAUTH", sql.format()).getMbo(0);
		// If the default authorization names a different vendor, that vendor replaces the
		// contract's. The contract number, revision and id are then written with flag 11.
		if(contractAuth != null)
		    if(!contractAuth.getString("vendor").equals(contract.getString("vendor")))
		       this.setValue("vendor", contractAuth.getString("vendor"), NOACCESSCHECK);
		this.setValue("contractrefnum", contract.getString("contractnum"), 11L);
        this.setValue("contractrefrev", contract.getString("revisionnum"), 11L);
        this.setValue("contractrefid", contract.getString("contractid"), 11L);
    }

    /**
     * Adds a new PR to prSet and fills it from several sources in this order: this row, the site,
     * the storeroom at the row's location, the MR, the contract and the vendor company. Each later
     * source either overwrites fields or only fills empty ones, as noted at each step. The new PR
     * is returned.
     */
    public PRRemote generatePRHeader(PRSetRemote prSet) throws MXException, RemoteException
    {

        PRRemote newPR = (PRRemote) prSet.add();
        Date now = MXServer.getMXServer().getDate();
        newPR.setValue("siteid", this.getString("siteid"), NOACCESSCHECK);
        newPR.setValue("changedate", now, NOACCESSCHECK);
        newPR.setValue("statusdate", now, NOACCESSCHECK);
        newPR.setValue("changeby", this.getUserInfo().getUserName(),NOACCESSCHECK);
        newPR.setValue("historyflag", false, NOACCESSCHECK);
        newPR.setValue("buyahead", false,NOACCESSCHECK);
        // The row's requestby and shipto are set first. The site and storeroom values below
        // replace shipto only when the row has none.
        if (!this.isNull("requestby"))
            newPR.setValue("requestedby", this.getString("requestby"), NOACCESSCHECK);

        if (!this.isNull("shipto"))
            newPR.setValue("shipto", this.getString("shipto"), NOACCESSCHECK);

        //default the addresses and labor codes from the site

        MboSetRemote siteSet = getMboSet("$getsite", "SITE", "siteid=:siteid and orgid=:orgid");
        // When the site exists, its bill-to address, bill-to attention and ship-to attention are
        // taken. The site's ship-to address is taken only when the row has no shipto.
        if (!siteSet.isEmpty())
        {
            MboRemote siteMbo = siteSet.getMbo(0);
            newPR.setValue("billto", siteMbo.getString("billtoaddresscode"), NOACCESSCHECK);
            newPR.setValue("billtoattn", siteMbo.getString("billtolaborcode"), NOACCESSCHECK);

            if (this.isNull("shipto"))
                newPR.setValue("shipto", siteMbo.getString("shiptoaddresscode"), NOACCESSCHECK);
            newPR.setValue("shiptoattn", siteMbo.getString("shiptolaborcode"), NOACCESSCHECK);
        }
        //now handle the case where the location is a storeroom
        MboSetRemote mxloc = this.getMboSet("$storeroomloc" + this.getString("location"),
                                            "locations", "location=:location and siteid=:siteid");
        // The set name includes the location, so each location gets its own named set. Storeroom
        // values that are set override the site's, except that shipto is overridden only when the
        // row has none.
        LocationRemote storeroom = (LocationRemote)mxloc.getMbo(0);
        if (storeroom != null && storeroom.isStore())
        {
            //overwrite the standard site address, labor codes with locations fields
            if (this.isNull("shipto") && !storeroom.isNull("SHIPTOADDRESSCODE"))
                newPR.setValue("shipto", storeroom.getString("SHIPTOADDRESSCODE"), NOACCESSCHECK);
            if (!storeroom.isNull("SHIPTOLABORCODE"))
                newPR.setValue("shiptoattn", storeroom.getString("SHIPTOLABORCODE"), NOACCESSCHECK);
            if (!storeroom.isNull("BILLTOADDRESSCODE"))
                newPR.setValue("billto", storeroom.getString("BILLTOADDRESSCODE"), NOACCESSCHECK);
            if (!storeroom.isNull("BILLTOLABORCODE"))
                newPR.setValue("billtoattn", storeroom.getString("BILLTOLABORCODE"), NOACCESSCHECK);
        }

        // A source storeroom marks the PR as internal and records the storeroom and its site.
        if (!this.getString("storeloc").equals(""))
        {
            newPR.setValue("internal", true, NOACCESSCHECK);
            newPR.setValue("storelocsiteid", this.getString("storelocsite"), NOACCESSCHECK);
            newPR.setValue("storeloc", this.getString("storeloc"), NOACCESSCHECK);
        }

        MRRemote mr = null;
        // The owning ReorderSet keeps one MR in mrPassedIn. It is reused when its mrnum matches
        // this row. Otherwise the row's MR is queried and stored there for later rows, even when
        // the query finds nothing.
        if ((((ReorderSet)this.getThisMboSet()).mrPassedIn) != null && getString("mrnum").equals(((ReorderSet)this.getThisMboSet()).mrPassedIn.getString("mrnum")))
            mr = ((ReorderSet)this.getThisMboSet()).mrPassedIn;
        else if (!this.isNull("mrnum"))
        {
            mr = (MRRemote)getMboSet("$mr", "mr", "mrnum = :mrnum and orgid=:orgid and siteid=:siteid").getMbo(0);
            ((ReorderSet)this.getThisMboSet()).mrPassedIn = mr;
        }

        // MR values overwrite changeby, priority, the purchasing card fields and the user fields
        // PRLA1-5 and PR1-5. Description, long description and required date are copied only when
        // the MR has them. Ship-to attention becomes the MR requester when the MR has both shipto
        // and requestedby.
        if (mr != null)
        {
            newPR.setValue("changeby", mr.getString("enterby"), NOACCESSCHECK);
            newPR.setValue("priority", mr.getString("priority"), NOACCESSCHECK);
            newPR.setValue("pcardnum", mr.getString("pcardnum"), NOACCESSCHECK);
            newPR.setValue("pcardtype", mr.getString("pcardtype"), NOACCESSCHECK);
            newPR.setValue("pcardexpdate", mr.getString("pcardexpdate"), NOACCESSCHECK);
            newPR.setValue("pcardverification", mr.getString("pcardverification"), NOACCESSCHECK);
            newPR.setValue("PRLA1", mr.getString("MRLA1"), NOACCESSCHECK);
            newPR.setValue("PRLA2", mr.getString("MRLA2"), NOACCESSCHECK);
            newPR.setValue("PRLA3", mr.getString("MRLA3"), NOACCESSCHECK);
            newPR.setValue("PRLA4", mr.getString("MRLA4"), NOACCESSCHECK);
            newPR.setValue("PRLA5", mr.getString("MRLA5"), NOACCESSCHECK);
            newPR.setValue("PR1", mr.getString("MR1"), NOACCESSCHECK);
            newPR.setValue("PR2", mr.getString("MR2"), NOACCESSCHECK);
            newPR.setValue("PR3", mr.getString("MR3"), NOACCESSCHECK);
            newPR.setValue("PR4", mr.getString("MR4"), NOACCESSCHECK);
            newPR.setValue("PR5", mr.getString("MR5"), NOACCESSCHECK);
            if (!mr.isNull("description"))
            {
                newPR.setValue("description", mr.getString("description"), NOACCESSCHECK);
            }

            if(!mr.isNull("description_longdescription"))
            {
            	newPR.setValue("description_longdescription", mr.getString("description_longdescription"), NOACCESSCHECK);
            }

            if(!mr.isNull("requireddate"))
            {
            	newPR.setValue("requireddate", mr.getString("requireddate"), NOACCESSCHECK);
            }
           
            if(!mr.isNull("shipto") && !mr.isNull("requestedby"))
            	newPR.setValue("shiptoattn", mr.getString("requestedby"), NOACCESSCHECK);

        }

        // The vendor is copied even when it is empty. The currencycode below goes through a
        // setValue without NOACCESSCHECK.
        newPR.setValue("vendor", this.getString("vendor"), NOACCESSCHECK);

        //The currencycode from contract should have precedence over the vendor
        if (!this.isNull("currencycode"))
            newPR.setValue("currencycode", this.getString("currencycode"));

        //without an MR, describe the PR with the current date and time
        if (newPR.isNull("description") && this.isNull("mrnum"))
        {
            // Without an MR, the PR description comes from the reorder PRDescription message,
            // filled with the current server time formatted in the user's locale and time zone.
            Object[] params =
            {MXFormat.dateTimeToString(now, this.getUserInfo().getLocale(), this.getUserInfo().getTimeZone())};
            newPR.setValue("description", Resolver.getResolver().getMessage("reorder","PRDescription").getMessage(params), NOACCESSCHECK);
        }


        //take the shipping terms from the referenced contract
        MboRemote contractRemote = null;
        // Shipping terms from the referenced contract overwrite any values already set, while the
        // contract's currency only fills an empty one.
        if (!this.isNull("contractrefnum"))
        {
            contractRemote = this.getMboSet("$contractprice", "contract",
                                            "contractnum=:contractrefnum and revisionnum=:contractrefrev and orgid=:orgid").getMbo(0);

            newPR.setValue("shipvia", contractRemote.getString("shipvia"), NOACCESSCHECK);
            newPR.setValue("fob", contractRemote.getString("fob"), NOACCESSCHECK);
            newPR.setValue("freightterms", contractRemote.getString("freightterms"), NOACCESSCHECK);

            //The currencycode from contract should have precedence over the vendor
            if (newPR.isNull("currencycode"))
                newPR.setValue("currencycode", contractRemote.getString("currencycode"), NOACCESSCHECK);

            newPR.setValue("CONTRACTREFID",this.getString("CONTRACTREFID"),11L);
            newPR.setValue("CONTRACTREFNUM",this.getString("CONTRACTREFNUM"),NOACCESSCHECK);

        }

        MboRemote company = null;

        // The vendor's company fills only the fields that are still empty, so the contract and row
        // values set above take precedence.
        if (!this.isNull("vendor"))
            company = this.getMboSet("$company", "companies", "company=:vendor and orgid=:orgid").getMbo(0);

        if (company != null)
        {
            if (newPR.isNull("contact"))
                newPR.setValue("contact", company.getString("contact"), NOACCESSCHECK);
            if (newPR.isNull("freightterms"))
                newPR.setValue("freightterms", company.getString("freightterms"), NOACCESSCHECK);
            if (newPR.isNull("paymentterms"))
                newPR.setValue("paymentterms", company.getString("paymentterms"), NOACCESSCHECK);
            if (newPR.isNull("shipvia"))
                newPR.setValue("shipvia", company.getString("shipvia"), NOACCESSCHECK);
            if (newPR.isNull("customernum"))
                newPR.setValue("customernum", company.getString("customernum"), NOACCESSCHECK);
            if (newPR.isNull("fob"))
                newPR.setValue("fob", company.getString("fob"), NOACCESSCHECK);
            if (newPR.isNull("currencycode"))
                newPR.setValue("currencycode", company.getString("currencycode"), NOACCESSCHECK);

            if(newPR.isNull("payonreceipt"))
                newPR.setValue("payonreceipt",company.getString("payonreceipt"), NOACCESSCHECK);	
        }
        return newPR;
    }

    /**
     * Only adds a new PO to poSet and returns it; no field is filled here.
     */
    public PORemote generatePOHeader(POSetRemote poSet) throws MXException, RemoteException
    {
        PORemote newPO = (PORemote) poSet.add();
  
        return newPO;
    }

    //generatePRLine is probably not going to be able to generate ponum properly here, since even if it is not null
    //it might not fully exist,
    public void generatePRLine(PRRemote pr, boolean groupByVender) throws MXException, RemoteException
    {
    	// Fills a new line of pr from this row, in stages. First come creation and the contract
    	// and item checks. Then tax codes, vendor pack data, accounts, work order, contract and
    	// schedule links, cost and dates. Last come the work package item links and the MR line
    	// data, which replaces several values set earlier.
    	PRLineRemote line;
        try
        {
        	// storeloc on the line is set to the row's location. Any MXException from this block
        	// is printed and rethrown, so the code after it runs only with a created line.
        	line = pr.createPRLineFromReorder(this.getString("description"), this.getString("location"), this);
            line.setValue("storeloc", this.getString("location"), NOACCESSCHECK);
          
            // A contract reference without a line id is resolved here. The contract's org is read
            // through contractrefid, and lines with no condition code also match. The line found
            // is kept in refContractLine, so getTaxCode skips its own lookup.
            if(!isNull("contractrefnum") && isNull("contractlineid"))
            {
            	MboRemote contOrg = getMboSet("$getcontractorg", "contract", "contractid=:contractrefid").getMbo(0);
            	SqlFormat sql = new SqlFormat(this, "contractnum=:contractrefnum and itemnum=:itemnum and itemsetid =:itemsetid and orgid =:1 and (conditioncode is null or conditioncode=:conditioncode)"); 
                sql.setObject(1, "CONTRACT", "ORGID", contOrg.getString("orgid")); 
                MboSetRemote contractLineSet = getMboSet("$contractline", "contractline", sql.format());
                refContractLine = contractLineSet.getMbo(0);

                if (refContractLine != null)
                	this.setValue("contractlineid", refContractLine.getString("contractlineid"), NOACCESSCHECK);
                contractLineSet.close();

            }
            
            // The item record is read by item number and item set only.
            if (!isNull("itemnum"))
            {
                MboRemote item = getMboSet("$item", "item", "itemnum=:itemnum and itemsetid =:itemsetid").getMbo(0);
                if (item != null)
                {
                    line.setValue("INSPECTIONREQUIRED", item.getString("INSPECTIONREQUIRED"), NOACCESSCHECK);
                    // For an internal PR whose source storeroom is in the row's own site,
                    // INSPECTIONREQUIRED is set to false whatever the item says.
                    if(pr.getBoolean("internal") && this.getString("storelocsite").equalsIgnoreCase(this.getString("siteid")))
                    	line.setValue("INSPECTIONREQUIRED", false, NOACCESSCHECK);//Local setting overrides item
                    // Rows from an MR or a work package item keep their own description, while
                    // other item rows take the item's.
                    if(isNull("mrnum") && isNull("wpitemid"))//don't affect description of STOCK items created by apps.
                        line.setValue("DESCRIPTION", item.getString("DESCRIPTION"), NOACCESSCHECK);
                }
                
                
            }

            // Lines for rows with no location get issue set to true.
            if(isNull("location"))
            {
            	line.setValue("issue",true,NOACCESSCHECK);
             
        	}
        }
        catch (MXException e)
        {
            e.printStackTrace();
            throw e;
        }

        // Each tax code comes from getTaxCode, which takes the first non-empty value from the
        // item's org info, then the vendor's newest invvendor row, then the vendor company.
        line.setValue("tax1code", getTaxCode("tax1code"), NOACCESSCHECK);
        line.setValue("tax2code", getTaxCode("tax2code"), NOACCESSCHECK);
        line.setValue("tax3code", getTaxCode("tax3code"), NOACCESSCHECK);
        line.setValue("tax4code", getTaxCode("tax4code"), NOACCESSCHECK);
        line.setValue("tax5code", getTaxCode("tax5code"), NOACCESSCHECK);
        // Clears the contract line cached during the lookups above, so a later getTaxCode call
        // loads it afresh.
        refContractLine = null;
        
        // The vendor pack fields are copied as strings, including empty ones.
        line.setValue("vendorpackcode", this.getString("vendorpackcode"), NOACCESSCHECK);
        line.setValue("vendorpackquantity", this.getString("vendorpackquantity"), NOACCESSCHECK);
        line.setValue("vendorwarehouse", this.getString("vendorwarehouse"), NOACCESSCHECK);
        //for stocks, since its a contract, or its from another storeroom location inv.vendor or inv.storeloc won't be null;
        //also, for stocks of any type adding a PRLINE, it will have an itemnum
        line.setValue("location", getString("assetlocation"), 11L); //note, for non stocks, there may not be a location
 
        // Category, commodity and commodity group are copied only when set; otherwise the line
        // keeps its own values.
        if (!this.isNull("category"))
            line.setValue("category", getString("category"), NOACCESSCHECK);

        if (!this.isNull("commodity"))
        	line.setValue("commodity", getString("commodity"), NOACCESSCHECK);
        if (!this.isNull("commoditygroup"))
        	line.setValue("commoditygroup", getString("commoditygroup"), NOACCESSCHECK);

        //only set these values for invcost for a stock item, or a contract with a unitcost
        if (!this.isNull("reorderqty") && !this.isNull("orderqty"))
            line.setValue("orderqty", this.getString("reorderqty"), NOACCESSCHECK);
        else
            line.setValueNull("orderqty", NOACCESSCHECK );
        // The line's orderqty and unitcost, set just above and below, are both left null when the
        // row has no orderqty, even if reorderqty or unitcost are set. The order unit is copied
        // only when present.
        if (!this.isNull("orderunit"))
            line.setValue("orderunit", this.getString("orderunit"), NOACCESSCHECK);


        //linecost is modified when changing the orderqty, but that is used to compute loadedcost, for uncontracted mos
        if (!this.isNull("unitcost") && !this.isNull("orderqty"))
            line.setValue("unitcost", this.getDouble("unitcost"), 11L);
        else
            line.setValueNull("unitcost", 11L);
        // Manufacturer and model are copied only when set.
        if (!this.isNull("manufacturer"))
            line.setValue("manufacturer", this.getString("manufacturer"), NOACCESSCHECK);
        if (!this.isNull("modelnum"))
            line.setValue("modelnum", this.getString("modelnum"), NOACCESSCHECK);

        //should only use the wo's cost code, for a normal storeroom items
        if (line.isNull("gldebitacct") && !this.isNull("gldebitacct"))
            line.setValue("gldebitacct", this.getString("gldebitacct"), NOACCESSCHECK);
        // The line keeps any debit account it already has. The row's GL credit account replaces
        // the line's whenever the row has one.
        if (!this.isNull("glcreditacct"))
            line.setValue("glcreditacct", this.getString("glcreditacct"), NOACCESSCHECK);

        if (!this.isNull("requestby"))
        	line.setValue("requestedby", this.getString("requestby"), NOACCESSCHECK);
        
        // A wonum that is a task at this site is split: wonum gets its parent work order, taskid
        // gets the task id, and refwo keeps the task itself. A plain work order goes to wonum when
        // the row has no MR, and only to refwo when it has one.
        if (!this.isNull("wonum"))
        {

            SqlFormat sql = new SqlFormat(this, "wonum=:wonum and istask=1 and siteid=:siteid");
            MboRemote woRemote = getMboSet("$getwotask", "WORKORDER", sql.format()).getMbo(0);
            if (woRemote != null)
            {
            	line.setValue("refwo", this.getString("wonum"), 11L);
            	line.setValue("wonum", woRemote.getString("parent"), 11L);
            	line.setValue("taskid", woRemote.getString("taskid"), 11L);
            	line.setValue("enteredastask", true, 11L);
            }
            else
            {
                if (this.getString("mrnum").equals(""))
                	line.setValue("wonum", this.getString("wonum"), NOACCESSCHECK);
                else
                	line.setValue("refwo", this.getString("wonum"), 11L);
            }
        }
        // Asset, line type, the in19-in23 user fields (as rlin1-rlin5), catalog code and contract
        // references are each copied only when set.
        if (!this.isNull("assetnum"))
        	line.setValue("assetnum", this.getString("assetnum"), 11L);
        if (!this.isNull("linetype"))
           	line.setValue("linetype", this.getString("linetype"), 11L);
        if(!this.isNull("in19"))
            	line.setValue("rlin1", this.getString("in19"), 11L);
        if(!this.isNull("in20"))
            	line.setValue("rlin2", this.getString("in20"), 11L);
        if(!this.isNull("in21"))
            	line.setValue("rlin3", this.getString("in21"), 11L);
        if(!this.isNull("in22"))
            	line.setValue("rlin4", this.getString("in22"), 11L);
        if(!this.isNull("in23"))
            	line.setValue("rlin5", this.getString("in23"), 11L);
        if(!this.isNull("catalogcode"))
        	line.setValue("catalogcode", this.getString("catalogcode"), 11L);
        if(!this.isNull("contractrefnum"))
        	line.setValue("contractrefnum", this.getString("contractrefnum"), 11L);
        if(!this.isNull("contractrefrev"))
        	line.setValue("contractrefrev", this.getString("contractrefrev"), 11L);
        if(!this.isNull("contractrefid"))
        	line.setValue("contractrefid", this.getString("contractrefid"), 11L);
        //contract line info
        if(!this.isNull("contractlineid"))
        {
        	// The contract line found here also replaces refContractLine. Only its first SCHEDULE
        	// record supplies scheduleid.
        	line.setValue("contreflineid" ,this.getString("contractlineid"),11L);
        	MboSetRemote contractLineSet = getMboSet("$scheduleid", "contractline", "contractlineid=:contractlineid");
        	refContractLine = contractLineSet.getMbo(0);
            MboSetRemote schedset=((ContractLineRemote)refContractLine).getMboSet("SCHEDULE");
    		MboRemote scheduleMbo = schedset.getMbo(0); //only the first schedule is used
    		if (scheduleMbo != null)
    			line.setValue("scheduleid", scheduleMbo.getString("scheduleid"), 11L);
        }
        // chargestore starts as false. The work order step below or the MR line later can replace
        // it.
        line.setValue("chargestore", false, NOACCESSCHECK);
        String maxLineType = this.getTranslator().toInternalString("LINETYPE", line.getString("linetype"));
        // Service and standard service lines take the org's SERVRECEIPTDEFAULT setting for
        // receiptreqd.
        if (maxLineType.equalsIgnoreCase("SERVICE") || maxLineType.equalsIgnoreCase("STDSERVICE")) {

            boolean serviceReceiptDefault = this.getMboServer().getMaxVar().getBoolean("SERVRECEIPTDEFAULT", this.getString("orgid"));
            line.setValue("receiptreqd", serviceReceiptDefault, NOACCESSCHECK);

        }

        // Rows with a work order but no location take chargestore from the work order found by
        // wonum.
        if (this.isNull("location") && !this.isNull("wonum")) {

            MboRemote wo = getMboSet("$wo", "workorder", "wonum=:wonum").getMbo(0);
            if (wo != null) {
            	line.setValue("CHARGESTORE" , wo.getString("CHARGESTORE" ), 11L);
            }
        }

        // The entry date is the server date. enterby is the current user unless the MR line below
        // replaces it with the MR's enterby.
        line.setValue("enterdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        line.setValue("enterby", this.getUserInfo().getUserName(),NOACCESSCHECK);

        //for service lines without an order quantity, linecost is the unitcost
        if(this.isNull("orderqty") && (this.getInternalLineType().equalsIgnoreCase("service") || this.getInternalLineType().equalsIgnoreCase("stdservice")) )
        {
        	// Service lines without orderqty get linecost equal to unitcost. Other lines use
        	// unitcost * reorderqty, e.g. 4 * 20 = 80.
        	line.setValue("linecost", this.getDouble("unitcost"), NOACCESSCHECK);
        }
        else
        	line.setValue("linecost", this.getDouble("unitcost") * this.getDouble("reorderqty"), NOACCESSCHECK);

        // The requested delivery date is the row's requiredate, which processVendorAndCost fills
        // when it is empty.
        line.setValue("reqdeliverydate",getDate("requiredate"),11L);
        if(!this.isNull("mrnum"))
        	line.setValue("mrnum",this.getString("mrnum"),NOACCESSCHECK);
        if(!this.isNull("mrlinenum"))
        	line.setValue("mrlinenum",this.getString("mrlinenum"),NOACCESSCHECK);
        //does an mr exist on the reorder, from which information can be retrieved?
        if(!this.isNull("wonum") && !this.isNull("itemnum"))
        {
            //need to set the PR's WPITEM record, if the reorder is coming off a workorder
            MboSetRemote wpitems =  this.getMboSet("$wpitem", "wpitem", "wpitemid=:wpitemid");
            // The item and non-item work order branches do the same thing. The work package item
            // with the row's wpitemid gets this PR and line number, and its long description is
            // copied to the line.
            MboRemote wpitem=null;
            if ((wpitem = wpitems.getMbo(0)) != null)
            {
                wpitem.setValue("pr", pr.getString("prnum"), 11L);
                wpitem.setValue("prlinenum", line.getString("prlinenum"), 11L);
                line.setValue("description_longdescription", wpitem.getString("description_longdescription"), 11L);
            }
        }
        else if(!this.isNull("wonum") && this.isNull("itemnum"))
        {
            MboSetRemote wpitems =  this.getMboSet("$wpitem", "wpitem", "wpitemid=:wpitemid");
            MboRemote wpitem=null;
            if ((wpitem = wpitems.getMbo(0)) != null)
            {
                wpitem.setValue("pr", pr.getString("prnum"), 11L);
                wpitem.setValue("prlinenum", line.getString("prlinenum"), 11L);
                line.setValue("description_longdescription", wpitem.getString("description_longdescription"), 11L);
            }
        }
            
       
        if(!this.isNull("mrnum") && !this.isNull("mrlinenum"))
        {
            // The MR comes from the set's mrPassedIn cache when the numbers match; otherwise it is
            // queried and cached, as in generatePRHeader.
            MRRemote mr=null;
            if((((ReorderSet)this.getThisMboSet()).mrPassedIn)!=null && getString("mrnum").equals(((ReorderSet)this.getThisMboSet()).mrPassedIn.getString("mrnum")))
                  mr=((ReorderSet)this.getThisMboSet()).mrPassedIn;
            else
            {
              mr = (MRRemote)getMboSet("$mr","mr","mrnum=:mrnum and orgid=:orgid and siteid=:siteid").getMbo(0);
              ((ReorderSet)this.getThisMboSet()).mrPassedIn = mr;
            }
            MboSetRemote mrlines = mr.getMboSet("MRLINE");
           
            MboRemote mrLine;
            int j = 0;
            // Scans the MR lines from the first until one has the row's mrlinenum; mrLine is null
            // when none matches.
            while ((mrLine = mrlines.getMbo(j)) != null
                   && !mrLine.getString("mrlinenum").equals(this.getString("mrlinenum")))
                j++;
           
            // The MR line gets this PR number. The PR line takes its remarks, the MR's purchasing
            // card data, the user fields, chargestore, the inspection flag, the long description
            // and the MR's enterby, overwriting values set above.
            if (mrLine != null && mrLine.getString("mrlinenum").equals(this.getString("mrlinenum")))
            {
                mrLine.setValue("prnum", pr.getString("prnum"), 11L);
            	line.setValue("remark", mrLine.getString("remarks"), 11L);
            	line.setValue("pcardnum", mr.getString("pcardnum"), NOACCESSCHECK);
                line.setValue("pcardtype", mr.getString("pcardtype"), NOACCESSCHECK);
                line.setValue("pcardexpdate", mr.getString("pcardexpdate"), NOACCESSCHECK);
                line.setValue("pcardverification", mr.getString("pcardverification"), NOACCESSCHECK);
            	line.setValue("PRLALN1", mrLine.getString("MRLALN1"), NOACCESSCHECK);
            	line.setValue("PRLALN2", mrLine.getString("MRLALN2"), NOACCESSCHECK);
            	line.setValue("PRLALN3", mrLine.getString("MRLALN3"), NOACCESSCHECK);
            	line.setValue("PRLALN4", mrLine.getString("MRLALN4"), NOACCESSCHECK);
            	line.setValue("PRLALN5", mrLine.getString("MRLALN5"), NOACCESSCHECK);
            	line.setValue("CHARGESTORE", mrLine.getString("CHARGESTORE"), 11L);
            	line.setValue("INSPECTIONREQUIRED", mrLine.getString("INSPECTIONREQUIRED"), 11L);
            	line.setValue("description_longdescription", mrLine.getString("description_longdescription"), 11L);
                line.setValue("enterby", mr.getString("enterby"), NOACCESSCHECK);
            }
            // The line's existing PRCOST rows are deleted first, so the MR line's cost split
            // replaces them rather than being added to them.
            MboSetRemote prCostSetRemote = line.getMboSet("PRCOST");
            prCostSetRemote.deleteAll();

            copyMRCostToPRCost(line, mrLine, prCostSetRemote);

           
        }
        
    }
    /**
     * Adds one PRCOST row per MRCOST row not marked for deletion, copying the debit account,
     * financial control id, linecost and percentage. loadedcost is the PR line's loadedcost times
     * the percentage, e.g. 200 at 25 percent gives 50. The credit account comes from the PR line.
     */
    private void copyMRCostToPRCost(MboRemote fromPRLine, MboRemote fromMRLine, MboSetRemote prCostSetRemote) throws MXException, RemoteException {
    	MboSetRemote mrCostSetRemote = fromMRLine.getMboSet("MRCOST");
   
    	MboRemote mrCostRemote;
    	int i = 0;
        MboRemote prCostRemote;
        while ((mrCostRemote = mrCostSetRemote.getMbo(i)) != null)
        {
        	// i is advanced on both paths, so the loop always moves on to the next MRCOST row.
        	if (mrCostRemote.toBeDeleted()) {
        		i++;
        		continue;
        	}
        	prCostRemote = prCostSetRemote.add();
        	prCostRemote.setValue("gldebitacct", mrCostRemote.getString("gldebitacct"), NOACCESSCHECK);
        	prCostRemote.setValue("fincntrlid", mrCostRemote.getString("fincntrlid"), 11L);
        	prCostRemote.setValue("linecost", mrCostRemote.getDouble("linecost"), 11L);
        	prCostRemote.setValue("percentage", mrCostRemote.getDouble("percentage"), 11L);
        	prCostRemote.setValue("loadedcost", fromPRLine.getDouble("loadedcost") * prCostRemote.getDouble("percentage") / 100, 11L);
        	prCostRemote.setValue("glcreditacct", fromPRLine.getString("glcreditacct"), 11L);
        	
        	i++;
        }
	}

    /**
     * Cache of a contract line shared by generatePRLine and getTaxCode. generatePRLine sets it and
     * clears it after the tax lookups.
     */
    private MboRemote refContractLine = null;

	/**
	 * Returns the named tax field from the first source that gives a non-empty value. The sources
	 * are checked in order: itemorginfo for the item and item set, then the vendor's invvendor
	 * rows for the item in the org with no site or this site (newest lastdate first), then the
	 * vendor's companies row. An empty string results when none applies. When a contractlineid is
	 * set and nothing is cached, the method also loads refContractLine.
	 */
	private String getTaxCode(String taxcode) throws MXException, RemoteException
    {
        String retString = "";
        if (!isNull("contractlineid") && refContractLine==null )
        {
        	MboSetRemote contractLineSet = getMboSet("$contractlinetaxcode", "contractline", "contractlineid=:contractlineid and orgid =:orgid");
        	refContractLine = contractLineSet.getMbo(0);
        	contractLineSet.close();
        }

        if (retString.equals("") && !this.isNull("itemnum")) {
            MboSetRemote items = this.getMboSet(
                    "$items", "itemorginfo", "itemnum=:itemnum and itemsetid = :itemsetid");
            if (items.getMbo(0) != null) {
                retString = items.getMbo(0).getString(taxcode);
            }
        }
        if (retString.equals("") && !this.isNull("itemnum") && !this.isNull("vendor")) {
            MboSetRemote invVendors = this.getMboSet(
                    "$invvendor", "invvendor", "itemnum=:itemnum and itemsetid = :itemsetid and vendor=:vendor and orgid = :orgid and (siteid is null or siteid = :siteid)");
            invVendors.setOrderBy("lastdate desc");
            if (invVendors.getMbo(0) != null) {
                retString = invVendors.getMbo(0).getString(taxcode);
            }
        }
        if (retString.equals("") && !this.isNull("vendor")) {
            MboSetRemote companies = this.getMboSet(
                    "$companies", "companies",
                    "company=:vendor and orgid = :orgid");
            if (companies.getMbo(0) != null) {
                retString = companies.getMbo(0).getString(taxcode);
            }
        }

        return retString;
    }

    /**
     * Translates the stored linetype synonym into its internal LINETYPE value, which
     * generatePRLine uses for its service checks.
     */
    public String getInternalLineType() throws MXException, RemoteException
    {
        return this.getTranslator().toInternalString("LINETYPE", this.getString("linetype"));
    }

    public void generatePOLine(PRRemote po, boolean groupByVender) throws MXException, RemoteException
    {
     }
    
    /**
     * Returns 1 when the units match, ignoring case. Otherwise it asks the INVENTORY service for
     * the item's factor between the two units. A result of 0 is ignored by
     * recalculateByContractLine (which keeps 1) and by setReorderQty (which does nothing).
     */
    private double getConversion(String orderUnit, String issueUnit) throws MXException, RemoteException {
        double retDouble = 0;
        if (orderUnit.equalsIgnoreCase(issueUnit))
            return 1;
        // converts order units back to the issuing unit
        // this is used for several older calculations, such as with the orderqty/eoq/rounding
        // and with the qty on hold/ave stuff.
        InventoryServiceRemote invService = (InventoryServiceRemote) MXServer.getMXServer().
                                       lookup("INVENTORY");
         retDouble = invService.getConversionFactor(getUserInfo(), orderUnit, issueUnit,
                                                        getString("itemsetid"), getString("itemnum"));
        
        return retDouble;
    }

    /**
     * Does nothing when no issue unit is known or the row has no order unit; otherwise it converts
     * from the row's order unit.
     */
    private void setReorderQty(String issueUnit) throws MXException, RemoteException
    {
        if (issueUnit == null || this.getString("orderunit").equals(""))
            return;
        
       setReorderQty(this.getString("orderunit"), issueUnit);
    }
    /**
     * Divides reorderqty by the factor, then rounds up to a whole number of orderqty packs, and a
     * result not above orderqty becomes orderqty. For example, reorderqty 30 with factor 1 and
     * orderqty 4 gives 30 % 4 = 2 and floor 7, plus 1 makes 8 packs, so 32; a result of 3 becomes
     * 4. With orderqty 0, a positive result is kept as divided. A factor of 0 or less leaves
     * reorderqty unchanged.
     */
    private void setReorderQty(String orderUnit, String issueUnit) throws MXException, RemoteException
    {
        double conversion = getConversion(orderUnit, issueUnit);
        if (conversion > 0)
        {
            /*
             * 从最小包装订货单位为基准，向上取整
             * 
             * 比如最小包装单位是：箱
             * 当前最小单位的订货数为：18箱的时候，那么这时候订货数量应该为20箱
             */

            double eoQty = this.getDouble("orderqty");
            double reorderQty = MXMath.divide(this.getDouble("reorderqty"), conversion);
            if (reorderQty <= eoQty) {
                reorderQty = eoQty;
            }
            else if (eoQty > 0) {
                double remaindar = reorderQty % eoQty;
                double qty = Math.floor(reorderQty / eoQty);
                if (remaindar != 0) {
                    qty += 1;
                }
                reorderQty = MXMath.multiply(qty, eoQty);
            }
            this.setValue("reorderqty", reorderQty, NOACCESSCHECK);
        }
    }
    /**
     * Converts the row's unitcost into the base currency by dividing it by the exchange rate at
     * the client's date. Nothing happens when the currency is null or is already the base
     * currency.
     */
    private void setWPItemUnitCost() throws MXException, RemoteException {
    	if (this.isNull("currencycode"))
    		return;

        CurrencyServiceRemote currService = (CurrencyServiceRemote)
                                            MXServer.getMXServer().lookup("CURRENCY");
        String baseCurrency = currService.getBaseCurrency1(this.getString("orgid"), this.getUserInfo());
        if (getString("currencycode").equalsIgnoreCase(baseCurrency))
        	return;

        double exchangeRate = currService.getCurrencyExchangeRate(this.getUserInfo(), getString("currencycode"), baseCurrency, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), getString("orgid"));
        this.setValue("unitcost", MXMath.divide(this.getDouble("unitcost"),exchangeRate), NOACCESSCHECK);
    }
    /**
     * Result of recalculateByContractLine. It holds the cost that findContract compares between
     * lines, the quantity in the contract line's order unit and that quantity in issue units.
     */
    private class CostAndQty {
        public double cost;
        public double qty;
        public double qtyInIssueUnit;
        CostAndQty () {
          cost = 0.0;
          qty = 0.0;
          qtyInIssueUnit  = 0.0;
          }
        CostAndQty (double theCost, double theQty) {
          cost = theCost;
          qty = theQty;
          }
      }

      /**
       * Primary inventory record found during the contract search in processVendorAndCost. The
       * vendor-price helpers read it when they call calculateReorderQtywithInventory.
       */
      MboRemote inventoryMbo=null;

      /**
       * When the row's order unit differs from the given inventory's order unit (ignoring case),
       * divides reorderqty by the factor between the two; e.g. 24 with a factor of 12 gives 2.
       * Nothing happens when the inventory is null or either order unit is empty. The parameter
       * has the same name as the inventoryMbo field and hides it inside this method.
       */
      public void calculateReorderQtywithInventory(MboRemote inventoryMbo) throws MXException, RemoteException {

          if(inventoryMbo==null||inventoryMbo.isNull("orderunit")||isNull("orderunit"))
          return;//both orderunit in locaiton and reorder must not be null.
          if(!inventoryMbo.getString("orderunit").equalsIgnoreCase(this.getString("orderunit")))
          {
              double conversion = getConversion(this.getString("orderunit"), inventoryMbo.getString("orderunit"));
              double reorderQty=MXMath.divide(this.getDouble("reorderqty"),conversion);
              this.setValue("reorderqty", reorderQty, NOACCESSCHECK);
          }
          
    }

}
