/*
 * Each ItemSpec is one specification attribute attached to an item, and it takes its keys and
 * defaults from the owning item or class specification and from a class-spec use-with record. On
 * save, a newly added spec on an existing rotating item whose classstructureid was modified gets
 * INSERT ... SELECT statements built for assetspec and assetspechist rows covering every asset of
 * that item. Those statements are handed to the owning ItemSpecSet rather than run here. An
 * existing spec on a rotating item whose ALN or numeric value changed instead pushes that value
 * into the matching asset and location specs. getDBType chooses the SQL dialect for both statement
 * builders.
 */
package psdi.app.item;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.app.asset.AssetSpecRemote;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.app.location.LocationSpecRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * An MBO that represents an item specification.
 */
public class ItemSpec extends SpecificationMbo implements ItemSpecRemote
{
	
	/**
	 * Attribute names that skipCopyField reports as not to be copied; filled once by
	 * loadSkipFieldCopyHashSet on first use and shared by every instance.
	 */
	private static HashSet skipFieldCopy = new HashSet();	
	/**
	 * Set to true before the names are added, so later calls to skipCopyField go straight to the
	 * lookup.
	 */
	private static boolean isHashSetLoaded = false;
	  
	/**
	 * Constructor requires MboSet
	 */
	public ItemSpec(MboSet ms) throws MXException,RemoteException
	{
		super(ms);
	}

	/**
	 * Keys, displaysequence, rotating and classstructureid are only filled when the owner is an
	 * Item or another ItemSpec; the change date and user are stamped whatever the owner is.
	 */
	public void add() throws MXException,RemoteException
	{
		MboRemote owner = this.getOwner();
		if (owner != null)
		{
			if((owner instanceof Item) || (owner instanceof ItemSpec))
			{
				this.setValue("itemnum",owner.getString("itemnum"),NOACCESSCHECK);
		        this.setValue("itemsetid",owner.getString("itemsetid"),NOACCESSCHECK);

				// Prefers the sequence of the use-with record the set currently tracks, so the
				// spec keeps the order defined on the class.
				MboRemote classUse = ((SpecificationMboSet)this.getThisMboSet()).getCurrentClassSpecUseWithMbo();
				if(classUse != null) {
					this.setValue("displaysequence",classUse.getInt("sequence"),11L);
				} else {
					// Without a use-with record the spec goes after the others: with 1, 2 and 4
					// already in the set, max gives 4 and the new row gets 5.
					this.setValue("displaysequence",(int)this.getThisMboSet().max("displaysequence")+1,11L);
				}
				
				this.setValue("rotating",owner.getBoolean("rotating"),11L);
				this.setValue("classstructureid",owner.getString("classstructureid"),NOACCESSCHECK);
			} 
		} 
		Date systemDate = null; 
		// The change date comes from the MX server's clock, not from a local Date.
		systemDate = ((AppService)this.getMboServer()).getMXServer().getDate();
		this.setValue("CHANGEDATE",systemDate, 11L);
		this.setValue("CHANGEBY", getUserInfo().getUserName(), 11L);
	}

    /**
     * addDetailInfor
     * Set the detail Information from the item and CLASSSPEC mbo
     */
    public void addDetailInfor(MboRemote item, MboRemote classspec) throws MXException,RemoteException
	  { 
		// Rejects anything that is not an item record before any field is set, so a wrong argument
		// leaves this spec untouched.
		if(!(item instanceof ItemRemote))
		{
			throw new MXApplicationException("item", "notAnItemRecord");
		}		  

		this.setValue("rotating",item.getBoolean("rotating"),11L);
		this.setValue("itemnum",item.getString("itemnum"),11L);
        this.setValue("itemsetid",item.getString("itemsetid"),11L);
		
		//From CLASSSPEC
		this.setValue("measureunitid",classspec.getString("measureunitid"),11L);
		this.setValue("assetattrid",classspec.getString("assetattrid"),11L);
		this.setValue("section",classspec.getString("section"),11L);
		this.setValue("classstructureid",classspec.getString("classstructureid"),11L);
		
		// The five CSnn fields of the class spec map one-to-one onto ISnn fields of the item spec.
		this.setValue("IS01",classspec.getString("CS01"),NOACCESSCHECK);
		this.setValue("IS02",classspec.getString("CS02"),NOACCESSCHECK);
		this.setValue("IS03",classspec.getString("CS03"),NOACCESSCHECK);
		this.setValue("IS04",classspec.getString("CS04"),NOACCESSCHECK);
		this.setValue("IS05",classspec.getString("CS05"),NOACCESSCHECK);

		//From Current use Class Spec with
		MboRemote classUse = ((SpecificationMboSet)this.getThisMboSet()).getCurrentClassSpecUseWithMbo();
		// The set's current use-with record wins; only when there is none is one looked up from
		// the item and class spec.
		if(classUse==null) {
			//fall back to the class spec use-with found for the item
			classUse = getClassSpecUseWith(item, classspec);
		}

		// With no use-with record at all, displaysequence, mandatory and the value fields keep
		// whatever they held.
		if(classUse!=null) {
			this.setValue("displaysequence",classUse.getInt("sequence"),11L);
			this.setValue("mandatory",classUse.getBoolean("mandatory"),11L);
			// Each default is copied only when present, so a null default never clears a value
			// already on the spec.
			if(!classUse.isNull("defaultalnvalue")) {
				this.setValue("alnvalue",classUse.getString("defaultalnvalue"),11L);
			}
			if(!classUse.isNull("defaultnumvalue")) {
				this.setValue("numvalue",classUse.getDouble("defaultnumvalue"),11L);  
			}
			if(!classUse.isNull("defaulttablevalue")) {
				this.setValue("tablevalue",classUse.getString("defaulttablevalue"),11L);
			}			
		}  
	 }
	
