/*
 * Builds reusable WHERE clauses for location lookups, finds storerooms, default storerooms,
 * locations and location systems, and creates inventory records for items in a storeroom. The add
 * methods share state held on the service: the NEW_INVENTORY set that new records are appended to,
 * the tool flag from setIsTool, the issue unit and default bin taken from the last kit processed,
 * and the skipped and failed items from the last add. So setIsTool should come before an add, and
 * warningsFromAddItemsToStore or getUnauthItemSet after it, to report that add's results; restart
 * clears most of this state. The location-system checks combine records in a caller's unsaved
 * working set with the rows stored in the database, so that pending new and deleted systems are
 * counted before they are saved.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.app.inventory.InventoryRemote;
import psdi.app.item.ItemOrgInfoSetRemote;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.site.SiteServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.Profile;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This service is meant to be the service layer for the location object.  It has two functions:<br>
 * 
 *    1) It supplies a number of canned criteria sets in the form of WHERE clauses<br>
 * 
 *    2) It provides methods that serve as business intelligence to complex multi-object operations.<br>
 * 
 * <P>
 */
public class LocationService extends AppService implements LocationServiceRemote {
    /**
     * Comma-joined item numbers that the last addItemsToStoreroom call skipped because inventory
     * already existed; null when every item was added, and read by warningsFromAddItemsToStore to
     * build its message.
     */
    private String inventoryExists = null;
    /**
     * Storeroom used by the last addItemsToStoreroom call, reported together with inventoryExists
     * in the warning.
     */
    private String store = null;
    /**
     * Set through setIsTool; it chooses the ADDTOOLS or ADDITEMS sig option check and whether
     * addItemToStoreroom copies the tool control account.
     */
    private boolean isTool;

    public LocationService() throws RemoteException {
        super();
    }

    public LocationService(MXServer mx) throws RemoteException {
        super(mx);
    }
    
    /**
     * Clears the per-session add state (skip list, storeroom, tool flag, kit bin and issue unit,
     * failure list) so that a reused service does not carry results from an earlier add.
     */
    public void restart() throws RemoteException{
    	super.restart();
    	inventoryExists = "";
    	store = "";
    	isTool = false;
    	defaultBin ="";
    	kitIssueUnit = "";
    	unauthItemSet.clear();
    }

    /**
     * Sets up the criteria table with all the criteria
     */

    public void initCriteriaList(Hashtable criteriaTable) throws MXException, RemoteException {

        //siteid is null or (siteid is not null and siteid = siteid)
        String bySite = "((:siteid is null or :siteid='') or ((:siteid is not null or :siteid !='') and siteid=:siteid)) and ";

        // Every site-scoped criterion starts from bySite: when the :siteid bind is null or empty
        // no site filter applies, otherwise rows must match that site; disabled locations are
        // always excluded.
        String disabledCheck = bySite + "(disabled = :no)";
        
        criteriaTable.put("ALL", disabledCheck);

        // The translator turns internal LOCTYPE values into the list of their external synonyms,
        // so each "type in (...)" clause also matches locations stored under a synonym.
        Translate tr = getMaximoDD().getTranslator();

        String storeSyns = tr.toExternalList("LOCTYPE", "STOREROOM");
        criteriaTable.put("STOREROOM", "(" + disabledCheck + " and type in (" + storeSyns + "))");

        // These four types make up INVENTORY, and NONINVENTORY is built as their exact complement
        // with "not in" over the same synonym list.
        String[] invTypes =
        {
                "STOREROOM", "COURIER", "LABOR", "HOLDING"
        };
        String invSyns = tr.toExternalList("LOCTYPE", invTypes);
        criteriaTable.put("INVENTORY", "(" + disabledCheck + " and type in (" + invSyns + "))");

        criteriaTable.put("NONINVENTORY", "(" + disabledCheck + " and type not in (" + invSyns + "))");

        String operSyns = tr.toExternalList("LOCTYPE", "OPERATING");
        criteriaTable.put("OPERATING", "(" + disabledCheck + " and type in (" + operSyns + "))");

        String[] otherlocs =
        {
                "OPERATING", "VENDOR", "REPAIR"
        };
        String otherSyns = tr.toExternalList("LOCTYPE", otherlocs);
        criteriaTable.put("OTHERLOCS", "(" + disabledCheck + " and type in (" + otherSyns + "))");

        String[] storeotherlocs =
        {
                "STOREROOM", "OPERATING", "VENDOR", "REPAIR"
        };
        String storeotherSyns = tr.toExternalList("LOCTYPE", storeotherlocs);
        criteriaTable.put("STOREOTHERLOCS", "(" + disabledCheck + " and type in (" + storeotherSyns + "))");

        String[] polocs =
        {
                "COURIER", "OPERATING", "LABOR"
        };
        String polocSyns = tr.toExternalList("LOCTYPE", polocs);
        criteriaTable.put("POLOCS", "(" + disabledCheck + " and type in (" + polocSyns + "))");

        // The CROSSSITE variants reuse the same type lists but drop the bySite prefix, so they
        // filter only on the disabled flag and span every site.
        String crossSiteDisabledCheck = "(disabled = :no)";
        criteriaTable.put("CROSSSITEALL", crossSiteDisabledCheck);

        criteriaTable.put("CROSSSITESTOREROOM", "(" + crossSiteDisabledCheck + " and type in (" + storeSyns + "))");
        criteriaTable.put("CROSSSITEINVENTORY", "(" + crossSiteDisabledCheck + " and type in (" + invSyns + "))");
        criteriaTable.put("CROSSSITENONINVENTORY", "(" + crossSiteDisabledCheck + " and type not in (" + invSyns + "))");
        criteriaTable.put("CROSSSITEOPERATING", "(" + crossSiteDisabledCheck + " and type in (" + operSyns + "))");
        criteriaTable.put("CROSSSITEOTHERLOCS", "(" + crossSiteDisabledCheck + " and type in (" + otherSyns + "))");
        criteriaTable.put("CROSSSITESTOREOTHERLOCS", "(" + crossSiteDisabledCheck + " and type in (" + storeotherSyns
                + "))");

        criteriaTable.put("CROSSSITEPOLOCS", "(" + crossSiteDisabledCheck + " and type in (" + polocSyns + "))");

    }

