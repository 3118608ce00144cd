/*
 * Organization business object: it guards an organization's fields, checks its rules, seeds its
 * default child records and cascades its removal. A new record is stamped and left inactive in
 * add, then gets its default maxvars, autokeys, edit settings, tax types, account defaults and
 * contract types during appValidate. On save, an organization with no ITEMORGINFO rows gets one
 * per item in its item set, written in batches of 1000. Delete and undelete walk the same fifteen
 * related sets, so removing and restoring an organization covers the same children. Whether the
 * base currency fields get a flag depends on whether the organization already has a site.
 */
package psdi.app.site;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;

import psdi.app.financial.AccountDefaultsSetRemote;
import psdi.app.financial.TaxTypeSetRemote;
import psdi.app.system.AutoKeySetRemote;
import psdi.app.system.MaxVarsSetRemote;
import psdi.app.system.virtual.MaxVarInputSetRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Organization extends Mbo
  implements OrganizationRemote
{
  public Organization(MboSet ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  /**
   * A new record gets flag 7 only on clearingacct, while a stored one gets it on its entry stamps
   * and its item and company set ids; super.init runs first so the parent's flags are in place.
   */
  public void init() throws MXException
  {
    super.init();
    if (toBeAdded())
    {
      String[] as = { "clearingacct" };
      setFieldFlag(as, 7L, true);
    }
    else
    {
      String[] as = { "enterby", "enterdate", "itemsetid", "companysetid" };

      setFieldFlag(as, 7L, true);
    }
  }

  /**
   * Shared by every instance and filled on first use, it holds lower-case names, which is why the
   * lookup lowercases attrName.
   */
  static HashSet fieldsNeedFlags = null;

  /**
   * Beyond the parent's handling, only basecurrency1 and basecurrency2 of an organization that is
   * already stored reach the site check; every other name returns early.
   */
  public void initFieldFlagsOnMbo(String attrName) throws MXException 
  {
	 super.initFieldFlagsOnMbo(attrName);
	 if(fieldsNeedFlags == null)
	  {
	    fieldsNeedFlags = new HashSet();
	    fieldsNeedFlags.add("basecurrency1");
	    fieldsNeedFlags.add("basecurrency2");
	  } 
	 
	 if (!fieldsNeedFlags.contains(attrName.toLowerCase()))
	      return;
	 
	 try
     {
      // A record still being added cannot have sites yet, so its currencies stay unflagged.
      if(toBeAdded() == true)
    	  return;
   
      if(attrName.equalsIgnoreCase("basecurrency1")) 
      {
	    SiteService service = (SiteService) getMboServer();
		boolean hasASite = service.orgHasASite(getString("orgid"));
	        
		// basecurrency1 is flagged whenever a site exists, even if it is empty. basecurrency2 also
		// has to hold a value, so an organization with one site and a null basecurrency2 leaves it
		// unflagged.
		if (hasASite == true) {
		      setFieldFlag("basecurrency1", 7L, true);
		}
	  }
	  else if(attrName.equalsIgnoreCase("basecurrency2")) 
      {
	    SiteService service = (SiteService) getMboServer();
		boolean hasASite = service.orgHasASite(getString("orgid"));
	        
		//  cannot change if it is set to an actual currency and there are sites	
		if (hasASite == true && isNull("basecurrency2") == false) {
		      setFieldFlag("basecurrency2", 7L, true);
		}
	  }
    }
	catch (RemoteException ignore)
	{
	  // A RemoteException from the site query is printed and swallowed, so the flag is simply left
	  // unset.
	  ignore.printStackTrace();
	}
  }
  
  /**
   * The record starts inactive with that field flagged, and it is stamped with the server date and
   * the current user.
   */
  public void add() throws MXException, RemoteException
  {
    setValue("active", false, 11L);
    setFieldFlag("active", 7L, true);
    setValue("enterdate", MXServer.getMXServer().getDate(),11L);
    setValue("enterby", getUserName(),11L);
  }

  public void appValidate() throws MXException, RemoteException
  {
    super.appValidate();

    String sBaseCurrency1 = getString("basecurrency1");
    // An empty basecurrency1 skips the comparison, so both currencies may be empty together.
    if (!sBaseCurrency1.equals(""))
    {
      if (sBaseCurrency1.equals(getString("basecurrency2")))
      {
        throw new MXApplicationException("site", "baseCurrenciesEqual");
      }
    }

    // This runs only when active has just been switched to false, so an organization that was
    // already inactive does not touch its sites again.
    if ((!getBoolean("active")) && (getMboValue("active").isModified()))
    {
      MboSetRemote msrSite = getMboSet("SITE");
      if (msrSite != null)
      {
        disableSites(msrSite);
      }
    }
    // An active organization needs a clearing account; an inactive one may leave it null.
    if ((isNull("clearingacct")) && (getBoolean("active"))){
    
    	throw new MXApplicationException("site", "clearingacct");
    }
    // Seeding runs only on insert. Each guarded step fills its set only when it is empty, so rows
    // already present are neither duplicated nor replaced.
    if (toBeAdded())
    {
      MaxVarsSetRemote maxVars = (MaxVarsSetRemote)getMboSet("MAXVARS");
      maxVars.addSiteOrgMaxvars();
      AutoKeySetRemote autokeySet = (AutoKeySetRemote)getMboSet("AUTOKEYALL");
      autokeySet.addOrgAutokeys();
      MboSetRemote wpEditSettingSet = getMboSet("WPEDITSETTING");
      if (wpEditSettingSet.isEmpty())
        addWpEditSettingRows(wpEditSettingSet);
      TaxTypeSetRemote taxTypeSet = (TaxTypeSetRemote)getMboSet("TAXTYPE");
      if (taxTypeSet.isEmpty())
        addTaxTypeRows(taxTypeSet);

      AccountDefaultsSetRemote accountDefaultsSet = (AccountDefaultsSetRemote)getMboSet("ACCOUNTDEFAULTS");
      if (accountDefaultsSet.isEmpty())
        addAccountDefaultsRows(accountDefaultsSet);

      MboSetRemote contractTypeSet = getMboSet("CONTRACTTYPE");
      if (contractTypeSet.isEmpty()) {
        addContractTypeRows(contractTypeSet);
      }
    }
  }

  /**
   * Deletion is refused while any site still belongs to the organization.
   */
  public void canDelete() throws MXException, RemoteException
  {
    MboSetRemote siteSetRemote = getMboSet("SITE");
    if (!siteSetRemote.isEmpty())
      throw new MXApplicationException("site", "cannotDelete");
  }

  public void delete(long accessModifier)
    throws MXException, RemoteException
  {
    // The parent delete runs first. Twelve sets are then cleared with modifier 2 and the last
    // three with the default deleteAll.
    super.delete(accessModifier);
    getMboSet("FINANCIALPERIODS").deleteAll(2L);
    getMboSet("FINCNTRL").deleteAll(2L);
    getMboSet("GLCOMPONENTS").deleteAll(2L);
    getMboSet("ACCOUNTDEFAULTS").deleteAll(2L);
    getMboSet("ADDRESS").deleteAll(2L);
    getMboSet("AUTOKEY").deleteAll(2L);
    getMboSet("CHARTOFACCOUNTS").deleteAll(2L);
    getMboSet("HAZARD").deleteAll(2L);
    getMboSet("ITEMORGINFO").deleteAll(2L);
    getMboSet("TAX").deleteAll(2L);
    getMboSet("TAXTYPE").deleteAll(2L);
    getMboSet("WPEDITSETTING").deleteAll(2L);
    getMboSet("WORKTYPE").deleteAll();
    getMboSet("MAXVARS").deleteAll();
    getMboSet("LIMITTOLERANCE").deleteAll();
  }

  public void undelete()
    throws MXException, RemoteException
  {
    // This mirrors delete set for set, so restoring the organization restores the same children.
    super.undelete();
    getMboSet("FINANCIALPERIODS").undeleteAll();
    getMboSet("FINCNTRL").undeleteAll();
    getMboSet("GLCOMPONENTS").undeleteAll();
    getMboSet("ACCOUNTDEFAULTS").undeleteAll();
    getMboSet("ADDRESS").undeleteAll();
    getMboSet("AUTOKEY").undeleteAll();
    getMboSet("CHARTOFACCOUNTS").undeleteAll();
    getMboSet("HAZARD").undeleteAll();
    getMboSet("ITEMORGINFO").undeleteAll();
    getMboSet("TAX").undeleteAll();
    getMboSet("TAXTYPE").undeleteAll();
    getMboSet("WPEDITSETTING").undeleteAll();
    getMboSet("WORKTYPE").undeleteAll();
    getMboSet("MAXVARS").undeleteAll();
    getMboSet("LIMITTOLERANCE").undeleteAll();
  }

  private void disableSites(MboSetRemote msrSite)
    throws MXException, RemoteException
  {
    int i = 0;
    // The loop walks by index until getMbo returns null, and it clears active on each site with
    // modifier 11.
    for (SiteRemote siteMbo = (SiteRemote)msrSite.getMbo(i); siteMbo != null; siteMbo = (SiteRemote)msrSite.getMbo(i))
    {
      siteMbo.setValue("active", false, 11L);
      i++;
    }
  }

  public void addWpEditSettingRows(MboSetRemote wpEditSettingSet) throws MXException, RemoteException
  {
    // One row is written per status. Only WAPPR gets all eight edit flags true; every other status
    // gets them all false.
    String[] statusArray = { "APPR", "COMP", "INPRG", "WAPPR", "WMATL", "WSCH" };

    MboRemote varMbo = null;

    // This repeats the caller's check, so a direct call on a set that is not empty adds nothing.
    if (wpEditSettingSet.isEmpty()) {
      for (int n = 0; n < statusArray.length; n++) {
        varMbo = wpEditSettingSet.add();
        varMbo.setValue("status", statusArray[n], 11L);
        varMbo.setValue("orgid", getString("orgid"),11L);

        if (statusArray[n].equals("WAPPR")) {
          varMbo.setValue("editglaccount", true,11L);
          varMbo.setValue("editasset", true,11L);
          varMbo.setValue("editloc", true,11L);
          varMbo.setValue("editwplab", true,11L);
          varMbo.setValue("editwpmat", true,11L);
          varMbo.setValue("editwpser", true,11L);
          varMbo.setValue("editwptool", true,11L);
          varMbo.setValue("editsafety", true,11L);
        } else {
          varMbo.setValue("editglaccount", false,11L);
          varMbo.setValue("editasset", false,11L);
          varMbo.setValue("editloc", false,11L);
          varMbo.setValue("editwplab", false,11L);
          varMbo.setValue("editwpmat", false,11L);
          varMbo.setValue("editwpser", false,11L);
          varMbo.setValue("editwptool", false,11L);
          varMbo.setValue("editsafety", false,11L);
        }
      }
    }
  }

  public void addTaxTypeRows(MboSetRemote taxTypeSet)
    throws MXException, RemoteException
  {
    // Five rows are added, with type codes "1" to "5", each tied to this organization.
    String[] taxTypeArray = { "1", "2", "3", "4", "5" };

    MboRemote varMbo = null;

    if (taxTypeSet.isEmpty()) {
      for (int n = 0; n < taxTypeArray.length; n++) {
        varMbo = taxTypeSet.add();
        varMbo.setValue("orgid", getString("orgid"), 11L);
        varMbo.setValue("typecode", taxTypeArray[n], 11L);
      }
    }
  }

  public void initRelationship(String relationName, MboSetRemote mboset)
    throws MXException, RemoteException
  {
    super.initRelationship(relationName, mboset);
    // Only this relation has its input set switched to the inventory-defaults class; every other
    // relation keeps the parent's setup.
    if (relationName.equalsIgnoreCase("MAXVARINPUTINVENTORYDEFAULTS"))
    {
      MaxVarInputSetRemote inputSet = (MaxVarInputSetRemote)mboset;
      inputSet.setObjClassPath("psdi.app.system.virtual.MaxVarInputForInvDefs");
    }
  }

  public void addAccountDefaultsRows(MboSetRemote accountDefaultsSet) throws MXException, RemoteException
  {
    // The two arrays pair by index and must stay the same length. LABRESCODE and TOOLRESCODE each
    // appear twice, with "1" and "0"; for example, i=3 writes LABRESCODE with "1".
    String[] accDefDfltGroupArray = { "INVRELACC", "TICKETRELACCT", "TOOLREC", "LABRESCODE", "LABRESCODE", "TOOLRESCODE", "TOOLRESCODE" };
    String[] accDefGroupValueArray = { "ROTSUSPACCT", "GLOBALTICKETACCT", "TOOLRECACCT", "1", "0", "1", "0" };

    MboRemote newMbo = null;

    if (accountDefaultsSet.isEmpty()) {
      for (int i = 0; i < accDefDfltGroupArray.length; i++) {
        newMbo = accountDefaultsSet.add();
        newMbo.setValue("orgid", getString("orgid"), 11L);
        newMbo.setValue("dfltgroup", accDefDfltGroupArray[i], 11L);
        newMbo.setValue("groupvalue", accDefGroupValueArray[i], 11L);
      }
    }
  }

  public void addContractTypeRows(MboSetRemote contractTypeSet) throws MXException, RemoteException {
    // Every default CONTRACTTYPE synonym with no organization becomes a contract type row for this
    // organization.
    SqlFormat sqlf = new SqlFormat("domainid = 'CONTRACTTYPE' and defaults = 1 and orgid is null");

    MboSetRemote domainSet = getMboSet("$contractdomain", "SYNONYMDOMAIN", sqlf.format());

    MboRemote newMbo = null;
    MboRemote domainMbo = null;

    for (int i = 0; (domainMbo = domainSet.getMbo(i)) != null; i++) {
      newMbo = contractTypeSet.add();
      newMbo.setValue("orgid", getString("orgid"), 11L);
      newMbo.setValue("contracttypeid", domainMbo.getString("value"), 11L);
      newMbo.setValue("maxcontracttype", domainMbo.getString("maxvalue"), 11L);
      newMbo.setValue("description", domainMbo.getString("description"), 11L);
    }
    MboSetRemote propertyDefaultSet = getMboSet("$getproperty", "PROPERTYDEFAULT", "orgid=:orgid");
    // Property defaults are copied only if the organization has none, with one row per
    // CONTRACTDEFAULT row.
    if (propertyDefaultSet.isEmpty()) {
      MboSetRemote contractDefaultSet = MXServer.getMXServer().getMboSet("CONTRACTDEFAULT", getUserInfo());

      String currentMaxType = null;
      String previousMaxType = null;

      MboRemote contractMbo = null;
      MboRemote defaultMbo = null;

      for (int k = 0; (defaultMbo = contractDefaultSet.getMbo(k)) != null; k++) {
        currentMaxType = defaultMbo.getString("maxcontracttype");

        // The synonym lookup is redone only when maxcontracttype changes from the previous row.
        // Rows typed A, A, B therefore cost two lookups, and the second A reuses contractMbo.
        if (!(currentMaxType.equals(previousMaxType))) {
          sqlf = new SqlFormat("domainid = 'CONTRACTTYPE' and defaults = 1 and maxvalue = :1 and orgid is null");
          sqlf.setObject(1, "CONTRACTTYPE", "MAXCONTRACTTYPE", currentMaxType);
          // The relation name carries the type, so each type gets its own named set, and the first
          // matching synonym supplies the contract type id.
          contractMbo = getMboSet("$contractdomainmax" + currentMaxType, "SYNONYMDOMAIN", sqlf.format()).getMbo(0);

          previousMaxType = currentMaxType;
        }

        newMbo = propertyDefaultSet.add();

        newMbo.setValue("orgid", getString("orgid"), 11L);
        newMbo.setValue("propertyid", defaultMbo.getString("propertyid"), 11L);
        newMbo.setValue("defaultvalue", defaultMbo.getString("defaultvalue"), 11L);
        newMbo.setValue("editable", defaultMbo.getString("editable"), 11L);
        newMbo.setValue("contracttypeid", contractMbo.getString("value"), 11L);
      }
    }
  }
  
  /**
   * ITEMORGINFO rows are seeded before the parent save, so they are written in the same save call.
   */
  public void save() throws MXException, RemoteException
  {
	MboSetRemote itemOrgInfoSet = getMboSet("ITEMORGINFO");
	if(itemOrgInfoSet.isEmpty())
		addItemGroupInfoRows();
	super.save();
  }
  
  /**
   * Item numbers are read straight from the item table on the user's connection. One ITEMORGINFO
   * row is added per item, carrying this organization, its item set, its default item status and
   * one shared status date.
   */
  public void addItemGroupInfoRows() throws MXException,RemoteException
  {
    DBShortcut dbShortcut = new DBShortcut();
    dbShortcut.connect(this.getThisMboSet().getUserInfo().getConnectionKey());
	String itemSetId = getString("itemsetid");
	Date statusDate = MXServer.getMXServer().getDate();
	try
    {
		String select = "select itemnum from item where itemsetid=:1";
		ResultSet rs=null;
		SqlFormat sqf = new SqlFormat(getUserInfo(),select);
		sqf.setObject(1, "ITEM", "ITEMSETID", itemSetId);
		rs = dbShortcut.executeQuery(sqf.format());
		MboSetRemote itemOrgSet = getMboServer().getMboSet("ITEMORGINFO", this.getUserInfo());                     
		// The where clause 1=2 matches nothing, so reset leaves the set empty and loads no stored
		// records.
		itemOrgSet.setWhere("1=2");
        itemOrgSet.reset();
		try
		{
		int countOfItemOrgAdded = 0;
                String itemNum = "";
                int i=0;
		while(rs.next())
		{	i++;
			countOfItemOrgAdded++;
			itemNum = rs.getString(1);
			MboRemote itemOrgInfoMbo =  itemOrgSet.addAtEnd(2L);			
			itemOrgInfoMbo.setValue("orgid",getString("orgid"),11L);
			itemOrgInfoMbo.setValue("itemnum",itemNum,11L);
			itemOrgInfoMbo.setValue("itemsetid",getString("itemsetid"),11L);
			itemOrgInfoMbo.setValue("status",getString("dfltitemstatus"),11L);
			itemOrgInfoMbo.setValue("statusdate",statusDate,11L);
			// save in batches of 1000 to keep memory use down
			if(countOfItemOrgAdded==1000)
			{
				itemOrgSet.save();
				countOfItemOrgAdded = 0;
				String newSql = "1="+i;
				itemOrgSet = getMboServer().getMboSet("ITEMORGINFO", this.getUserInfo());
				itemOrgSet.setWhere(newSql);
		        itemOrgSet.reset();
			}
		}  
		// The final save writes whatever is left, which is nothing when there are no items or when
		// the count is an exact multiple of 1000.
		itemOrgSet.save();		
		}
		catch(SQLException sqle)
		{
		throw sqle;
		}finally
		{
			dbShortcut.close();
		}
    }
	catch(Exception e)
    {
		dbShortcut.close();
		if (e instanceof MXException)
			throw (MXException)e;
		if (e instanceof RemoteException)
			throw (RemoteException)e;
		throw new RemoteException(e.getMessage(), e);
    }
	finally {
		dbShortcut.close();
	}
  }
}