	 /**
	  * Returns the owner's use-with record only when its useindesc flag is set; a missing record
	  * and a cleared flag both give null.
	  */
	 public MboRemote canGenerateDesc() throws MXException, RemoteException {
		MboRemote classUse = null;
		classUse = getClassSpecUseWith(this.getOwner());
		
		if(classUse != null && classUse.getBoolean("useindesc")) {
			return classUse;
		}
		return null;
	 }
	
	 /**
	  * Walks the asset or location spec set by index until getMbo returns null. Rows flagged
	  * ITEMSPECVALCHANGED are skipped so that values changed on the asset or location itself are
	  * kept. For each other row, the asset (by assetnum and siteid) or location (by location and
	  * siteid) is loaded. The row is updated only when that record belongs to this spec's item.
	  */
	 private void updateRotatingSpecs(MboSetRemote specSet) throws MXException, RemoteException {
		 for(int i = 0; true; i++) {
		 	SpecificationMbo specMbo = (SpecificationMbo)specSet.getMbo(i);
		 	if(specMbo == null) {
		 		break;
		 	}
		 	if(specMbo.getBoolean("ITEMSPECVALCHANGED")) {
        		continue;
		 	}
        	// Reset for every row, so a spec that is neither an asset nor a location spec leaves
        	// itmNum null and fails the match below.
        	String itmNum = null, itemSetId = null;
        	MboRemote assetDesc = null;
        	String mboSetNametoUpdate = null;
        	String keyAttribute = null;
        	if (specMbo instanceof AssetSpecRemote) {
        		SqlFormat sqf = new SqlFormat(specMbo, "assetnum=:1 and siteid=:2");
				sqf.setObject(1, "ASSET", "ASSETNUM", specMbo.getString("assetnum"));
				sqf.setObject(2, "ASSET", "SITEID", specMbo.getString("siteid"));	
        		MboSetRemote assetDescSet = (((MboSet)this.getThisMboSet()).getSharedMboSet("ASSET", sqf.format())); 
				// The shared set is owned by the spec row being examined, so the record fetched
				// from it is read in that row's context.
				assetDescSet.setOwner(specMbo);
				assetDesc = assetDescSet.getMbo(0);
				if(assetDesc != null) {
        			itmNum = assetDesc.getString("itemnum");
        			itemSetId = assetDesc.getString("itemSetId");
				}
				mboSetNametoUpdate	= "ASSETSPECCLASS";    		
				keyAttribute = "assetnum";
        	
        	} else if (specMbo instanceof LocationSpecRemote) {
				SqlFormat sqf = new SqlFormat(specMbo, "location=:1 and siteid=:2");
				sqf.setObject(1, "LOCATIONS", "LOCATION", specMbo.getString("location"));
				sqf.setObject(2, "LOCATIONS", "SITEID", specMbo.getString("siteid"));	
				MboSetRemote assetDescSet = (((MboSet)this.getThisMboSet()).getSharedMboSet("LOCATIONS", sqf.format()));
				assetDescSet.setOwner(specMbo);
				assetDesc = assetDescSet.getMbo(0);
				if(assetDesc != null) {
					// Locations only supply itemnum; itemSetId stays null, which the match below
					// accepts.
					itmNum = assetDesc.getString("itemnum");
				}
				mboSetNametoUpdate	= "LOCATIONSPECCLASS";
				keyAttribute = "location";
 
			} 
			// Requires a non-empty itemnum equal to this spec's, and an itemsetid that is empty or
			// equal. For example, an asset with a blank itemnum is never updated, while an asset
			// with this itemnum and no itemsetid is.
			if(itmNum != null && !itmNum.equals("") && itmNum.equals(getString("itemnum")) &&	(itemSetId == null || itemSetId.equals("")  || itemSetId.equals(getString("itemSetId")))) 
			{	
				// Only the value column that matches the spec's data type is copied, and only if
				// this spec's own value was modified, so a changed alnvalue on a NUMERIC spec
				// copies nothing.
				if(specMbo.getDataType().equals("ALN") && getMboValue("alnvalue").isModified()) {
					// The row to change is looked up again in the asset's or location's own
					// related spec set rather than changed through specMbo, so the edit goes
					// through that record's set.
					MboSetRemote mboSetToUpdate = assetDesc.getMboSet(mboSetNametoUpdate);
					MboRemote theSpecMboToUpdate = getSpecToUpdate(mboSetToUpdate, specMbo, keyAttribute);
            		theSpecMboToUpdate.setValue("alnvalue", this.getString("alnvalue"), NOACCESSCHECK);
					((SpecificationMbo)theSpecMboToUpdate).setCopyValueChanged(false);
            		assetDesc.setValue("description",assetDesc.getString("description"));	
                                                     		
            	} else if(specMbo.getDataType().equals("NUMERIC") && getMboValue("numvalue").isModified()) {
					MboSetRemote mboSetToUpdate = assetDesc.getMboSet(mboSetNametoUpdate);
					MboRemote theSpecMboToUpdate = getSpecToUpdate(mboSetToUpdate, specMbo, keyAttribute);
					theSpecMboToUpdate.setValue("numvalue", this.getDouble("numvalue"), NOACCESSCHECK);
               		((SpecificationMbo)theSpecMboToUpdate).setCopyValueChanged(false);
               		assetDesc.setValue("description",assetDesc.getString("description"));	
            	 }
		    } 
		}
	 }
	