    /**
     * @return A MBOSet that points to a set of Location objects that are
     *         storerooms. This set will be limited by the storerooms associated
     *         with the site/orgs accessible to the given user
     */
    public MboSetRemote getStoreLocations(UserInfo userInfo) throws MXException, RemoteException {
        String type = "STOREROOM";

        // Only enabled locations of the storeroom type are taken; the per-site storeroom limits
        // are appended further down.
        String loctype = getMaximoDD().getTranslator().toExternalList("LOCTYPE", type);
        String where = "type = (" + loctype + ") and (disabled = :no)";

        // The set is obtained with the caller's UserInfo, so it runs under that user's profile.
        MboSetRemote storeloc = getMboSet("LOCATIONS", userInfo);

        String criteria = "";
        String or = "";

        String site = "";
        String storerooms = "";
        String sitesString = "";

        // for each site which is accessible by this user generate the site/storerooms allowed pairs
        ProfileRemote profile = getProfile(userInfo);

        sitesString = profile.getSitesString(); // will get ('site1','site2',...)

        // strip off the parenthesis
        sitesString = sitesString.substring(1, sitesString.length() - 1);

        // for each site get the storerooms the user can access and generate the where clause

        StringTokenizer sites = new StringTokenizer(sitesString, ",");
        // Each token is one quoted site from the profile string, and each site adds one OR'd term
        // for the storerooms the profile grants there.
        while (sites.hasMoreTokens()) {
            // get the site
            site = sites.nextToken();

            // Get the storerooms for the current site
            storerooms = profile.getStorerooms(site.substring(2, site.length() - 2));

            // An empty storeroom list adds (1=0), which matches nothing for that site; the &ALL&
            // marker admits the whole site; any other value is used as a location list. For
            // example, two sites where one has &ALL& and one has none give "(siteid = 'A') OR
            // (1=0)".
            if (storerooms.equals("")) {
                criteria += or + "(1=0)";
            } else if (storerooms.equals("&ALL&")) {
                criteria += or + "(siteid = " + site + ")";
            } else {
                criteria += or + "(siteid = " + site + " AND location in (" + storerooms + "))";
            }

            // The separator is set only after the first term, so the first term has no leading OR.
            or = " OR ";
        }

        // When the profile yields no sites, criteria stays empty and only the type and disabled
        // filters apply.
        if (criteria.length() > 0) {
            where += " AND (" + criteria + ")";
        }

        storeloc.setWhere(where);
        storeloc.setOrderBy("location");
        // The reset makes the new where clause and order by take effect on the next fetch.
        storeloc.reset();

        return storeloc;
    }

    /**
     * Returns the default storeroom's location code, or throws noDefaultStoreroom when no enabled
     * storeroom is flagged as the default.
     */
    public String getDefaultStoreroom(UserInfo userInfo) throws MXException, RemoteException {
        MboRemote storeloc = getDefaultStoreroomMbo(userInfo);

        if (storeloc != null) {
            return storeloc.getString("location");
        }

        throw new MXApplicationException("locations", "noDefaultStoreroom");
    }

    /**
     * Takes the first enabled storeroom flagged isdefault in the user's view; getMbo(0) gives null
     * when none exists, which the caller turns into an error.
     */
    MboRemote getDefaultStoreroomMbo(UserInfo userInfo) throws MXException, RemoteException {
        String loctype = getMaximoDD().getTranslator().toExternalList("LOCTYPE", "STOREROOM");
        String where = "type = (" + loctype + ") and isdefault = :yes and (disabled = :no )";

        MboSetRemote storelocSet = getMboSet("LOCATIONS", userInfo);

        storelocSet.setWhere(where);
        return storelocSet.getMbo(0);
    }

    /**
     * Throws noAddItemsToStore when findStoreRooms leaves the set empty, that is, when the user
     * has no storeroom to add items to.
     */
    public void canAddItemsToStoreroom(UserInfo userInfo) throws MXException, RemoteException {
        LocationSetRemote locationSet = (LocationSetRemote) getMboSet("LOCATIONS", userInfo);
        locationSet.findStoreRooms();

        if (locationSet.isEmpty()) {
            throw new MXApplicationException("locations", "noAddItemsToStore");
        }
    }

