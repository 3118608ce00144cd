/*
 * Specification value attached to a configuration item, with history kept in CISPECHIS. When added
 * under a CI or another CISpec, it copies the owner's identity fields, appends itself at the end
 * of the display order, and stamps the change date and user. Save opens a history row for new
 * values, and ends the current row when the value is deleted. When a tracked field changes, save
 * ends the current row and opens a new one. History is not touched when the owning CI is being
 * deleted. A static set shared by all instances lists fields to leave out when a record is copied.
 */
package psdi.app.ci;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.AppService;
import psdi.util.MXException;

public class CISpec extends SpecificationMbo implements CISpecRemote
{   
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	private static boolean  isHashSetLoaded = false;

    public CISpec(MboSet ms) throws MXException, RemoteException
    {
        super(ms);      
    }   
    
	@Override
	public void add()  throws MXException, RemoteException {
		MboRemote owner = getOwner();
		// Owner fields are copied only for CI or CISpec owners. For any other owner, only the
		// change stamp is set.
		if ((owner!= null) && (owner instanceof CI || owner instanceof CISpec)) {
			this.setValue("cinum", owner.getString("cinum"), 11L);
			// Appends after the highest display sequence in this set. For example, if the largest
			// is 3, the new row gets 4.
			this.setValue("displaysequence", (int) getThisMboSet().max("displaysequence")+1, 11L);
			this.setValue("refobjectid", owner.getString("ciid"), 11L);
			this.setValue("refobjectname", owner.getName(), 11L);
			this.setValue("classstructureid", owner.getString("classstructureid"), 11L);
		}
		
		Date systemDate = ((AppService)getMboServer()).getMXServer().getDate();
		this.setValue("CHANGEDATE", systemDate, 11L);
		this.setValue("CHANGEBY", getUserInfo().getUserName(), 11L);
		
	}
	
	/**
	 * The flag is set before the names are added. The set is static, so it is filled once for all
	 * instances.
	 */
	static protected void loadSkipFieldCopyHashSet() {
		isHashSetLoaded = true;
		
		skipFieldCopy.add("CINUM"); //CI->CISPEC->CINUM
		skipFieldCopy.add("REFOBJECTID"); //CI->CISPEC->REFOBJECTID
		skipFieldCopy.add("CHANGEDATE"); //CI->CISPEC->CHANGEDATE
		skipFieldCopy.add("CHANGEBY"); //CI->CISPEC->CHANGEBY		
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, 
                   MXException
	{
		if (isHashSetLoaded == false) {
			loadSkipFieldCopyHashSet();
		}
		// The match is case-sensitive against the upper-case names above. CINUM, REFOBJECTID,
		// CHANGEDATE and CHANGEBY are not copied.
		return skipFieldCopy.contains(mvi.getName());
	}	

	@Override
	public void save()
	throws MXException, RemoteException
	{
		// While the owning CI is being deleted, the history bookkeeping is skipped and the record
		// is just saved.
		if ((getOwner() != null) && (getOwner() instanceof CI) && (getOwner().toBeDeleted()))
		{	
			super.save();
			return;
		}	
		
		if (toBeAdded())
		{
			MboSetRemote ciSpecHisSet = getMboSet("CISPECHIS");
	        ciSpecHisSet.add(2L);
		}
		else
		{
			MboSetRemote ciSpecHisSet = getMboSet("CISPECHIS");
			if (!ciSpecHisSet.isEmpty())
			{								
				Date systemDate = ((AppService)getMboServer()).getMXServer().getDate();
				// A deletion only ends the current (first) history row. A tracked change ends it
				// and adds a new one.
				if (toBeDeleted())
				{
					ciSpecHisSet.getMbo(0).setValue("enddate", systemDate, 11L);
				}
			    else if (isCISpecModified()) {
			    	ciSpecHisSet.getMbo(0).setValue("enddate", systemDate, 11L);
			        ciSpecHisSet.add(2L);					
			     }

			}
		}
		
        super.save();		
	}
	
	   /**
	    * True only when the record is modified and at least one of the fields alnvalue, numvalue,
	    * measureunitid, tablevalue or section differs from its initial value. The comparison
	    * ignores case, so changing "abc" to "ABC" does not count as a change and no new history
	    * row is written.
	    */
	   protected boolean isCISpecModified() throws MXException, RemoteException{  
	        String initialALNValue = getMboValue("alnvalue").getInitialValue().asString();
	        String initialNumValue = getMboValue("numvalue").getInitialValue().asString();
	        String initialMeasureUnitID = getMboValue("measureunitid").getInitialValue().asString();
	        String initialTableValue = getMboValue("tablevalue").getInitialValue().asString();
	        String initialSection = getMboValue("section").getInitialValue().asString();
	           
	        if (isModified() == true &&
	            (!(this.getString("alnvalue").equalsIgnoreCase(initialALNValue)) ||
	             !(this.getString("numvalue").equalsIgnoreCase(initialNumValue)) ||
	             !(this.getString("measureunitid").equalsIgnoreCase(initialMeasureUnitID)) ||
	             !(this.getString("tablevalue").equalsIgnoreCase(initialTableValue)) ||
	             !(this.getString("section").equalsIgnoreCase(initialSection)))){
	            return true;    
	        }
	        return false;
	    }	
	
}