	/**
	 * Linear scan that returns the first row matching on the key attribute (assetnum or location),
	 * classstructureid, assetattrid and siteid, or null when the set runs out.
	 */
	private MboRemote getSpecToUpdate(MboSetRemote mboSetToUpdate, MboRemote mbo, String keyAttribute) throws MXException, RemoteException {
		for(int i = 0; true; i++) {
			MboRemote specToUpdate = mboSetToUpdate.getMbo(i);
			if(specToUpdate == null) {
				break;
			}
			if(specToUpdate.getString(keyAttribute).equals(mbo.getString(keyAttribute)) && specToUpdate.getString("classstructureid").equals(mbo.getString("classstructureid")) && specToUpdate.getString("assetattrid").equals(mbo.getString("assetattrid")) && specToUpdate.getString("siteid").equals(mbo.getString("siteid"))) {
				return specToUpdate;
			}
		}
		return null;
	}

    /**
     * Deletion is allowed only under an owner based on ITEM or CLASSSPEC; with no owner, or any
     * other owner, it fails with noDeleteItemSpec.
     */
    public void canDelete() throws MXException,RemoteException
    {
      MboRemote owner = this.getOwner();

      if (owner == null || (!owner.isBasedOn("ITEM") && !owner.isBasedOn("CLASSSPEC")))
	{
           throw new MXApplicationException("item", "noDeleteItemSpec");
	}

    }