    /**
     * Passes a null site, so the existing-inventory check for each component matches the storeroom
     * code in any site.
     */
    public MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote item, String storeroom, Hashtable defaultBins) throws MXException, RemoteException {
    	return getKitComponentsNotYetInStore(userInfo, item, storeroom, null, defaultBins);
    }

    /**
     * Bin given to every component of a kit; it keeps its value across calls until restart, and
     * once non-empty it is not replaced from the defaultBins table.
     */
    String defaultBin = "";
    /**
     * Issue unit of the last kit passed to getKitComponentsNotYetInStore; addItemToStoreroom uses
     * it for items whose own issue unit is null.
     */
    private String kitIssueUnit = "";
    /**
     * Lists the kit's direct components that have no inventory yet in the storeroom, returned as
     * an ITEM set with each record marked as a kit component carrying the kit number and default
     * bin.
     */
    public MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote item, String storeroom, String siteId, Hashtable defaultBins) throws MXException, RemoteException {
        // A non-kit item has no components to add, so the caller gets null.
        if (!item.isKit()) {
            return null;
        }

        kitIssueUnit = item.getString("issueunit");
        String kit = item.getString("itemnum");
    	String itemsetid = item.getString("itemsetid");

        MboSetRemote componentSet = getMboSet("ITEMSTRUCT", userInfo);
        // Selects the kit's ITEMSTRUCT rows, meaning rows whose itemid is the kit, and excludes
        // the row where itemnum equals itemid, the kit's own entry.
        SqlFormat sqf = new SqlFormat(userInfo, "itemid=:1 and itemsetid=:2 and itemnum!=itemid");
        sqf.setObject(1, "ITEMSTRUCT", "ITEMID", kit);
        sqf.setObject(2, "ITEM", "ITEMSETID", itemsetid);
        componentSet.setWhere(sqf.format());
        componentSet.reset();

        MboRemote component = null;
        StringBuffer itemNums = new StringBuffer("");
        // Builds an OR chain of itemnum conditions only for components not yet stocked; for
        // components A and B with B already stocked it yields just "itemnum='A'".
        for (int j = 0; (component = componentSet.getMbo(j)) != null; ++j) {
            if (!inventoryAlreadyExists(component.getString("itemnum"), storeroom, siteId, userInfo)) {
                SqlFormat itemToAdd = null;
                String itemnum = component.getString("itemnum");
                if (itemNums.length() == 0) {
                    itemToAdd = new SqlFormat(userInfo, "itemnum=:1");
                } else {
                    itemToAdd = new SqlFormat(userInfo, " OR itemnum=:1");
                }
                itemToAdd.setObject(1, "ITEM", "ITEMNUM", itemnum);
                itemNums.append(itemToAdd.format());
            }
        }
        SqlFormat appendItemSetId = null;
        MboSetRemote returnItemSet = null;
        // The parentheses make the item set condition apply to the whole chain, as in
        // "(itemnum='A' OR itemnum='B') and itemsetid = ...".
        if (itemNums.length() > 0) {
            itemNums.insert(0, "(");
            itemNums.append(")");
            appendItemSetId = new SqlFormat(userInfo, " and itemsetid = :2");
            appendItemSetId.setObject(2, "ITEM", "ITEMSETID", itemsetid);
            itemNums.append(appendItemSetId.format());
            returnItemSet = getMboSet("ITEM", userInfo);
            returnItemSet.setWhere(itemNums.toString());
            returnItemSet.reset();
            
	        ItemRemote returnItem = null;
	        for (int k = 0; (returnItem = (ItemRemote) returnItemSet.getMbo(k)) != null; ++k) {
	            // The flag marks the record as a kit component; addItemToStoreroom copies it onto
	            // the new inventory row.
	            returnItem.setValue("KITCOMPONENTTOADDTOSTORE", true, 2L);
	
	            // The bin is looked up by kit number only while defaultBin is empty, so one bin
	            // serves every component.
	            if (defaultBin.equals("") && defaultBins != null) // assume same bin is to be used for whole set.
	            {
	                defaultBin = (String) defaultBins.get(kit);
	            }
	            returnItem.setThisComponentsKitAndDefaultBin(kit, defaultBin);
	        }
	
	        return returnItemSet;
        }
		// Null means either no components were found or every one is already stocked in the
		// storeroom.
		return null;
    }

    /**
     * Shared NEW_INVENTORY set that addItemToStoreroom appends new records to; once assigned,
     * later add calls keep using it unless an overload replaces it.
     */
    private MboSetRemote inventorySet = null;

    /**
     * Uses the profile's insert site when no site is given, finds the first location with the
     * given code in that site, and returns its NEW_INVENTORY relationship set as the container for
     * new inventory.
     */
    private MboSetRemote getInventorySetForStore(UserInfo userInfo, String storeroom, String siteId) throws MXException, RemoteException {
        MboSetRemote locationSet = getMboSet("LOCATIONS", userInfo);
        Profile profile = (Profile)locationSet.getProfile();

        String site = siteId;
        if (site == null || site.equals("")) {
            site = profile.getInsertSite();
        }

        SqlFormat sqf = new SqlFormat(userInfo, "location = :1 and siteid = :2");
        sqf.setObject(1, "LOCATIONS", "location", storeroom);
        sqf.setObject(2, "LOCATIONS", "siteid", site);
        locationSet.setWhere(sqf.format());
        locationSet.reset();
        MboRemote location = locationSet.getMbo(0);

        return location.getMboSet("NEW_INVENTORY");
    }

    public MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, String storeroom, boolean addKitComponents, MboRemote matrectrans) throws MXException, RemoteException {
        // New records go into the receipt's NEW_INVENTORY set, and the site comes from the
        // receipt.
        inventorySet = matrectrans.getMboSet("NEW_INVENTORY");
        return addItemsToStoreroom(userInfo, itemSet, storeroom, matrectrans.getString("siteid"), addKitComponents);
    }

    public MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, String storeroom, boolean addKitComponents) throws MXException, RemoteException {
        // With a null site, inventoryAlreadyExists checks the storeroom code without a site
        // filter.
        return addItemsToStoreroom(userInfo, itemSet, storeroom, null, addKitComponents);
    }

    /**
     * Exceptions caught while adding items in the location-based overload, one per failed item;
     * the list is cleared at the start of that overload and by restart, and handed out by
     * getUnauthItemSet.
     */
    private Vector<Object> unauthItemSet = new Vector();

    /**
     * Adds inventory for each item, or only for the selected items when any are selected, skips
     * items already stocked, and recursively adds the unstocked components of every kit it adds.
     */
    public MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, String storeroom, String siteId, boolean addKitComponents) throws MXException, RemoteException {
        // The lookup happens only when no set was supplied, so a set from the receipt overload or
        // an earlier call is reused.
        if (inventorySet == null) {
            inventorySet = getInventorySetForStore(userInfo, storeroom, siteId);
        }

        // When nothing is selected every item in the set is processed; otherwise unselected items
        // are skipped.
        boolean setIsSelected = !itemSet.getSelection().isEmpty();
        int counter = 0;
        ItemRemote itemMbo = null;
        StringBuffer inventoryNotCreated = new StringBuffer("");

        while ((itemMbo = (ItemRemote) itemSet.getMbo(counter)) != null) {
            //determine if the set is selected and if so find selected items
            if (setIsSelected && !itemMbo.isSelected()) {
                ++counter;
                continue;
            }

            // Items already stocked are collected with " ," between them, for example "A ,B", for
            // the later warning.
            if (inventoryAlreadyExists(itemMbo.getString("itemnum"), storeroom, siteId, userInfo)) {
                if (inventoryNotCreated.toString().equals("")) {
                    inventoryNotCreated.append(itemMbo.getString("itemnum"));
                } else {
                    inventoryNotCreated.append(" ," + itemMbo.getString("itemnum"));
                }
                ++counter;
                continue;
            } else {
                addItemToStoreroom(userInfo, itemMbo, storeroom, siteId);
            }
            // The recursive call for the components sets inventoryExists and store itself, but
            // this call sets both again after its loop, so the outer call's values are the ones
            // kept.
            if (itemMbo.isKit()) {
                ItemSetRemote componentKitsComponentsToAddToStore  = (ItemSetRemote)getKitComponentsNotYetInStore(userInfo, itemMbo, storeroom, siteId, null);
                if (componentKitsComponentsToAddToStore != null && !componentKitsComponentsToAddToStore.isEmpty())
                {
                    addItemsToStoreroom(userInfo, componentKitsComponentsToAddToStore, storeroom,siteId, true);
                }

            }

            ++counter;
        }
        // Records this call's skipped items for warningsFromAddItemsToStore.
        if (inventoryNotCreated.toString().equals("")) {
            // inventory was created for all items
            inventoryExists = null;
        } else {
            // some inventory was not created -remember this for warnings
            inventoryExists = inventoryNotCreated.toString();
        }
        store = storeroom;
        return inventorySet;
    }
    
    private Vector<String> unauthItems = new Vector();
    /**
     * Variant driven by a location record: the target storeroom and site come from its
     * addToStoreloc and addToStoreSiteId fields. Each item is first checked for the add-items or
     * add-tools sig option, and items that fail are collected instead of stopping the loop.
     */
    public MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, MboRemote location, boolean addKitComponents, MboRemote matrectrans) throws MXException, RemoteException {
        if (matrectrans != null) {
            inventorySet = matrectrans.getMboSet("NEW_INVENTORY");
        }

        String storeroom = location.getString("addToStoreloc");
        // A new set is fetched when there is none, or when a non-empty target storeroom or site
        // differs from this location's own code or site; otherwise the existing set is reused.
        String siteid = location.getString("addToStoreSiteId");
        
        // get new inventorySet if there isn't one or the site or storeroom is different
        if (inventorySet == null || 
        	!(storeroom.equals("") || storeroom.equals(location.getString("location"))) || 
        	!(siteid.equals("") || siteid.equals(location.getString("siteid"))))
    		inventorySet = getInventorySetForStore(userInfo, storeroom, siteid);
    	else if (inventorySet.getOwner() instanceof LocationRemote)
    	{
    		// if this is an existing inventorySet and the owner is a storeroom
    		// then any new inventory records in it are removed
    		if (!inventorySet.isEmpty())
    			inventorySet.remove();
    	}

        // As in the other overload, a non-empty selection limits the loop to the selected items.
        boolean setIsSelected = !itemSet.getSelection().isEmpty();
        int counter = 0;
        ItemRemote itemMbo = null;
        StringBuffer inventoryNotCreated = new StringBuffer("");
        // The failures of this call only are kept.
        unauthItemSet.clear();
        
        // Clear any old warnings
		((MboSet)itemSet).clearWarnings();
				
		
		// Label used in the failure message; it holds the type chosen for the item being processed
		// when an exception is caught.
		String itemType = "item";
        while ((itemMbo = (ItemRemote) itemSet.getMbo(counter)) != null) {
			try 
			{
				//determine if the set is selected and if so find selected items
		        if (setIsSelected && !itemMbo.isSelected()) {
		            ++counter;
		            continue;
		        }
		        // sigOptionAccessAuthorized is called for each item, so an item the user may not
		        // add throws and is handled by the catch below.
		        if (isTool)
		        {
		        	itemType = "tool";
		            itemMbo.sigOptionAccessAuthorized("ADDTOOLS");
		        }
		        else
		        {
		        	itemType = "item";
		            itemMbo.sigOptionAccessAuthorized("ADDITEMS");
		        }
		        
	            if (inventoryAlreadyExists(itemMbo.getString("itemnum"), storeroom, siteid, userInfo)) {
	                if (inventoryNotCreated.toString().equals("")) {
	                    inventoryNotCreated.append(itemMbo.getString("itemnum"));
	                } else {
	                    inventoryNotCreated.append(" ," + itemMbo.getString("itemnum"));
	                }
	                ++counter;
	                continue;
	            } else {
	                addItemToStoreroom(userInfo, itemMbo, storeroom, siteid);
	            }
	            ++counter;
	        }
			catch (Throwable e)
			{
			    // Any failure, from authorization, the existence check or the add, is wrapped with
			    // the item type and number; the counter is advanced here because the try body did
			    // not reach its own increment.
			    Object[] params = {itemType, itemMbo.getString("itemnum")};
			    // store the exception on a list for later posting
				unauthItemSet.add(new MXApplicationException("item", "CouldNotAddItems", params, e));
		        ++counter;
			}
		}

        // Unlike the other overload, this one does not add kit components.
        if (inventoryNotCreated.toString().equals("")) {
            // inventory was created for all items
        	inventoryExists = null;
        } else {
            // some inventory was not created -remember this for warnings
            inventoryExists = inventoryNotCreated.toString();
        }
        store = storeroom;

        return inventorySet;
    }

    /**
     * Returns the field itself, so the list reflects the last location-based add until the next
     * one or restart clears it.
     */
    public Vector getUnauthItemSet() {
		return unauthItemSet;
	}
    
    /**
     * Throws inventoryNotCreated with the skipped item list and storeroom, for example "A ,B" and
     * the store code, when the last add skipped any item.
     */
    public void warningsFromAddItemsToStore() throws MXException, RemoteException {
        if (inventoryExists == null) {
            // inventory was created for all items
            return;
        }
        Object[] param = {inventoryExists, store};
        throw new MXApplicationException("locations", "inventoryNotCreated", param);
    }

    /**
     * Uses its own local INVENTORY set, separate from the shared field; the site condition is
     * added only for a non-empty site, so without one a match in any site counts.
     */
    private boolean inventoryAlreadyExists(String itemnum, String location, String siteid, UserInfo userInfo) throws MXException, RemoteException {

        MboSetRemote inventorySet = getMboSet("INVENTORY", userInfo);

        String sql = "itemnum = :1 and location = :2";
        if (siteid != null && !siteid.equals("")) {
            sql += " and siteid = :3";
        }

        SqlFormat sqf = new SqlFormat(userInfo, sql);
        sqf.setObject(1, "INVENTORY", "itemnum", itemnum);
        sqf.setObject(2, "INVENTORY", "location", location);
        
        if (siteid != null && !siteid.equals("")) {
            sqf.setObject(3, "INVENTORY", "siteid", siteid);
        }

        inventorySet.setWhere(sqf.format());
        inventorySet.reset();

        // True when at least one inventory row matches.
        return (inventorySet.getMbo(0) != null);
    }

    /**
     * Appends one inventory record to the shared set and copies the item's keys, units, condition
     * and status onto it; any failure deletes the new record and rethrows the exception.
     */
    private void addItemToStoreroom(UserInfo userInfo, ItemRemote itemMbo, String storeroom, String siteid) throws MXException, RemoteException {
        MboRemote newInventoryMbo = null;
        try {
            if (inventorySet == null) {
                inventorySet = getInventorySetForStore(userInfo, storeroom, siteid);
            }
            
            newInventoryMbo = inventorySet.addAtEnd();
   			newInventoryMbo.setPropagateKeyFlag(false);
   			
   			// Site and org are set while key propagation is off, and propagation is turned back on
   			// before the location and item fields are set; the org is looked up from the site
   			// through the SITE service.
   			newInventoryMbo.setValue("siteid", siteid, 11L);
   			SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
   		    String org = siteService.getOrgForSite(newInventoryMbo.getString("siteid"),newInventoryMbo.getUserInfo());
   			newInventoryMbo.setValue("orgid", org, 2L);

		    newInventoryMbo.setPropagateKeyFlag(true);
			
		    newInventoryMbo.setValue("location", storeroom, 2L);
            newInventoryMbo.setValue("itemnum", itemMbo.getString("itemnum"), 2L);
            newInventoryMbo.setValue("itemsetid", itemMbo.getString("itemsetid"), 2L);
            newInventoryMbo.setValue("orderunit", itemMbo.getString("orderunit"), 2L);
            // A null issue unit falls back to kitIssueUnit, which is the last kit's issue unit, or
            // an empty string if no kit has been processed since restart.
            if (itemMbo.isNull("issueunit"))
            	newInventoryMbo.setValue("issueunit", kitIssueUnit, 2L);
            else
            	newInventoryMbo.setValue("issueunit", itemMbo.getString("issueunit"), 2L);
            // For tools the control account comes from the first location with this code in any
            // site, and the GL account is cleared.
            if (isTool)
            {
            	MboRemote location = getLocation(userInfo,"location",storeroom);
            	newInventoryMbo.setValue("controlacc", location.getString("toolcontrolacc"), 2L);
            	newInventoryMbo.setValueNull("glaccount", 11L);
            }
            
            // duplicate item's condition and rate
            newInventoryMbo.setFieldFlag("conditioncode",	7L, true);
            newInventoryMbo.setFieldFlag("condrate",		7L, true);
            // For condition-enabled items the 100% condition's code and rate are copied; otherwise
            // the condition fields keep whatever the new record already has.
            if (itemMbo.isConditionEnabled())
            {
                MboRemote itemCond = itemMbo.getOneHundredPercent();
                if (itemCond != null)
                {
                    newInventoryMbo.setValue("conditioncode", itemCond.getString("conditioncode"), 11L);
                    newInventoryMbo.setValue("condrate", itemCond.getInt("condrate"), 11L);
                }
            }
            
			((InventoryRemote)newInventoryMbo).setIsKitComponentToAddToStore(itemMbo.getBoolean("KitComponentToAddToStore"));
            
            // When organization-level item data exists, the new record takes its first row's
            // status.
            ItemOrgInfoSetRemote itemOrgInfoSet = (ItemOrgInfoSetRemote)newInventoryMbo.getMboSet("ITEMORGINFO");
            if (!itemOrgInfoSet.isEmpty()) {
                newInventoryMbo.setValue("status", itemOrgInfoSet.getMbo(0).getString("status"), 2L);
            }
            
        } catch (Exception e) {
            // Deleting the partial record keeps the shared set from holding a half-filled
            // inventory row; the exception is then rethrown as its own type.
            if (newInventoryMbo != null) {
                newInventoryMbo.delete();
            }
            if (e instanceof MXException) {
                throw (MXException) e;
            }
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            }
            throw (RuntimeException) e;
        }
    }

    /**
     * Returns the top level location of the primary system of the given site.
     */
    public MboRemote getTopLevelinPrimarySystem(UserInfo userInfo, String siteid) throws MXException, RemoteException {
    	// Resolves the site's primary system and then that system's top-level location; the result
    	// is null when either step finds nothing.
    	String systemid = getPrimarySystem(userInfo,siteid);
    	return getTopLevelInSystem(userInfo, systemid, siteid);
    }

    public String getPrimarySystem(UserInfo userInfo) throws MXException, RemoteException {
    	// An empty site makes the overload use the profile's insert site.
    	return getPrimarySystem(userInfo,"");
    }
    
    /**
     * Returns null when either argument is empty; otherwise the first hierarchy row in that system
     * and site with no parent.
     */
    public MboRemote getTopLevelInSystem(UserInfo userInfo, String systemid, String siteId) throws MXException,RemoteException {
		if (systemid == null || systemid.equals("") || siteId == null || siteId.equals(""))
			return null;
		
		MboSetRemote locHSet = getMboSet("LOCHIERARCHY", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "systemid=:1 and parent is null and siteid =:2");
		sqf.setObject(1, "LOCHIERARCHY", "systemid", systemid);
		// add site to query
		sqf.setObject(2, "LOCHIERARCHY", "siteid", siteId);
		locHSet.setWhere(sqf.format());
		locHSet.reset();

		return locHSet.getMbo(0);
	}

	public String getPrimarySystem(UserInfo userInfo,String siteId) throws MXException, RemoteException {
        MboSetRemote locSystemSet = getMboSet("LOCSYSTEM", userInfo);

        // With no site given, the profile's insert site is used.
        if (siteId == null || siteId.equals(""))
        	siteId = locSystemSet.getProfile().getInsertSite();
        SqlFormat sqf = new SqlFormat(userInfo, "primarysystem = :yes and siteid=:1");
        sqf.setObject(1, "SITE", "SITEID", siteId);
        locSystemSet.setWhere(sqf.format());
		locSystemSet.reset();
		
		MboRemote locSystem = null;
		if ((locSystem = locSystemSet.getMbo(0)) != null) {
			return locSystem.getString("systemid");
		}

		// Null when the site has no primary system.
		return null;
    }

    /**
     * The attribute name is placed directly into the clause and only the key is bound; the first
     * match is returned with no site filter, or null when none matches.
     */
    public MboRemote getLocation(UserInfo userInfo,String attribute, String key) throws MXException, RemoteException {
        SqlFormat sqf = new SqlFormat(userInfo, attribute + "=:1");
        sqf.setObject(1, "LOCATIONS", attribute, key);
        MboSetRemote locationSet = getMboSet("LOCATIONS", userInfo);
        locationSet.setWhere(sqf.format());
        locationSet.reset();
		
        return locationSet.getMbo(0);
    }
    /**
	 * Set the flag that indicates we are adding inventory items.
	 * @param tool isTool flag
	 */
	public void setIsTool(boolean tool) throws MXException, RemoteException {
		// The flag stays set for later add calls until it is changed again or restart clears it.
		isTool = tool;
	}

    /**
     * Returns null for an empty site id; otherwise a reset set of every location system in that
     * site.
     */
    public MboSetRemote getSystemsForSite(UserInfo userInfo, String siteId) throws MXException, RemoteException {
        MboSetRemote locsysSet = null;
        if (!siteId.equals("")) {
            SqlFormat sqf = new SqlFormat(userInfo, "siteid = :1");
            sqf.setObject(1, "SITE", "SITEID", siteId);
			locsysSet = getMboSet("LOCSYSTEM", userInfo);
			locsysSet.setWhere(sqf.format());
			locsysSet.reset();
		}
		return locsysSet;
	}
    /**
     * Prefers the working set: its first primary system for the site that is not marked for
     * deletion wins, skipping network systems and other sites. Primaries marked for deletion are
     * remembered so that a stored primary with the same systemid is not returned.
     */
    public MboRemote getPrimarySystemForSite(UserInfo userInfo, String siteId, MboSetRemote workingSet) throws MXException, RemoteException {
    	MboRemote locSysMbo = null;
    	int i=0;
    	Vector<String> primarySystemsToBeDeleted = new Vector<String>();
    	while ((locSysMbo = workingSet.getMbo(i)) != null) {
			if (locSysMbo.getBoolean("network") || !locSysMbo.getString("siteid").equals(siteId)) {i++; continue;}
			if (locSysMbo.getBoolean("primarysystem"))
			{	
				if (!locSysMbo.toBeDeleted())
				{
					return locSysMbo;
				}
				else
				{
					 primarySystemsToBeDeleted.addElement(locSysMbo.getString("systemid"));
				}
			}
			i++;
        }
        // Falls back to the database primary; for example, if the working set deletes S1 and the
        // database primary is S1, the result is null.
        MboRemote dbPrimarySystem = getPrimarySystemForSite(userInfo, siteId);
        if (dbPrimarySystem != null)
        {
        	String primarySystemForSite = dbPrimarySystem.getString("systemid"); 
        	if (primarySystemsToBeDeleted.contains(primarySystemForSite))
        		dbPrimarySystem = null;
        }
        return dbPrimarySystem;
    }
    /**
     * Returns null for an empty site id; otherwise the first stored location system flagged
     * primary for that site.
     */
    public MboRemote getPrimarySystemForSite(UserInfo userInfo, String siteId) throws MXException, RemoteException {
    	MboSetRemote primaryLocSysSet = null;
        if (!siteId.equals("")) {
            SqlFormat sqf = new SqlFormat(userInfo, "primarysystem=1 and siteid = :1");
            sqf.setObject(1, "SITE", "SITEID", siteId);
            primaryLocSysSet = getMboSet("LOCSYSTEM", userInfo);
            primaryLocSysSet.setWhere(sqf.format());
            primaryLocSysSet.reset();
        }
        if (primaryLocSysSet == null)
        	return null;
    	return primaryLocSysSet.getMbo(0);
    }
    /**
     * Combines the working set's non-deleted primaries for the site with the database primary,
     * ignoring the database row whenever the working set holds that systemid. For example, a
     * working primary S2 with a stored primary S1 outside the set returns false; a working primary
     * S1 with stored S1 returns true.
     */
    public boolean verifyLocSystemSiteHasOnePrimarySystem(UserInfo userInfo, String siteId, MboSetRemote workingSet) throws MXException, RemoteException {
    	//get from db, unless deleted during this session, any primary locsysetm records for this site.
    	//get from the session any primary locsysetm records for this site.
    	//add the two lists together and check if that list has 1 item.
    	MboRemote locSysMbo = null;
    	int i=0;
    	Vector<String> primarySystemsToBeDeleted = new Vector<String>();
    	Vector<String> primarySystems = new Vector<String>();
    	Vector<String> workingSystems = new Vector<String>();
    	while ((locSysMbo = workingSet.getMbo(i)) != null) {
			if (locSysMbo.getBoolean("network") || !locSysMbo.getString("siteid").equals(siteId)) {i++; continue;}
			workingSystems.addElement(locSysMbo.getString("systemid"));
			if (locSysMbo.getBoolean("primarysystem"))
			{	
				if (!locSysMbo.toBeDeleted())
				{
					 primarySystems.addElement(locSysMbo.getString("systemid"));
				}
				else
				{
					 primarySystemsToBeDeleted.addElement(locSysMbo.getString("systemid"));
				}
			}
    		 i++;
        }
        MboRemote dbPrimarySystem = getPrimarySystemForSite(userInfo, siteId);
        // dbPrimarySystem is discarded when the working set holds it, which counts it above.
        if (dbPrimarySystem != null && workingSystems.contains(dbPrimarySystem.getString("systemid")))
        	dbPrimarySystem = null;
        // Exactly one working primary passes when no separate database primary remains, or when
        // that database primary is the same system.
        if (primarySystems.size() == 1)
        {
			if (dbPrimarySystem == null) 
			{
				return true;
			}
			else
				return primarySystems.contains(dbPrimarySystem.getString("systemid"));
        }
        else if (dbPrimarySystem != null && primarySystems.isEmpty())
		{
			// With no working primary, a separate database primary passes unless its systemid is
			// among the working primaries marked for deletion.
			return !(primarySystemsToBeDeleted.contains(dbPrimarySystem.getString("systemid")));
		}
        else 
        {
        	return false;
        }
    }
    /**
     * Starts from the count of stored primaries for the site and subtracts each working primary
     * that is marked deleted or is the one about to be deleted; for example, one stored primary
     * that is the candidate leaves 0, giving false.
     */
    public boolean allowDeletionOfRedundantLocSystemSitePrimarySystem(UserInfo userInfo, String siteId, MboSetRemote workingSet, MboRemote locSystemToBeDeleted) throws MXException, RemoteException {
    	MboRemote locSysMbo = null;
    	int i=0;
    	MboSetRemote primaryLocSysSet = null;
        SqlFormat sqf = new SqlFormat(userInfo, "primarysystem=1 and siteid = :1");
        sqf.setObject(1, "SITE", "SITEID", siteId);
        primaryLocSysSet = getMboSet("LOCSYSTEM", userInfo);
        primaryLocSysSet.setWhere(sqf.format());
        int primarySystemsForSite = primaryLocSysSet.count();
    	while ((locSysMbo = workingSet.getMbo(i)) != null) {
			if (locSysMbo.getBoolean("network") || !locSysMbo.getString("siteid").equals(siteId)) {i++; continue;}
			if (locSysMbo.getBoolean("primarysystem"))
			{	
				if (locSysMbo.toBeDeleted() || locSysMbo.getInt("locsystemid") == locSystemToBeDeleted.getInt("locsystemid"))
					primarySystemsForSite--;
			}
    		 i++;
        }
    	// True only when at least one primary would remain after the deletions.
    	return primarySystemsForSite > 0;
    }
    /**
     * Reads the org from the first working record, then checks every site in that org that has
     * location systems; it throws needoneprimarysystem at the first site that fails and otherwise
     * returns true.
     */
    public boolean verifyAllLocSystemSitesHaveOnePrimarySystem(UserInfo userInfo, MboSetRemote workingSet) throws MXException,RemoteException{
    	//check every site of the organization that has locsystem records
    	MboSetRemote sitesInLocSystemSet = null;
        MboRemote siteFromLocSystemSet = null;
        if (workingSet == null || workingSet.isEmpty())
        	return true; //nothing to verify
        String orgid = workingSet.getMbo(0).getString("orgid");
    	SqlFormat sqf = new SqlFormat(userInfo,"orgid=:1 and exists (select siteid from locsystem where locsystem.siteid=site.siteid and locsystem.orgid=site.orgid)");
    	sqf.setObject(1, "ORGANIZATION", "ORGID", orgid);
    	sitesInLocSystemSet = getMboSet("SITE", userInfo);
    	sitesInLocSystemSet.setWhere(sqf.format());
        for (int i=0; (siteFromLocSystemSet = sitesInLocSystemSet.getMbo(i)) != null; i++) {
			String siteid = siteFromLocSystemSet.getString("siteid");
			if (!verifyLocSystemSiteHasOnePrimarySystem(userInfo, siteid, workingSet))
				throw new MXApplicationException("locations", "needoneprimarysystem");			
    	}
    	return true;
    }
    /**
     * Stored count for the site, minus existing working records that are marked deleted or are the
     * candidate, plus new working records not marked deleted; for example, 3 stored with one
     * marked deleted, and two new with one deleted, gives 3 - 1 + 1 = 3.
     */
    public int getNumberOfSystemsForSite(UserInfo userinfo,String siteid, MboSetRemote workingSet, MboRemote locSystemToBeDeleted) throws MXException, RemoteException{
    	//count of the systems in the database for the site, less the deleted ones, plus the new ones
    	int dbSysCount = getNumberOfSystemsForSite(userinfo, siteid);
    	int newSysCount = 0;
    	Vector<String> allSystemsForThisLocSystemSite = new Vector<String>();
    	MboRemote locSysMbo = null;
    	 for (int i=0; (locSysMbo = workingSet.getMbo(i)) != null; i++)
    	 {
    		 if (locSysMbo.getString("siteid").equals(siteid))
    		 {
    			 if (locSysMbo.isNew()) //NOTE any delete loc systems not commited to DB were never counted.
    			 {
    				 if (!locSysMbo.toBeDeleted())
    					 allSystemsForThisLocSystemSite.addElement(locSysMbo.getString("systemid"));
    			 }
    			 else 
    			 {
    				 if (locSysMbo.toBeDeleted() || locSysMbo.getInt("locsystemid") == locSystemToBeDeleted.getInt("locsystemid"))
    				 {
    					 dbSysCount--;
    				 }
    			 }
    		 }
    	 }
    	 newSysCount = allSystemsForThisLocSystemSite.size();
    	return dbSysCount + newSysCount;
    }
    /**
     * Counts every stored location system in the site through getSystemsForSite.
     */
    public int getNumberOfSystemsForSite(UserInfo userinfo,String siteid) throws MXException, RemoteException{
    	return getSystemsForSite(userinfo, siteid).count();
    }
}