	/**
	 * New or deleted rows and changed existing rows take separate paths. The early return stops
	 * value propagation from running for inserts and deletes. A new spec only builds asset inserts
	 * when its owner is an existing rotating item and classstructureid was modified.
	 */
	public void save() throws MXException,RemoteException
	{
		if(toBeAdded() || toBeDeleted()) 
		{
			MboRemote owner = this.getOwner();
			if( this.toBeAdded() && owner != null && owner instanceof ItemRemote && !owner.toBeAdded()) {
				if(owner.getBoolean("rotating")) {
					MboValue classMbv = this.getMboValue("classstructureid");
					if (classMbv.isModified())
					{
         				// The assetspec statement is built before the history statement, because
         				// the history insert selects from the assetspec rows the first statement
         				// creates.
         				prepareInsertAssetSpec();
         				prepareInsertAssetSpecHist();
					}
				}
			}
        	super.save();
	        return;
 		}
       // Uses this spec's own rotating flag, which add and addDetailInfor copy from the item.
       if(getBoolean("rotating")) {
       		String dataType = getDataType();
     		if (dataType.equals("ALN") && getMboValue("alnvalue").isModified() || 
     			dataType.equals("NUMERIC") && getMboValue("numvalue").isModified()) {
    	
			   // Asset specs and location specs are both brought in line with the new value.
			   updateRotatingSpecs(this.getMboSet("ROTATINGASSETSPEC"));
           	   updateRotatingSpecs(this.getMboSet("ROTATINGLOCATIONSPEC"));   
       	 	}
       }
       super.save();
 	}

	private static void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		isHashSetLoaded = true;		
		skipFieldCopy.add("ITEMNUM");
		skipFieldCopy.add("ITEMSETID");
		skipFieldCopy.add("CHANGEDATE");
		skipFieldCopy.add("CHANGEBY");
	}

	/**
	 * Returns true for ITEMNUM, ITEMSETID, CHANGEDATE and CHANGEBY. The name from getName is
	 * compared exactly against these upper-case entries.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if (!isHashSetLoaded)
			loadSkipFieldCopyHashSet();
		return skipFieldCopy.contains(mvi.getName());
	}

	/**
	 * Any change to the spec also flags its owner as modified.
	 */
	public void modify() throws MXException, RemoteException {
		if(this.getOwner()!= null) {
			((Mbo)this.getOwner()).setModified(true);		
		}
	}
	
	/**
	 * Builds one INSERT ... SELECT that creates an assetspec row for every asset with this itemnum
	 * and itemsetid. Each row is marked inheritedfromitem=1 and itemspecvalchanged=0, with
	 * continuous and linearassetspecid set to 0. Oracle and DB2 take the id from assetspecseq; SQL
	 * Server adds assetuid to the maxreserved value of ASSETSPEC in maxsequence.
	 */
	protected void prepareInsertAssetSpec() throws MXException, RemoteException {
    	//only for new specs that are not marked for deletion
    	if (toBeAdded() && !toBeDeleted())
		{
			String insert = null;
			String mroDBType = this.getDBType();
		    
			//pick the value column that is set
			String valueAttribute = "alnvalue";
			// Only one value column is written. numvalue wins, then tablevalue, and alnvalue is
			// the fallback, so a spec with both numvalue and tablevalue set inserts numvalue only.
			if (!isNull("numvalue"))
			  valueAttribute = "numvalue"; 
			else if (!isNull("tablevalue"))
			  valueAttribute = "tablevalue"; 
			
			if(mroDBType.equalsIgnoreCase("ORACLE")) {
				insert = "insert into assetspec(assetnum,assetattrid,classstructureid,section,orgid,siteid,measureunitid," + valueAttribute +
						",inheritedfromitem,itemspecvalchanged," +
						"changedate,changeby,displaysequence,mandatory,continuous,linearassetspecid,assetspecid)" +
						"select assetnum,:1,:2,:3,orgid,siteid,:4,:5,1,0,:6,:7,:8,:9,0,0,assetspecseq.nextval" +
						" from asset where itemnum=:10 and itemsetid = :11";
			} else if (mroDBType.equalsIgnoreCase("DB2")) {
				insert = "insert into assetspec(assetnum,assetattrid,classstructureid,section,orgid,siteid,measureunitid," + valueAttribute +
						",inheritedfromitem,itemspecvalchanged," +
						"changedate,changeby,displaysequence,mandatory,continuous,linearassetspecid,assetspecid)" +
						"select assetnum,:1,:2,:3,orgid,siteid,:4,:5,1,0,:6,:7,:8,:9,0,0,nextval for assetspecseq" +
						" from asset where itemnum=:10 and itemsetid = :11";
			} else if (mroDBType.equalsIgnoreCase("SQLSERVER")) {
			    insert = "insert into assetspec(assetnum,assetattrid,classstructureid,section,orgid,siteid,measureunitid," + valueAttribute +
					",inheritedfromitem,itemspecvalchanged," +
					"changedate,changeby,displaysequence,mandatory,continuous,linearassetspecid,assetspecid)" +
					"select assetnum,:1,:2,:3,orgid,siteid,:4,:5,1,0,:6,:7,:8,:9,0,0,assetuid + (select maxreserved from maxsequence where tbname='ASSETSPEC')"+
					" from asset where itemnum=:10 and itemsetid = :11"; 
			}

			//unknown database type: nothing to prepare
			if (insert == null)
				return;

			// Binds the placeholders :1 to :11 and returns the finished SQL text.
			insert = doSetObject(insert, valueAttribute);  			

    		ItemSpecSet itemSpecSet = (ItemSpecSet)this.getThisMboSet();
			itemSpecSet.storeSpecInsertStatement(insert);
			// For SQL Server the table name is stored as an extra entry after the statement.
			if (mroDBType.equalsIgnoreCase("SQLSERVER")) {
				itemSpecSet.storeSpecInsertStatement("ASSETSPEC"); 
			}
		}
	}

    /**
     * Copies the assetspec rows for this class, attribute and item into assetspechist, joining
     * asset on assetnum and siteid. createddate is taken from the same changedate as changedate.
     * The id comes from assetspechistseq, or on SQL Server from assetspecid plus the maxreserved
     * value of ASSETSPECHIST.
     */
    protected void prepareInsertAssetSpecHist() throws MXException, RemoteException
	{
		//only for new specs that are not marked for deletion
		if (toBeAdded() && !toBeDeleted())
		{
			String insert = null;
			String mroDBType = this.getDBType();
			//pick the value column that is set
			String valueAttribute = "alnvalue";
			if (!isNull("numvalue"))
			  valueAttribute = "numvalue"; 
			else if (!isNull("tablevalue"))
			  valueAttribute = "tablevalue"; 

			if(mroDBType.equalsIgnoreCase("ORACLE")) {
				insert = "insert into assetspechist(assetnum,assetattrid,classstructureid,section,orgid,siteid," +
						"measureunitid," + valueAttribute + "," +
						"changedate,createddate,changeby,displaysequence,mandatory,continuous,assetspecid,assetspechistid)" + 
						" select a.assetnum,a.assetattrid,a.classstructureid,a.section,a.orgid,a.siteid,a.measureunitid,:1," +
						" a.changedate,a.changedate,a.changeby," +
						"a.displaysequence,a.mandatory,a.continuous,a.assetspecid,assetspechistseq.nextval" +
						" from assetspec a,asset b where a.classstructureid=:2 and a.assetattrid=:3" +
						" and a.assetnum=b.assetnum and a.siteid=b.siteid" +
						" and b.itemnum = :4 and b.itemsetid=:5";
			} else if (mroDBType.equalsIgnoreCase("DB2")) {
				insert = "insert into assetspechist(assetnum,assetattrid,classstructureid,section,orgid,siteid," +
						"measureunitid," + valueAttribute + "," + 
						"changedate,createddate,changeby,displaysequence,mandatory,continuous,assetspecid,assetspechistid)" + 
						" select a.assetnum,a.assetattrid,a.classstructureid,a.section,a.orgid,a.siteid,a.measureunitid,:1," +
						" a.changedate,a.changedate,a.changeby," +
						"a.displaysequence,a.mandatory,a.continuous,a.assetspecid,nextval for assetspechistseq" + 
						" from assetspec a,asset b where a.classstructureid=:2 and a.assetattrid=:3" +
						" and a.assetnum=b.assetnum and a.siteid=b.siteid" +
						" and b.itemnum = :4 and b.itemsetid=:5";
			} else if (mroDBType.equalsIgnoreCase("SQLSERVER")) {
			    insert = "insert into assetspechist(assetnum,assetattrid,classstructureid,section,orgid,siteid," +
					"measureunitid," + valueAttribute + "," +
					"changedate,createddate,changeby,displaysequence,mandatory,continuous,assetspecid,assetspechistid)" +
					" select a.assetnum,a.assetattrid,a.classstructureid,a.section,a.orgid,a.siteid,a.measureunitid,:1," +
					" a.changedate,a.changedate,a.changeby," +
					"a.displaysequence,a.mandatory,a.continuous,a.assetspecid,a.assetspecid + (select maxreserved from maxsequence where tbname='ASSETSPECHIST')" +
					" from assetspec a,asset b where a.classstructureid=:2 and a.assetattrid=:3" +
					" and a.assetnum=b.assetnum and a.siteid=b.siteid "+
					" and b.itemnum = :4 and b.itemsetid=:5"; 
			}

			//unknown database type: nothing to prepare
			if (insert == null)
				return;
				
			// Binds :1 to the chosen value column, typed the same way as in doSetObject, and :2 to
			// :5 to the class, attribute and item keys that select the assetspec rows.
			SqlFormat sqf = new SqlFormat(this.getUserInfo(), insert);
			if ( valueAttribute.equalsIgnoreCase("alnvalue"))
					sqf.setObject(1, "CLASSSPECUSEWITH", "DEFAULTALNVALUE", this.getString("alnvalue"));
			else if ( valueAttribute.equalsIgnoreCase("tablevalue"))  
				   sqf.setObject(1, "CLASSSPECUSEWITH", "DEFAULTTABLEVALUE", this.getString("tablevalue"));
			else
				   sqf.setDouble(1, this.getDouble("numvalue"));	
			sqf.setObject(2, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", this.getString("classstructureid"));
			sqf.setObject(3, "ASSETATTRIBUTE", "ASSETATTRID", this.getString("assetattrid"));
			
			sqf.setObject(4, "ITEM", "ITEMNUM", this.getString("itemnum"));
    		sqf.setObject(5, "ITEM", "ITEMSETID", this.getString("itemsetid"));			
			
			insert =  sqf.format();              
			
    		//register the insert statement with the set
    		ItemSpecSet itemSpecSet = (ItemSpecSet)this.getThisMboSet();
			itemSpecSet.storeSpecInsertStatement(insert);
			if (mroDBType.equalsIgnoreCase("SQLSERVER")) {
				itemSpecSet.storeSpecInsertStatement("ASSETSPECHIST");
			}
		}
	}
	
	
	/**
	 * Maps the database product name, upper-cased, to ORACLE, SQLSERVER (any name containing
	 * MICROSOFT), DB2 or UNKNOWN. The checks run in that order; UNKNOWN makes both prepare methods
	 * store nothing.
	 */
	private String getDBType() throws RemoteException, MXException {
		String mroDBType = MXServer.getMXServer().getDatabaseProductName();
		mroDBType = mroDBType.toUpperCase();
		if (mroDBType != null) {
			if( mroDBType.indexOf("ORACLE") >= 0 ) {
				mroDBType = "ORACLE";
			}
			else if( mroDBType.indexOf("MICROSOFT") >= 0 ) {
				mroDBType = "SQLSERVER";
			}
			else if( mroDBType.indexOf("DB2") >= 0 ) {
				mroDBType = "DB2";
			}
			else {
				mroDBType = "UNKNOWN";
			}
		} else {
			mroDBType = "UNKNOWN";
		}
		return mroDBType;
	}

	/**
	 * Binds the assetspec insert in placeholder order. :1 to :4 take the attribute, class, section
	 * and unit. :5 takes the chosen value, as text or as a double. :6 and :7 take the server date
	 * and user name, and :8 and :9 take displaysequence and mandatory as ints. :10 and :11 take
	 * the item keys that pick the assets.
	 */
	private String doSetObject(String insert, String valueAttribute )
		throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this.getUserInfo(), insert);
		sqf.setObject(1, "CLASSSPEC", "ASSETATTRID", this.getString("assetattrid"));
		sqf.setObject(2, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", this.getString("classstructureid"));
		sqf.setObject(3, "CLASSSPEC", "SECTION", this.getString("section"));
		sqf.setObject(4, "CLASSSPEC", "MEASUREUNITID", this.getString("measureunitid"));

		if ( valueAttribute.equalsIgnoreCase("alnvalue"))
				sqf.setObject(5, "CLASSSPECUSEWITH", "DEFAULTALNVALUE", this.getString("alnvalue"));
		 else if ( valueAttribute.equalsIgnoreCase("tablevalue"))  
			    sqf.setObject(5, "CLASSSPECUSEWITH", "DEFAULTTABLEVALUE", this.getString("tablevalue"));
		 else
		 	sqf.setDouble(5, this.getDouble("numvalue"));
		 	
		java.util.Date currentDate = null; 	
		currentDate = ((AppService)this.getMboServer()).getMXServer().getDate();
		String changeBy = getUserInfo().getUserName();
		sqf.setTimestamp(6, currentDate);
		sqf.setObject(7, "PERSON", "PERSONID", changeBy);
		
		sqf.setInt(8, this.getInt("displaysequence"));
		sqf.setInt(9, this.getInt("mandatory"));
		
		sqf.setObject(10, "ITEM", "ITEMNUM", this.getString("itemnum"));
		sqf.setObject(11, "ITEM", "ITEMSETID", this.getString("itemsetid"));
		return sqf.format();
	}
}
