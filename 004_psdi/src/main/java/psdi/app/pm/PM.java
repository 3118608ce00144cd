package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.common.AncMbo;
import psdi.app.jobplan.JobMaterial;
import psdi.app.jobplan.JobPlan;
import psdi.app.meter.DeployedMeter;
import psdi.app.workorder.WO;
import psdi.app.workorder.WOMeterRemote;
import psdi.app.workorder.WOMeterSetRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOServiceRemote;
import psdi.app.workorder.WOSet;
import psdi.mbo.LinkedMboRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.workflow.WorkFlowServiceRemote;

public class PM extends StatefulMbo implements PMRemote, LinkedMboRemote, AncMbo
{
	public PM(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
		String[] alwaysReadOnly = {"lastcompdate", "laststartdate", "jpseqinuse", "haschildren", "erlstwogendate"};
		// 7L is the flag value used here to make these fields read only.
		setFieldFlag(alwaysReadOnly, 7L, true);
		//Sets JPINCLUDECLASSLESS to true when it has no default value
		try
		{
			// The value is set only when the field has no default value.
			if (getMboValue("JPINCLUDECLASSLESS").getDefault() == null)
				setValue("JPINCLUDECLASSLESS",true,2L);
		}
		catch (RemoteException e)
		{
		}
	}

	/**
     * method to set the default values
     *
     * @throws MXException, RemoteException
     */
	public void add() throws MXException, RemoteException
	{
		//Make the site read only
		setFieldFlag("siteid", 7L, true);
		//Sets default value "false"  to any field
		setValue("OverrideMasterUpd",false,11L);
		setValue("HasChildren",false,11L);
		setValue("JpSeqInUse",false,11L);
		//Sets default value wossch to wo status
		if(getMboValue("wostatus").getDefault() == null || (getMboValue("wostatus").getDefault()).equals(""))
		{
			// The default work order status is used only when no default is given or it is empty.
			setValue("WOStatus", (getTranslator()).toExternalDefaultValue("wostatus", "WSCH", this), 11L);
		}
		// A sub PM made under a master keeps the status the master gives it; others start as
		// DRAFT.
		if (!inChildSubSet())
		//Sets default value DRAFT to status
		setValue("Status", (getTranslator()).toExternalDefaultValue("pmstatus", "DRAFT", this), 11L);
		setValue("UseFrequency",true,11L);
		//Sets default value Days to frequnit
		setValue("FreqUnit", (getTranslator()).toExternalDefaultValue("frequnit", "DAYS", this), 11L);
		setValue("AdjNextDue",false,11L);
		setValue("ChangeBy", getUserInfo().getUserName(),11L);
		setValue("ChangeDate",((AppService)getMboServer()).getMXServer().getDate(),11L);
		setValue("PmActMeter",false,11L);
		setValue("PMAssetWogen",false,11L);
		//sets default value of storelocsite
		setValue("StoreLocSite",getString("siteid") ,11L);
		if(inChildSubSet())
		{
			// A PM added under a master takes the master as its parent and copies its
			// parentchgsstatus.
			setValue("parent", getOwner().getString("pmnum"), 11L);
			setValue("parentchgsstatus", getOwner().getBoolean("parentchgsstatus"), 11L);
		}
	}

	/**
	 * Records the change date and the changing user the first time this PM is modified.
	 */
	boolean isModified = false;
	public void modify() throws MXException, RemoteException
	{
		// The flag holds for this object only, so change date and user are set once however many
		// fields change.
		if (!isModified)
		{
			isModified = true;
			setValue("changedate", MXServer.getMXServer().getDate(),2L);
			setValue("changeby", getUserInfo().getUserName(),2L);
		}
	}

    /** Overrides the method to check validation and throw exception if not the case
     * method to check PM can Delete
     *
     * @throws MXException,RemoteException
     */
	public void canDelete() throws MXException, RemoteException
	{
		// A sub PM reached through its master is only taken out of that set, so the master's
		// checks are not run.
		if (inChildSubSet())
			return;	// Do not do validation as the delete is not for the master
		// can't delete a PM that has measure point references
		MboSetRemote measurePointSet = getMboSet("MEASUREPOINT");
		if (!measurePointSet.isEmpty())
			throw new MXApplicationException("PM", "refMesurePoint");
		// can't delete a PM that has open work orders
		MboSetRemote woSet = getMboSet("$workorder123", "WORKORDER", "pmnum=:pmnum and historyflag = :no and siteid=:siteid");
		if (!woSet.isEmpty())
			throw new MXApplicationException("PM", "OpenWoForPM");
		// A PM with a parent or with children is in a hierarchy and cannot be deleted on its own.
		if (isNull("parent") && !getBoolean("haschildren"))
			return;
		throw new MXApplicationException("PM", "BelongToHierarchy");
	}

	/**
	* Deletes this PM and its sequence, meter and season records.
	*/
	public void delete(long modifier) throws MXException,RemoteException {
		if (inChildSubSet())
		{
			// The child set only drops the link; its sequence, meter and season rows stay.
			super.delete(modifier);
		}
		else
		{
			super.delete(modifier);
			getMboSet("PMSEQUENCE").deleteAll(2L);
			getMboSet("PMMETER").deleteAll(2L);
			getMboSet("PMSEASONS").deleteAll(2L);
		}
	}

	// status values
	private String ACTIVE = "ACTIVE";
	private String INACTIVE = "INACTIVE";
	private String DRAFT = "DRAFT";

	/**
	 * Change the status of this object to <code>status</code>
	 * @param status The new status the object will have.
	 * @param rollToAllChildren Whether the status is rolled down to the children.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void changeStatus(String status, boolean rollToAllChildren) throws MXException, RemoteException
	{
		changeStatus(status, rollToAllChildren, null);
	}

	//Activating checks the parent and the asset or location first.
	//Deactivating a PM with children asks the user whether to roll the status down to the children.
	public void changeStatus(String status, boolean rollToAllChildren, Hashtable changedStatusPMs) throws MXException,RemoteException
	{
		MboSet thisMboSet = (MboSet)getThisMboSet();

		MXException caughtException = null;
		// hasexception is cleared first and set when a check or the change fails, and that holds
		// back the success message.
		hasexception = false;
		String internalStatus;
		Object[] params = {getString("pmnum"), status};

		internalStatus = getTranslator().toInternalString("PMSTATUS", status);

		//activate a pm or pm hierarchy.
		if (internalStatus.equalsIgnoreCase(ACTIVE) || internalStatus.equalsIgnoreCase(DRAFT))
		{
			try
			{
				//Assets and/or location condition check
				if(hasParents())
				{
					checkParentActive(status);
				}
				checkAssetOrLocationActive(internalStatus);

				// The table of handled PMs stops a PM from having its status changed twice when it
				// can be reached by more than one path in a hierarchy.
				if ( changedStatusPMs == null || !changedStatusPMs.containsKey(getString("pmnum")) )	// if no hash or still not in hash, process
				{
					super.changeStatus(status, null, "");
					if (changedStatusPMs != null)
						changedStatusPMs.put(getString("pmnum"), this);	// add this PM to the hash
				}
				//if it's a master pm, roll down to children
				if(rollToAllChildren && hasChildren()) 
				{
					changeChildrenStatus(status, rollToAllChildren, changedStatusPMs);
				}
			}
			catch (MXApplicationException mxe)
			{
				thisMboSet.addWarning(mxe);
				hasexception = true;
			}
			catch (Throwable t)
			{
				caughtException = new MXApplicationException("pm", "PMStatusChangeFailure", params, t);
				thisMboSet.addWarning(caughtException);
				hasexception = true;
			}
		} //change status to active over
		else //deactivate
		{
			if (changedStatusPMs == null || !changedStatusPMs.containsKey(getString("pmnum")))	// if no hash or still not in hash, process
			{
				super.changeStatus(status, null, "");
				if (changedStatusPMs != null)
					changedStatusPMs.put(getString("pmnum"), this);	// add this PM to the hash
			}
			UserInfo userInfo = getUserInfo();  

			if (hasChildren())
			{
				if (userInfo.isInteractive())
				{
				    // -1 means the user has not answered yet; throwing here asks the question and
				    // the call comes again with the answer; only answer 2 rolls down to the
				    // children.
				    int userInput = MXApplicationYesNoCancelException.getUserInput("ChangePMStatus", MXServer.getMXServer(), userInfo);
				    switch(userInput)
				    {
				    case -1:	// no answer yet, ask the user
				    	throw new MXApplicationYesNoCancelException("ChangePMStatus", "pm", "InactivePMHier");
				    case 2:
						changeChildrenStatus(status, rollToAllChildren, changedStatusPMs);
						break;
				    }
				}
			}
			else
			{
				// A PM with no children has an empty CHILDREN set, so this returns at once.
				changeChildrenStatus(status, rollToAllChildren, changedStatusPMs);
			}
		}

		if (!hasexception)
		{
			MboRemote owner = thisMboSet.getOwner();
			// No success message is given when the change comes from an asset status change.
			if ( owner == null || ( owner!=null && !(owner instanceof AssetRemote) ) )	// Don't fire success message if generated by PM change in asset status
				thisMboSet.addWarning(new MXApplicationException("pm", "PMStatusChangeSuccess", params));
		}
	}

	//Set when a status change failed
	boolean hasexception = false;

	public final static String GENERATING_WORK = "PM.GeneratingWork";
	//Checks if the parents are active
	private void checkParentActive(String status) throws MXException, RemoteException {
		MboRemote parent = null;

		// First look for a parent mbo via a PMSet/PM relationship.
		MboRemote owner = getOwner();
		if (owner != null && owner instanceof PMRemote) {
			parent = owner;
		}
		else {
			MboSetRemote mboSet = getParents();
			parent = mboSet.getMbo(0);
		}
		if (parent != null) {

			String parentStatus = getTranslator().toInternalString("PMSTATUS",parent.getString("status"));
			String currentStatus = getTranslator().toInternalString("PMSTATUS",status);

			// An inactive parent blocks both ACTIVE and DRAFT; a DRAFT parent only blocks ACTIVE.
			if (parentStatus.equalsIgnoreCase(INACTIVE) ||
			  (parentStatus.equalsIgnoreCase(DRAFT) && currentStatus.equalsIgnoreCase(ACTIVE))) {
				Object[] param = {status,getString("pmnum"), parent.getString("pmnum"), parent.getString("status")};
				hasexception = true;
				throw new MXApplicationException("PM", "CannotChangeStatusToActive", param);
			}

		}
	}

	//Checks if asset or location related to PM is active. Otherwise it can not be activated.
	private void checkAssetOrLocationActive(String status) throws MXException, RemoteException {

		MboRemote owner = getOwner();
		if (owner != null && owner instanceof AssetRemote) {
			AssetSetRemote assetSet = (AssetSetRemote)owner.getThisMboSet();
			// When an asset is being moved, the asset and location active checks are skipped.
			if (assetSet.getMoveAssetPageFlag()) {
				// Moving an asset.  No checking is necessary for the actual move, as the
				// current status can't be INACTIVE if we're here.  So just return.
				return;
			}
		}

		if (!isNull("assetnum")) {
			if (getMboSet("ACTIVEASSET").isEmpty()) {
				Object[] param = {status, getString("pmnum"), getString("assetnum")};
				throw new MXApplicationException("PM", "AssetNotActive", param);
			}
		}
		if (!isNull("location")) {
			if (getMboSet("ACTIVELOC").isEmpty()) {
				Object[] param = {status, getString("pmnum"), getString("location")};
				throw new MXApplicationException("PM", "LocationNotActive", param);
			}
		}
	}

	/**
	 * Used to iterate through a set of subpms and change the status of
	 * each of these subpms to the status passed in.
	 */
	private void changeChildrenStatus(String status, boolean rollToAllChildren, Hashtable changedStatusPMs) throws MXException, RemoteException {
		PMSet pmChildrenSet = (PMSet)getMboSet("CHILDREN");
		if (pmChildrenSet.isEmpty()) {
			return;
		}
		if(rollToAllChildren)
		{
		//roll to all children
			int x = 0;
			for(PM child =(PM) pmChildrenSet.getMbo(x); child != null; child=(PM)pmChildrenSet.getMbo(x))
			{
				boolean duringSave = false;
				try
				{
					duringSave = true;
					child.changeStatus(status, rollToAllChildren, changedStatusPMs);
				}
				catch (Throwable t)
				{
					// duringSave is set before changeStatus is called, so a failing child adds a
					// warning here and the loop goes on to the next child.
					if(duringSave)
						pmChildrenSet.addWarning(new MXApplicationException("common", "statusChangeSave", t));
				}
				x++;
			}
		}

	}

   

   /** This function updates pm when a work order gets completed 
    *
    * @param completedWO the completed work order
    * @throws MXException, RemoteException
    * 
    */
	public void updateUponCompletion(MboRemote completedWO) throws MXException, RemoteException {
		setValue("LastCompDate", completedWO.getDate("actfinish"), 2L);
		if (!getBoolean("usetargetdate"))
		{
			// A zero frequency means no time-based next date after completion.
			if (getInt("frequency") == 0)
				setValueNull("nextdate", 2L);
			else
				setValue("NextDate", getNextDate(false), 2L);
			if (!isNull("assetnum")) {
				updateMeterValues("ASSETPMMETER", true);
			}
			else if (!isNull("location")) {
				updateMeterValues("LOCATIONPMMETER", true);
			}
		}
		// The finished work order records the PM's new next due date, which may be null.
		completedWO.setValue("PMNextDueDate", getDate("NextDate"), 2L);
	}

	/**This function adds the months passed in as a parameter and generates a date based on month and year 
    *
    * @param addMonths int fromDate Date 
    * @throws MXException, RemoteException
    * @return newDate Date
    */
	private Date addMonths(int addMonths, Date fromDate) throws MXException, RemoteException {
		GregorianCalendar cm = new GregorianCalendar();
		cm.setTime(fromDate);
		int fromDay = cm.get(Calendar.DATE);
		// Moving to the 1st before adding months stops Calendar from clamping or rolling the day
		// on its own; the day is put back afterwards.
		cm.set(Calendar.DATE, 1);	// set to 1st of month

		cm.add(Calendar.MONTH, addMonths);	// jump to the right month (and year)
		int resultingMonth = cm.get(Calendar.MONTH);

		// Adding fromDay-1 to the 1st can run past a short month; for example, Jan 31 plus one
		// month goes to Feb 1, then adds 30 days and lands in March.
		cm.add(Calendar.DATE, fromDay-1);	// jump to the right day

		// Steps back day by day until the month is the target month again, so Jan 31 plus one
		// month gives the last day of February.
		while (cm.get(Calendar.MONTH) != resultingMonth)
			cm.add(Calendar.DATE, -1);	// jump back to the end of resulting month

		return cm.getTime();
	}

	/** This function adds a specified number of years to a date 
      *
      * @param addYears int fromDate Date 
      * @return newDate Date
      */
	private Date addYears(int addYears, Date fromDate) {
		GregorianCalendar cy = new GregorianCalendar();
		cy.setTime(fromDate);
		// Calendar.MONTH is zero based, so month 2 is March; this test matches March 29th, not
		// February 29th, and only then is a day moved off the 29th stepped back.
		boolean fromLeapYearDay = (cy.get(Calendar.DATE) == 29) && (cy.get(Calendar.MONTH) == 2);

		cy.add(Calendar.YEAR, addYears);	// jump to the right year
		if (fromLeapYearDay)
			if (cy.get(Calendar.DATE) != 29)
				cy.add(Calendar.DATE, -1);	// the day moved off the 29th, step back one day

		return cy.getTime();
	}
	// modify next pm to cancelled wo due date
	public void updateUponCancellation(MboRemote cancelledWO) throws MXException, RemoteException {
		if (!getBoolean("UseTargetDate")) {
		    //if the PM counts from the completion date then
			if (isNull("lastcompdate")) {
			    //if this is the 1st time the PM is completed then set the nextdate to 
			    // the due date of the cancelledWO
			    setValue("nextdate", cancelledWO.getDate("PMDueDate"), 2L);
		    }
			else {
			    //if the PM has been completed atleast once previously then 
			    //set the next due date to last comletion date adding the frequmit to it
				setValue("NextDate", getNextDate(false), 2L);
		    }
		}
		cancelledWO.setValue("PMNextDueDate", getDate("NextDate"), 2L);
	}

   //This function adds a Date attribute to the frequnit passed as parameter and generates a new date
   //which is eq to the  nextdate to be set
   // This should only be used for time based calculations
   /** This function adds a date attribute to the frequnit and generates a new date 
    *
    * @param usenextdate bool 
    * @throws MXException, RemoteException
    * @return newDate Date
    */ 
	private Date getNextDate(boolean usenextdate) throws MXException, RemoteException
	{
		int frequency;
		String freqUnit;
		// A null or 0 frequency gives no next date.
		if (isNull("frequency") || getInt("frequency") == 0)
			return null;
		else
		{
			frequency = getInt("frequency");
			freqUnit = getTranslator().toInternalString("FREQUNIT", getString("frequnit"));
		}

		Date countFrom = null;
		if (usenextdate)
		{
			// With usenextdate, the count starts from ExtDate if it was adjusted, else from the
			// last start for target-date PMs, else from NextDate; the adjustment is then used up.
			if (getBoolean("AdjNextDue")) //extdate is used instead of nextdate
				countFrom = getDate("ExtDate");
			else if((getBoolean("UseTargetDate") == true))
			{
				countFrom = getDate("LastStartDate");
			}
			else
				countFrom = getDate("NextDate"); //if nextdate is being used

			setValueNull("ExtDate",2L);
			setValue("AdjNextDue",false,11L);
		}
		else if(getBoolean("UseTargetDate") == true)
		{
			countFrom = getDate("LastStartDate");
		}
		else	  //last completion date is being used as the reference date
			countFrom = getDate("LastCompDate");

		Date retDate = null;

		if (countFrom == null)
			return retDate;

		// A frequency unit other than these four gives null.
		if (freqUnit.equals("DAYS"))
		{
			Calendar c = Calendar.getInstance();
			c.setTime(countFrom);
			c.add(Calendar.DATE, frequency);
			retDate = c.getTime();
		}

		else if (freqUnit.equals("WEEKS"))
		{
			Calendar c = Calendar.getInstance();
			c.setTime(countFrom);
			c.add(Calendar.DATE, frequency * 7);
			retDate = c.getTime();
		}
		else if (freqUnit.equals("MONTHS"))
		{
			retDate = addMonths(frequency, countFrom);
		}
		else if (freqUnit.equals("YEARS"))
		{
			retDate = addYears(frequency, countFrom);
		}

		return retDate;
	}

	/** This function validates the PM before it is saved 
    *
    * @throws MXException, RemoteException
    */

	public void appValidate() throws MXException, RemoteException
	{
		if (inChildSubSet())
		{
			// A child PM marked for deletion from the master's set is brought back and only loses
			// its link to the parent.
			if (toBeDeleted())
			{ // undo the delete so the child PM is kept
				undelete(); // toBeDeleted() will now return false

				// With a hierarchy link the parent goes back to its first value; otherwise it is
				// cleared.
				if (hasHierarchyLink())
				{
					setValue("parent", getMboValue("parent").getInitialValue().asString(),
					  2L);
				}
				else
					setValueNull("parent", 2L);
			}
		}

		// A storeroom needs its site.
		if(!isNull("storeloc") && isNull("storelocsite"))
		{
			throw new MXApplicationException("pm", "NeedStoreroomSite");
		}

		super.appValidate();

		// At least one of GL account, asset, location or route must be given.
		if ((isNull("glaccount")) &&
		  (isNull("assetnum")) &&
		  (isNull("location")) &&
		  (isNull("route")))
		{
			throw new MXApplicationException("PM", "SelectAssetLocation");
		}

		getMboSet("PMSEQUENCE").validate();
		updateJpSeqInUse();

		// A sub PM gets its job plan again from the sequence in case a sequence row changed.
		if (getOwner() != null) //If this is a sub pm, refresh the jpnum from the sequence.
			copyNextJobPlan();
	}

	/** This function copies the job plan sequence from the master PM to a new PM before saving 
      *
      * @throws MXException, RemoteException
      */
	public void save() throws MXException, RemoteException
	{
		// Copy the pmsequence entries of the master PM to a new PM that has one
		try
		{
			// A new PM made from a master PM with no sequence of its own copies the master's
			// sequence rows before saving.
			if (toBeAdded() && !isNull("masterpm"))
			{
				MboSetRemote newPMSeqSet = getMboSet("PMSEQUENCE");

				if (newPMSeqSet.isEmpty())
				{
					MboSetRemote masterSeqSet = getMboSet("$pmsequence", "PMSEQUENCE", "pmnum = :masterpm and siteid=:siteid");
					MboRemote mbo=null;
					for (int xx=0; (mbo=masterSeqSet.getMbo(xx))!=null; xx++)
					{
						MboRemote newPMSeq = newPMSeqSet.add(2L);
						newPMSeq.setValue("pmnum", getString("pmnum"), 2L);
						newPMSeq.setValue("jpnum", (mbo.getString("jpnum")), 2L);
						newPMSeq.setValue("interval", mbo.getInt("interval"), 2L);
					}
				}
			}

			super.save();
		}
		catch (Throwable t)
		{
			// Any failure, including one from super.save, is wrapped as a save error.
			throw new MXApplicationException("pm", "SaveFailure", t);
		}
	}

	//generates the pmnum autokey for a new pm only
	public void generateAutoKey() throws RemoteException, MXException
	{
		// Only a new PM can get a new PM number.
		if (toBeAdded())
			getMboValue("pmnum").autoKey();
		else
		{
			Object[] param = {getName()};
			throw new MXAccessException("access", "CantGenAutoKey", param);
		}
	}

	private boolean wfEnabled = false;
	// this hashtable is used to keep track of all the workorders generated on a call to generateWO
	private Hashtable<String,PM> pmWOrkOrders;

    /** This function checks that work can be generated for this PM 
      *
      * @throws MXException, RemoteException
      */
	public void canGenerateWork() throws RemoteException, MXException
	{
		//Throw an exception if the PM is modified and not saved
		if(isModified())
		{
			Object[] param = {getString("PMNum")};
			throw new MXApplicationException("pm", "UnsavedNoGen", param);
		}
		//Throw an exception if the site is not active
		MboSetRemote siteSet = getMboSet("$$site", "SITE", "siteid=:siteid and orgid=:orgid");
		if(!siteSet.isEmpty())
		{
			boolean active = siteSet.getMbo(0).getBoolean("ACTIVE");
			Object[] param = {getString("siteid")};	
			if(!active)
				throw new MXApplicationException("access", "sitedisabled", param);
		}
		//Throw an exception if the asset or location is not ready
		if(!isNull("assetnum") || !isNull("location"))
		{
			Object params[] = {(getTranslator()).toExternalDefaultValue("LOCASSETSTATUS", "NOT READY", null), getString("PMNUM")};
			MboSetRemote asset = getMboSet("ASSETNOTREADY");
			MboSetRemote location = getMboSet("LOCATIONNOTREADY");
			// reset makes these sets read again so a status change in this transaction is seen.
			asset.reset();
			location.reset();

			if(!asset.isEmpty() || !location.isEmpty())
			{
				throw new MXApplicationException("pm", "NotReady", params);
			}
		}

		//Throw an exception if the master PM is not at the Top of a hierarchy
	 	if(getOwner() != null)
	 	{
			// A sub PM reached through its master must sit under a master that itself has no
			// owner, or generation is refused.
			if(!isNull("Parent") && getOwner().getOwner() == null)
			{
				Object[] param = {getString("PMNum")};	
				throw new MXApplicationException("pm", "NoTopNoGen", param);
			}
		}
		else if (!isNull("Parent"))
		{
			Object[] param = {getString("PMNum")};	
			throw new MXApplicationException("pm", "NoTopNoGen", param);
		}
		String internalValue = (getTranslator()).toInternalString("PMSTATUS" , getString("status"));
		if(!internalValue.equalsIgnoreCase(ACTIVE))
		{
						Object[] params={getString("pmnum"), (getString("pmnum"))};
						throw new MXApplicationException("PM", "InactivePMCannotGenerateWO",params);
		}
		PMSet owningSet = (PMSet)getThisMboSet();		
		// The workflow flag is kept here and later used to start workflows on the generated work
		// orders.
		wfEnabled = owningSet.checkWFEnabled();
	}

	public void generateWork(boolean useFreqCrit, int leadTime) throws RemoteException, MXException
	{
		canGenerateWork();
		try {
			wogen(useFreqCrit, leadTime, false);                                            
		}
		catch (Throwable t)
		{
			if (getMboLogger().isErrorEnabled())
				getMboLogger().error(t.getMessage(),t);
			throw new MXApplicationException("PM", "WogenFailure",t);
		}
	}

	public MboSetRemote calculateWork(boolean useFreqCrit, Date generateUntil)
			throws MXException, RemoteException
	{
		long millisecondsLeadTime = generateUntil.getTime() - MXServer.getMXServer().getDate().getTime();
		// Lead time is the number of whole days to generateUntil; 86400000 ms is one day, so 36
		// hours gives 1 day.
		int leadTime = (int)(millisecondsLeadTime / 86400000);
		return calcWork(useFreqCrit, leadTime);

	}
	public MboSetRemote calcWork(boolean useFreqCrit, int leadTime) throws RemoteException, MXException
	{
		canGenerateWork();
		MboSetRemote woInfoSet = wogen(useFreqCrit, leadTime, true);
		((WogenSetRemote)woInfoSet).giveRun();
		// giveRun is called before the empty check, so the set is given run numbers even when it
		// is empty.
		if (woInfoSet.isEmpty() ) 
			return null;
		return woInfoSet.getMbo(0).getMboSet("WOGENFORECAST");
	}

 	public boolean forecastFlag =false;
	// this is the workhorse function that handles the pm generation process
	private MboSetRemote wogen(boolean useFreqCrit, int leadTime, boolean forecast) throws RemoteException, MXException
	{
		PM topLevelPM = null;
		MboSetRemote pmHierSet = null;
		forecastFlag = forecast;
		pmNotActive = false;
		MboSetRemote woInfo = getMboServer().getMboSet("WOGEN",getUserInfo());


		// The bulletin board entry is removed in the finally block, so it never stays behind after
		// an error.
		MXServer.getBulletinBoard().post(GENERATING_WORK);
		boolean woCreated = false;
		try
		{
			do {
				//table setup

				pmHierSet = getMboSet("HIERARCHY");	// get all PMs in the hierarchy
			
				// Sorting by WOSequence sets the order of children in the hierarchy and so the
				// order of their work orders.
				pmHierSet.setOrderBy("WOSequence");	// to prioritize the newly generated WO's
														// we operate on them in order of WOSequnence
			
				topLevelPM = (PM)getTopLevelPM(pmHierSet);	// locate and fill in top of hierarchy and
															// all children for each item
	 
				Calendar scr = new GregorianCalendar();
				scr.add(Calendar.DATE, leadTime); //slackDate	current date + leadtime 
				Date slackDate = ((GregorianCalendar)scr).getTime();
			
				Date hierGenDate = null;

				hierGenDate = getHierGenDate(useFreqCrit, pmHierSet, woInfo, slackDate, woCreated );	// figure out next gen date

				if (hierGenDate == null)
				{
					break;
				}

				pmWOrkOrders = new Hashtable<String,PM>();

				topLevelPM.startCheckpoint();

				// When the PM is reached through a work order, that work order number becomes the
				// parent of the new top work order.
				if (getOwner()!=null)
				{
					if (getOwner().getOwner()!=null)
						topLevelPM.generateWorkOrderInformation(hierGenDate, forecast,woInfo, tempPriority,getOwner().getOwner().getString("wonum"),pmWOrkOrders);
					else if (getOwner()!=null && getOwner() instanceof WO)
						topLevelPM.generateWorkOrderInformation(hierGenDate, forecast,woInfo, tempPriority,getOwner().getString("wonum"),pmWOrkOrders);
				}
				else if ( topLevelPM == null )
				{
					generateWorkOrderInformation(hierGenDate,forecast, woInfo,tempPriority,null,pmWOrkOrders);
				}
				else
				{
					topLevelPM.generateWorkOrderInformation(hierGenDate,forecast, woInfo, tempPriority,null,pmWOrkOrders);
					// topWonum is only copied back on this path, so getGeneratedWonum reads the
					// top work order from here.
					topWonum = topLevelPM.topWonum;
				}

				woCreated = true;

				if (!forecast)
				{
					try {
						// If saving the hierarchy fails, every work order made in this pass is
						// deleted before the error goes up.
						pmHierSet.save();
					}
					catch (MXException me) {
						deleteWoHierarchy(pmWOrkOrders);
					    pmWOrkOrders.clear();
						if (getMboLogger().isErrorEnabled())
							getMboLogger().error(me.getMessage(),me);
						throw me;
					}
					//now post-process all the workorders that were created
					changeWOHierarchyStatus(pmWOrkOrders,wfEnabled);
					pmWOrkOrders.clear();
				}
			} while (useFreqCrit && pmNotActive == false);
		}
		finally
		{
			MXServer.getBulletinBoard().remove(GENERATING_WORK);
			pmWOrkOrders = null;
		}
		forecastFlag = false;
		return woInfo;
	}

	private Vector<PM> pmChildren = new Vector<PM>();

	//Checks the season for a date, counting the slack date from today plus the lead time
	public Date checkSeason(Date origGenDate, int totalLeadTime) throws RemoteException, MXException
	{
		Calendar scr = new GregorianCalendar();
		scr.add(Calendar.DATE, totalLeadTime);
		Date slackDate = ((GregorianCalendar)scr).getTime();
		return checkSeason(origGenDate, slackDate, false);
	}

	private Date calculateTodaysDate() throws RemoteException, MXException
	{
		Date todaysDate = null;
		todaysDate  = MXServer.getMXServer().getDate(); //Current Date
		//throw away the time if necessary for comparison
		Calendar scr = new GregorianCalendar();

		scr.setTime(todaysDate);
		scr.set(Calendar.HOUR_OF_DAY, 0);
		scr.clear(Calendar.MINUTE);
		scr.clear(Calendar.SECOND);
		scr.clear(Calendar.MILLISECOND);
	
		todaysDate = scr.getTime();
	
		return todaysDate;
	}

	/** This function checks for the validity of a season 
      *
      * @param Date origGen, Date 
      * @throws MXException, RemoteException
      * @return Date
      */
	private Date checkSeason(Date origGen, Date ultimateSlackDate, boolean isWoGenProcess) throws RemoteException, MXException
	{
		// A date in the past is moved to today at midnight before the active-day and season
		// checks.
		if(origGen.before(calculateTodaysDate()))
		{
			origGen = 	calculateTodaysDate();
		}
		// In a generation run, a date past the slack window returns null at once because the PM
		// cannot be due in this run.
		if(isWoGenProcess &&  origGen.after(ultimateSlackDate)) return null;	// minor shortcut not an actual season check
		Date dtActiveDay = getActiveDays(origGen);
		if(dtActiveDay == null)
		{
			if(getMboLogger().isDebugEnabled()) getMboLogger().debug("No Active Days.");
			return null;
		}

		MboSetRemote seasonalSet = getMboSet("PMSEASONS");
		if (seasonalSet.isEmpty()) return dtActiveDay;
		
		int j = 0;
		// Each season is built in the year of dtActiveDay; a season whose end comes before its
		// start crosses the year end.
		for (MboRemote season = seasonalSet.getMbo(j); season != null; season = seasonalSet.getMbo(j))
		{							
			// search for a month that fits into one of the seasons
			// get month from database and convert to calendar month format
			int startMonth = Integer.parseInt( getTranslator().toInternalString("MONTH",season.getString("StartMonth")));
			int startDay = season.getInt("StartDay");

			Calendar work = new GregorianCalendar();
		
			//model the season's start based on the current due date
			work.setTime(dtActiveDay);
			work.set(Calendar.MONTH, startMonth-1);	// calendar month start at January = 0
			work.set(Calendar.DAY_OF_MONTH, startDay);
			Date seasonStart = work.getTime();
			
			//modle the season's end based on the current due date
			int endMonth = Integer.parseInt( getTranslator().toInternalString("MONTH",season.getString("EndMonth")));
			int endDay = season.getInt("EndDay");

			work.set(Calendar.MONTH, endMonth-1);	// calendar month start at January = 0
			work.set(Calendar.DAY_OF_MONTH, endDay);
			Date seasonEnd = work.getTime();
			
			//collected, use'em
			//return the current due date immediately, if this date lies within the season
			
			if (dtActiveDay.equals(seasonStart) || dtActiveDay.equals(seasonEnd)) return dtActiveDay;
			
			if(dtActiveDay.before(seasonStart))
			{ //season is of the type July 1- Mar 15
				// The date is before the start of a wrap-around season, so it lies inside only if
				// it is not after the season end; for example, Feb 1 in a Jul 1 to Mar 15 season.
				if(!dtActiveDay.after(seasonEnd)  && !seasonStart.before(seasonEnd)) // season wraps around the year end
					return dtActiveDay;
			}
			else
			{ //season is of type Mar 15- July 1
				// The date is after the start, so it lies inside if it is before the end, or if
				// the season wraps so its end is in the next year.
				if(dtActiveDay.before(seasonEnd)  || seasonStart.after(seasonEnd)) // season wraps around the year end
					return dtActiveDay;
			}
			j++;
		}
		
		//if this point is reached the due date does not lie within a season.

		List<Date> dateList = getAllSeasonsStartDate(dtActiveDay);
		Collections.sort(dateList);
		for(int i = 0;i < dateList.size();i++)
		{
			if(dateList.get(i).after(dtActiveDay))
			{
				return checkSeason(dateList.get(i), ultimateSlackDate, isWoGenProcess);
			}
		}
		// No season start is left this year, so each start is tried one year later; this returns
		// null only if none of them gives a date.
		for(int i = 0;i < dateList.size();i++)
		{
			Calendar nextyeardate = new GregorianCalendar();
			nextyeardate.setTime(dateList.get(i));
			nextyeardate.add(Calendar.YEAR, 1);
			Date nextYearSeasonDate = checkSeason(nextyeardate.getTime(), ultimateSlackDate, isWoGenProcess);
			if( nextYearSeasonDate != null)
			{
				return nextYearSeasonDate;
			}
		}
		return null;	// unable to find date for currently activated PM
	}
	private Date getActiveDays(Date dtDate) throws RemoteException, MXException
	{
		Calendar cal = new GregorianCalendar();
		cal.setTime(dtDate);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		List<Integer> activeDays = new ArrayList<Integer>();
		if(getBoolean("SUNDAY"))
				activeDays.add(new Integer(Calendar.SUNDAY));
		if(getBoolean("MONDAY"))
				activeDays.add(new Integer(Calendar.MONDAY));
		if(getBoolean("TUESDAY"))
				activeDays.add(new Integer(Calendar.TUESDAY));
		if(getBoolean("WEDNESDAY"))
				activeDays.add(new Integer(Calendar.WEDNESDAY));
		if(getBoolean("THURSDAY"))
				activeDays.add(new Integer(Calendar.THURSDAY));
		if(getBoolean("FRIDAY"))
				activeDays.add(new Integer(Calendar.FRIDAY));
		if(getBoolean("SATURDAY"))
				activeDays.add(new Integer(Calendar.SATURDAY));
		// When no weekday is ticked no date can ever match, and the callers take the null as not
		// due.
		if(activeDays == null || activeDays.isEmpty())
		{
			if(getMboLogger().isDebugEnabled()) getMboLogger().debug("No Active days");
			return null;
		}
		if(activeDays.contains(new Integer(dayOfWeek)))
			return dtDate;
		// activeDays is built in Sunday to Saturday order, so the first value above today is the
		// next active weekday in this week.
		for(int i = 0; i < activeDays.size(); i++)
		{
			int lstValue = activeDays.get(i).intValue();
			if(lstValue > dayOfWeek)
			{
				cal.add(Calendar.DAY_OF_MONTH, (lstValue - dayOfWeek));
				return cal.getTime();
			}
		}
		// No active day is left this week, so the date moves to the first active day of next week;
		// for example, Friday (6) with only Monday (2) active moves 7-(6-2)=4 days ahead.
		cal.add(Calendar.DAY_OF_MONTH, (7 - (dayOfWeek - activeDays.get(0).intValue())));
		return cal.getTime();
	}

	private List<Date> getAllSeasonsStartDate(Date origGen) throws RemoteException, MXException
	{
		List<Date> dtList = new ArrayList<Date>();
		MboSetRemote seasonalSet = getMboSet("PMSEASONS");

		int i = 0;
		for (MboRemote season = seasonalSet.getMbo(i); season != null; season = seasonalSet.getMbo(i))
		{               				
			// get month from database and convert to calendar month format
			int startMonth = Integer.parseInt( getTranslator().toInternalString("MONTH",season.getString("StartMonth")));
			int startDay = season.getInt("StartDay");

			Calendar work = new GregorianCalendar();
		
			//model the season's start based on the current due date
			work.setTime(origGen);
			work.set(Calendar.MONTH, startMonth-1);	// calendar month start at January = 0
			work.set(Calendar.DAY_OF_MONTH, startDay);
			dtList.add(work.getTime());
			i++;
		}
		
		return dtList;
	}

	String topWonum = null;
	/**
	 * pmNotActive is static and shared by every PM in this JVM; wogen clears it at the start of
	 * each run, and once a child PM is found inactive it ends the frequency loop of that run.
	 */
	static boolean pmNotActive = false;
 	
	 // this method creates workorderinfos. In case of problem raises an exception
	// deletes all workorders created by this method from pmWOrkOrders, if the creation process aborts.
	private void generateWorkOrderInformation(Date generationDate, boolean forecast, MboSetRemote woInfo, int priority, String parentWO, Hashtable<String,PM> pmWOrkOrders) throws RemoteException, MXException
	{
		MboSetRemote newWOSet = null;
		WORemote newWO = null;
		PM childPM = null; //This is for the children of this PMs
		try
		{
			PMSet pmSet = null;
			// first, we generate a woInfo record; on an error everything
			// is rolled back to the checkpoint in the catch below
			woInfo.setInsertSite(getString("siteid"));
			woInfo.setInsertOrg(getString("orgid"));
			MboRemote newWOGen = woInfo.add();
 
			fillWOGen(generationDate, newWOGen, priority, parentWO, forecast);
			String thisWonum;	// workorder number
			if (forecast == false)
			{
				newWOSet = getMboServer().getMboSet("WORKORDER", getUserInfo());
				
				newWOSet.setInsertSite(getString("siteid"));
				newWOSet.setInsertOrg(getString("orgid"));
				
				newWO = (WORemote) newWOSet.add();
				
				newWO.generateAutoKey();
				newWO.setAttrFromWoGen(newWOGen);

				//Transfer linear fields from this PM to the workorder.
				copyLinearFieldsToWO(newWO);
		
				woCancel(newWO);
		
				thisWonum = newWO.getString("wonum");
				// topWonum is read back by wogen and by getGeneratedWonum to give the top work
				// order number.
				this.topWonum = thisWonum;
				String myKey=new String(this.topWonum);
				// Each work order number is kept with its PM so changeWOHierarchyStatus or
				// deleteWoHierarchy can find it again.
				pmWOrkOrders.put(myKey,this);
								
				// Issue a warning with PM generation info for workorders
				Object[] params = { newWO.getString("wonum"), newWO.getString("pmnum"),
					newWO.getDate("TargStartDate"), newWO.getString("assetnum"),
                	newWO.getString("location"), newWO.getString("jpnum") };

				MboRemote owner = getOwner();
				if (owner == null)
				{
					// Since this is not a related set, and thus, we won't be able
					// to add a warning against the parent, add the warning against
					// this set instead.
					pmSet = (PMSet)getThisMboSet();
					pmSet.addWarning(new MXApplicationException("PM", "WOInfoGeneratedByPM", params));
				}
				else
				{
					if (owner.getOwner() != null)
					{
						if (owner.getOwner() instanceof WO)
						{
							WOSet woSet = (WOSet)owner.getOwner().getThisMboSet();
							woSet.addWarning(new MXApplicationException("PM", "WOInfoGeneratedByPM", params));
						}
						else if(owner.getOwner().getOwner() instanceof WO) {
							WOSet woSet = (WOSet)getOwner().getOwner().getOwner().getThisMboSet();
							woSet.addWarning(new MXApplicationException("PM", "WOInfoGeneratedByPM", params));
						}
					}
					else
					{
						// If this mbo is in a relationship set, add the warning to
						// the parent mboset so users will see that the work order
						// information was generated when this PM was processed.
						pmSet = (PMSet)getOwner().getThisMboSet();
						pmSet.addWarning(new MXApplicationException("PM", "WOInfoGeneratedByPM", params));
					}
					// Apply the route if there is one, otherwise save the new work order
					if (!newWOGen.isNull("route"))
							newWO.applyRoute(newWOGen.getString("route"),
							newWOGen.getString("storeloc"), newWOGen.getString("storelocsite"));

					else
					{
						// For an owned PM with no route, the new work order is saved and the set
						// is reset right away.
						newWOSet.save();
						newWOSet.reset();
					}
				}
			}
			else
			{
				// In a forecast no work order is made; the run order is used as the parent key for
				// child rows.
				thisWonum = newWOGen.getString("RunOrder");
				woInfo.save();
				woInfo.reset();
			}
			// Children come from getTopLevelPM, which only fills pmChildren on PMs of the
			// hierarchy set; each child's work order gets this PM's work order number as its
			// parent.
			if (pmChildren.size() != 0)	// if there are subPMs to iterate
			{
				int numSubs = pmChildren.size();
	
				for (int x=0; x < numSubs; x++)
				{
					childPM = pmChildren.elementAt(x);
					childPM.startCheckpoint();
					String status = (getTranslator()).toInternalString("PMSTATUS" , childPM.getString("status"));
					// When this PM has no owner and pmSet was never set, getOwner() is null here.
					if(pmSet == null) pmSet = (PMSet)getOwner().getThisMboSet();
					if(!status.equalsIgnoreCase(ACTIVE))
					{
						Object[] param={(childPM.getString("pmnum"))};
						pmSet.addWarning(new MXApplicationException("PM", "InactivePMCannotGenerateWO", param));
						pmNotActive = true;
					}
					else
						childPM.generateWorkOrderInformation(generationDate, forecast,woInfo, priority,thisWonum,pmWOrkOrders);
				}
			}
		}
		catch (MXException me)
		{
			if (getMboLogger().isDebugEnabled())
				getMboLogger().debug(me.getMessage(),me);
			// rollback any information that might have gotten changed as the children were processed
			rollbackToCheckpoint();
			if (childPM != null)
			{
				childPM.rollbackToCheckpoint();
			}
			//delete all the work orders created so far
			deleteWoHierarchy(pmWOrkOrders);
			// throw this exception up to the service call
			throw me;
		}
	}

   private static final String[] linearAssetFields = {
   	  "ASSETFEATUREID", "FEATURE", "FEATURELABEL",
   	  "STARTBASEMEASURE",
   	  "ENDBASEMEASURE",
   	  "BASEMEASUREUNITID",
   	  "STARTMEASURE",
   	  "STARTMEASUREUNITID",
   	  "STARTASSETFEATUREID",
      "STARTFEATURELABEL",
      "STARTOFFSET",
 	  "STARTOFFSETUNITID",
 	  "STARTYOFFSET",
 	  "STARTYOFFSETREF",
 	  "STARTZOFFSET",
 	  "STARTZOFFSETREF",
      "ENDMEASURE",
      "ENDMEASUREUNITID",
      "ENDASSETFEATUREID",
     "ENDFEATURELABEL",
      "ENDOFFSET",
	  "ENDOFFSETUNITID",
	  "ENDYOFFSET",
	  "ENDYOFFSETREF",
	  "ENDZOFFSET",
	  "ENDZOFFSETREF"
   };
   
   //Sets the linear fields in PM read only
   public void setLinearAssetFieldsReadOnly(boolean readonlystate) throws MXException, RemoteException {
	   setFieldFlag(linearAssetFields, 7L, readonlystate);
   }
   
   //Clears linear fields on PM.
   public void clearLinearAssetFields() throws MXException, RemoteException {
	   // 11L clears each linear field without running field checks.
	   for (int ii=0; ii < PM.linearAssetFields.length; ii++) {
		   setValueNull(PM.linearAssetFields[ii],11L);
	   }
   }
   
   //copy linear asset fields from this PM to the work order.
   private void copyLinearFieldsToWO(WORemote newWO) throws MXException, RemoteException {
	   
	   MboSetRemote assetSet = newWO.getMboSet("LINEARRELATED");
	   MboRemote asset = null;
	   
	   if(!isNull("assetnum")) {
		   MboRemote assetMbo = getMboSet("ASSET").getMbo(0);
		   // Linear fields are copied only when the PM's asset is linear; the first LINEARRELATED
		   // row is used, or a new one is added.
		   if (assetMbo != null && assetMbo.getBoolean("IsLinear")) 
		   {
			   if(assetSet.isEmpty())
				   asset =assetSet.add();
			   else
				   asset = assetSet.getMbo(0);
			   asset.setValue("assetfeatureid", getLong("assetfeatureid"), 11L);
			   // 0 or null means no feature, so feature and label are not set.
			   if(!isNull("assetfeatureid") && getLong("assetfeatureid") != 0) {
				   //Assetfeature field is set. Fetch its coressponding recorde from assetfeature table.
				   MboRemote pmAF = getMboSet("ASSETFEATURE").getMbo(0);
				   //And set feature and label
				   asset.setValue("feature",pmAF.getString("feature"),11L);
				   asset.setValue("featurelabel",pmAF.getString("label"),11L);
			   }
			   asset.setValue("STARTASSETFEATUREID",getLong("STARTASSETFEATUREID"),11L);
			   asset.setValue("ENDASSETFEATUREID",getLong("ENDASSETFEATUREID"),11L);
			   asset.setValue("basemeasureunitid",getString("basemeasureunitid"),11L);
			   asset.setValue("startmeasureunitid",getString("startmeasureunitid"),11L);
			   asset.setValue("endmeasureunitid",getString("endmeasureunitid"),11L);
			   asset.setValue("startoffsetunitid",getString("startoffsetunitid"),11L);
			   asset.setValue("endoffsetunitid",getString("endoffsetunitid"),11L);
			   //Set measures
			   asset.setValue("startmeasure",getDouble("startmeasure"),11L);
			   asset.setValue("endmeasure",getDouble("endmeasure"),11L);
			   asset.setValue("startoffset",getDouble("startoffset"),11L);
			   asset.setValue("endoffset",getDouble("endoffset"),11L);
			   asset.setValue("endbasemeasure",getDouble("endbasemeasure"),11L);
			   asset.setValue("startbasemeasure",getDouble("startbasemeasure"),11L);
			   asset.setValue("startyoffset",getDouble("startyoffset"),11L);
			   asset.setValue("endyoffset",getDouble("endyoffset"),11L);
			   asset.setValue("startzoffset",getDouble("startzoffset"),11L);
			   asset.setValue("endzoffset",getDouble("endzoffset"),11L);
			   asset.setValue("startyoffsetref",getString("startyoffsetref"),11L);
			   asset.setValue("endyoffsetref",getString("endyoffsetref"),11L);
			   asset.setValue("startzoffsetref",getString("startzoffsetref"),11L);
			   asset.setValue("endzoffsetref",getString("endzoffsetref"),11L);
		   }
	   }
   }
   
	//This method fills in the 
	// 1. Fields that are common between a workorder and workorderspec i.e. when the PM is not rolled
	// 2. the fields that are unique to workorder, if it is definitely going to be generated
	// 3. the fields that are unique to workorderspec, if it is not definitely going to be generated
	protected void fillWOGen(Date generationDate, MboRemote retWOGen, int priority, String parentWO, boolean forecast) throws RemoteException, MXException
	{
		// both common and unique
		retWOGen.setValue("PARENT", parentWO);
		
		// LastStartDate must be set before getNextDate(true) below, since that call counts from
		// it.
		setValue("LastStartDate", generationDate, 2L);	// update PMs last start date
		
		if(parentWO!=null) {
			retWOGen.setValue("PARENT", parentWO);
			retWOGen.setValue("WOSEQUENCE", getString("WOSEQUENCE"));
		}
		
		retWOGen.setValue("STATUS", getString("WOSTATUS"));
		retWOGen.setValue("WORKTYPE", getString("WORKTYPE"));
		retWOGen.setValue("DESCRIPTION", getString("DESCRIPTION"));
		retWOGen.setValue("description_longdescription", getString("description_longdescription"));
	
		// Set this first because other fields depend on the assetnum/location.  
		if (!isNull("ASSETNUM"))
			retWOGen.setValue("ASSETNUM", getString("ASSETNUM"));
		else if (!isNull("LOCATION"))
			retWOGen.setValue("LOCATION", getString("LOCATION"));

		//this will get jpnum one way or another
		getJobPlanToUse();		
		
		// JOB PLAN - null checks for safety in the case of orphan Master PM
		if (!isNull("JPNUM")) retWOGen.setValue("JPNUM", getString("JPNUM"));
	
		// Misc
		retWOGen.setValue("PMNUM", getString("PMNUM"));			
		retWOGen.setValue("GROUPOWNER", getString("PERSONGROUP"));										
		// -1 means no priority was given; with a job plan sequence in use and the PMUSEJPPRIORITY
		// setting on, no priority is set here.
		if (priority != -1)
		{
			retWOGen.setValue("WOPRIORITY", priority);
			retWOGen.setValue("CALCPRIORITY", priority);
		}
		else if (getBoolean("JPSEQINUSE") && getMboServer().getMaxVar().getBoolean("PMUSEJPPRIORITY",getOrgSiteForMaxvar("PMUSEJPPRIORITY") ))
		{
			// use the priority of the jpnum
		}
		else
		{
			// use the default priority for the entire pm
			retWOGen.setValue("WOPRIORITY", getString("PRIORITY"));
		}

	
		// Scheduling
		retWOGen.setValue("TARGSTARTDATE", generationDate);
		retWOGen.setValue("CALENDAR", getString("calendar"));
		retWOGen.setValue("INTERRUPTIBLE", getBoolean("interruptible"));
		retWOGen.setValue("DOWNTIME", getBoolean("downtime"));
		retWOGen.setValue("LEAD", getString("lead"));
										
		// Craft, etc... 
		retWOGen.setValue("CREWID", getString("crewID"));					
		retWOGen.setValue("SUPERVISOR", getString("supervisor"));
		retWOGen.setValue("owner", getString("owner"));
		retWOGen.setValue("ownergroup", getString("ownergroup"));
	
		// PM Stuff
		retWOGen.setValue("PMDUEDATE", generationDate);
		retWOGen.setValue("PMEXTDATE", getDate("ExtDate"));	// may be null
	
		// if really generating a WO for a PM counted from the completion date
		if (!forecast && getBoolean("UseTargetDate") == false)
		{
		    //clear extdate and nextdate because these will get updated once the wo completes
			setValueNull("NextDate", 2L);
			setValueNull("ExtDate", 2L);
			setValue("AdjNextDue", false,11L);
			
			// clear datofnext wo, readatnextwo and units to go because this pm is not based on usetargetdate 
			clearDateOfNextWO(getMboSet("PMMETER"));
		}
		else	// forecasting, or the PM counts from the target start date
		{
			// UseTargetDate is set to true for a moment so getNextDate counts from the date just
			// generated; the real setting is put back right after.
			boolean origUseTargetDate = getBoolean("UseTargetDate");
			setValue("UseTargetDate", true, 11L);					// true
			Date nextDate = getNextDate(true);	// returns next ideal gen date (based on this one)
			setValue("NextDate", nextDate, 2L);
			retWOGen.setValue("PMNEXTDUEDATE", nextDate);
			setValue("UseTargetDate", origUseTargetDate, 11L);	// restore the original setting
		}
			
		// Financial
		if (!isNull("GLAccount"))
			retWOGen.setValue("GLACCOUNT", getString("GLAccount"));
		
		//Parent Changes Status
		retWOGen.setValue("ParentChgsStatus", getBoolean("ParentChgsStatus"));
		
		//Route
		if (!isNull("ROUTE"))
			retWOGen.setValue("ROUTE", getString("Route"));
			
		retWOGen.setValue("STORELOC", getString("STORELOC"));
		retWOGen.setValue("STORELOCSITE", getString("STORELOCSITE"));	

		// PM Counter update here
		setValue("PMCounter", getInt("PMCounter")+1, 2L);

		if (!isNull("assetnum"))
        {
			updateMeterValues("ASSETPMMETER", false);	
        }
		else if (!isNull("location"))
        {
			updateMeterValues("LOCATIONPMMETER", false);
        }
	}

	void clearDateOfNextWO(MboSetRemote pmMeterSet) throws RemoteException, MXException
	{		
        if (pmMeterSet.isEmpty())
            return;
        
        int index = 0;
        for (MboRemote pmMeterMbo = pmMeterSet.getMbo(index);pmMeterMbo != null;pmMeterMbo = pmMeterSet.getMbo(index))
        {
			pmMeterMbo.setValueNull("dateOfnextwo",11L);
			pmMeterMbo.setValueNull("readingatnextwo",11L);
			pmMeterMbo.setValueNull("unitstogo",11L);
			index++;
        }
	}	
	
	
    private void updateMeterValues(String relationship, boolean fromWoComplete) throws RemoteException, MXException
    {
 		MboSetRemote pmMeterSet = getMboSet("PMMETER");
        if (pmMeterSet.isEmpty())
            return;
        
        int index = 0;
        for (MboRemote pmMeterMbo = pmMeterSet.getMbo(index);pmMeterMbo != null;pmMeterMbo = pmMeterSet.getMbo(index))
        {
            // related meterset is either ASSETPMMETER or LOCATIONPMMETER
            MboRemote assetOrLocMeterMbo = pmMeterMbo.getMboSet(relationship).getMbo(0);
			Date meterDate = assetOrLocMeterMbo.getDate("lastreadingdate");
			double meterReading = ((DeployedMeter)assetOrLocMeterMbo).getReadingValueAsDouble(meterDate);
			//Set meter readings on pmmeter only if new reading exists.
			if(new Double(meterReading).compareTo(new Double(Double.NaN)) != 0){
				pmMeterMbo.setValue("LastPMWogenRead",meterReading,10L);
				pmMeterMbo.setValue("ltdlastpmworead",assetOrLocMeterMbo.getDouble("lifetodate"),2L);
				pmMeterMbo.setValue("LastPMWogenReadDt",meterDate,2L);
			} 
			// Next-reading targets are set for target-date PMs or when work is finished; otherwise
			// they are cleared until then.
			if (getBoolean("usetargetdate") || fromWoComplete)
			{
				pmMeterMbo.setValue("readingatnextwo",((PMMeter)pmMeterMbo).getReadingAtNextWO(),2L);
				// The lifetime-to-date target is the last reading plus the meter frequency; for
				// example, 1200 plus 500 gives 1700.
				pmMeterMbo.setValue("ltdreadatnextwo",pmMeterMbo.getDouble("ltdlastpmworead")+pmMeterMbo.getDouble("Frequency"),2L);
				pmMeterMbo.setValue("UnitsToGo",((PMMeterRemote)pmMeterMbo).getUnitsToGoReading(),2L);
			}
			else
			{
				pmMeterMbo.setValueNull("readingatnextwo",2L);
				pmMeterMbo.setValueNull("ltdreadatnextwo",2L);
				pmMeterMbo.setValueNull("UnitsToGo",2L);
			}
		        
            index ++;
		}
    }

	/**
	* Get Jp to Use
    * sets the JPNUM appropriately based on the jpseqinuse attribute (if JP acts as sequence)
	*/
	// if no Next Jp in the Pm is scheduled ... this will get left as is
	public void getJobPlanToUse() throws RemoteException, MXException
	{	
		MboSetRemote jpSeqSet = getMboSet("PMSEQUENCE");
		// With no sequence in use, the first PMSEQUENCE row always gives the job plan.
		if (!getBoolean("JpSeqInUse")  && !jpSeqSet.isEmpty())
		{	// seq not used 
			setValue("jpnum", jpSeqSet.getMbo(0).getString("jpnum"),11L);
		}
		else	// determine the appropriate jobplan for current wogen
		{
			int counter = getInt("PMCounter");
			int largestInterval=0;
			MboRemote jpSeqToUse=null;

			int n = 0;
			// Rows marked for deletion are skipped so a job plan being removed in this transaction
			// is never chosen.
			for (MboRemote jpSeq=jpSeqSet.getMbo(n); jpSeq!=null; jpSeq=jpSeqSet.getMbo(++n))
			{
				if (jpSeq.toBeDeleted()) continue;
				int thisInterval = jpSeq.getInt("Interval");
				// Picks the sequence row with the largest interval that divides the next counter
				// value; for example, with intervals 1, 2 and 4 and PMCounter 3, the counter 4
				// picks interval 4.
				if (thisInterval > largestInterval && ((counter+1) % thisInterval) == 0 )
				{
					largestInterval = thisInterval;
					jpSeqToUse = jpSeq;
				}
			}
			// If no interval divides counter+1, JPNUM is left unchanged.
			if (largestInterval!=0)
				setValue("JPNum", jpSeqToUse.getString("JPNum"),2L);
		}
	}

	/**
	* A newly entered asset clears the location, and a newly entered location clears the asset.
	*/
	public void validateAssetLoc(boolean newAssetNum, boolean newLocation) throws MXException, RemoteException
	{
		String assetnum = getString("assetnum");
		String location = getString("location");
		// An empty entry clears that field and does not clear the other one.
		if(newAssetNum && "".equals(assetnum)) 
		{
			setValueNull("assetnum",11L);
			newAssetNum=false;
		}
		if(newLocation && "".equals(location)) 
		{
			setValueNull("location",11L);
			newLocation=false;
		}
		// Asset and location do not go together; the new one clears the other.
		if (newAssetNum) setValueNull("location",11L);
		if (newLocation) setValueNull("assetnum",11L);
	}

	/**
	* updateTimeBasedNextDueDate : This method recalculates the time based next due date
	*/
	public void updateTimeBasedNextDueDate() throws MXException, RemoteException
	{
		Date nextDate = getNextDate(false);
		setValue("NextDate", nextDate, 2L);	
	}

	/**
	*checkDate : This method returns the next due date advanced by one frequency cycle
	*/
	public Date checkDate() throws MXException, RemoteException
	{
		Date nextDueDate = getDate("nextdate");
		String freqUnit = getTranslator().toInternalString("FREQUNIT", getString("frequnit"));
		int frequency = getInt("frequency");
		Date cycleDate = null;

		// A null next date gives null; months and years use the same end-of-month and year rules
		// as getNextDate.
		if(nextDueDate != null)
		{
			if (freqUnit.equals("DAYS"))
			{
				Calendar c = Calendar.getInstance();
				c.setTime(nextDueDate);
				c.add(Calendar.DATE, frequency);
				cycleDate = c.getTime();
			}

			else if (freqUnit.equals("WEEKS"))
			{
				Calendar c = Calendar.getInstance();
				c.setTime(nextDueDate);
				c.add(Calendar.DATE, frequency * 7);
				cycleDate = c.getTime();
			}
			else if (freqUnit.equals("MONTHS"))
			{
				cycleDate = checkFrequency(frequency,nextDueDate,1);
			}
			else if (freqUnit.equals("YEARS"))
			{
				cycleDate = checkFrequency(frequency,nextDueDate,2);
			}
		}
		return cycleDate;
	}
	//setPMCounter : This method sets the PM counter; negative values are rejected
	public void setPMCounter(int count) throws MXException, RemoteException
	{
		// A negative counter would break the interval test used to choose job plans.
		if (count < 0)
		{
			throw new MXApplicationException("PM", "CountNonNegative");
		}
		else
			setValue("PMCounter",count,2L);
	}

	public void updateJpSeqInUse() throws MXException, RemoteException
	{

		MboSetRemote pmSeqSet = getMboSet("PMSEQUENCE");
		int pmSeqSetCount = pmSeqSet.count(16);
	   	int tempInt = 0;

		// count(16) is the number of rows the flag selects; zero rows clear jpseqinuse, one row
		// sets it only when its interval is above 1, two or more always set it.
		switch (pmSeqSetCount)
		{
		case 0 ://no  modfied or to be added JP :

			if (getBoolean("jpseqinuse"))
			{
					setValue("jpseqinuse", false,2L);
			}
		break;

		case 1 ://1 modfied or to be added JP :

			// Finds the first row that is not marked for deletion; if there is none, tempInt stays
			// 0 and jpseqinuse is set to false.
			for (int i = 0; true; i++)
			{
				PMSequence pmSeqMbo = (PMSequence) pmSeqSet.getMbo(i);
				if (pmSeqMbo == null)
					break;
				if (pmSeqMbo.toBeDeleted())
					continue;

				tempInt = pmSeqMbo.getInt("interval");
				break;
			}
			if (tempInt > 1)
			{
				setValue("jpseqinuse", true,2L);
			}
			else
			{
				setValue("jpseqinuse", false,2L);
			}
		break;

		default : //2 few modfied ot to be added JP :

			if (!getBoolean("jpseqinuse"))
			{
					setValue("jpseqinuse", true,2L);
			}
			break;
		}
	}

    /**
	 *  This method copies the next job plan.
	 *  Changes are made when the job plan is deleted
     */
	public void copyNextJobPlan() throws MXException, RemoteException
	{
		MboRemote pmSeq = null;
		MboSetRemote pmSeqSet = getMboSet("PMSEQUENCE");
		pmSeq = pmSeqSet.moveFirst();
		String origJpnum = getString("jpnum");

		while( pmSeq != null )
		{

			// If the PM's current job plan has its sequence row being deleted, the job plan is
			// cleared before a new one is chosen.
			if( pmSeq.toBeDeleted() && ( pmSeq.getString("jpnum").equals(origJpnum)) )
			{
				setValueNull("jpnum", 2L);
				break;
			}
			pmSeq = pmSeqSet.moveNext();
		}
		// The job plan is chosen again only if the sequence still has rows.
		if (pmSeqSet.count(16) > 0)
			getJobPlanToUse();
	}

    /**
     *  This method checks if jpseqinuse flag is set
     *  If not an exception will be thrown
     */
	public void canViewJpSequence() throws MXException, RemoteException {
		if (!getBoolean("jpseqinuse"))
		throw new MXApplicationException("PM", "noJpSequence");
	}

	/**
	 *  This method returns a non-persistent set of mbo's to populate a table
	 *  that displays the next 200 generated WOs
 	 *
	 */
	public MboSetRemote viewJpSequence() throws MXException, RemoteException
	{
		canViewJpSequence();
		// The where clause 1=2 returns no rows, so this gives an empty set of the right type to
		// fill with preview rows.
		MboSetRemote jpSeqSet = getMboSet("$PMSEQ", "PMSEQUENCE", "1=2");
		
		int count = 200;	//this is the number of WOs for which the generated sequence
					//is calculated.
		int pmCounter = getInt("pmcounter");
		MboSetRemote pmSeqSet = getMboSet("PMSEQUENCE");
		for (int i = 1; i <= count; i++)
		{
			int retCounter = pmCounter+i;
			int largestInterval=0;
			MboRemote pmSeqToUse=null;
			
			MboRemote pmSeq=pmSeqSet.getMbo(0);
			for (int n =0; pmSeq!=null; pmSeq=pmSeqSet.getMbo(++n))
			{
				if (pmSeq.toBeDeleted()) continue;
				int thisInterval = pmSeq.getInt("Interval");
				// Same rule as getJobPlanToUse, but counted from pmcounter+i because this preview
				// does not advance PMCounter; for example, pmcounter 10 and i 2 test counter 12.
				if (thisInterval > largestInterval && (retCounter % thisInterval) == 0 )
				{
					largestInterval = thisInterval;
					pmSeqToUse = pmSeq;
				}
			}
			
			MboRemote myMbo = jpSeqSet.addAtIndex(i-1);
			
			if (pmSeqToUse!=null) 
			{
				myMbo.setValue("jpnum",pmSeqToUse.getString("jpnum"),11L);
				myMbo.setValue("interval",pmSeqToUse.getInt("interval"),11L);
			}
			else
			{
				myMbo.setValue("jpnum","",11L);
				myMbo.setValue("interval",0,11L);
			}
		}
		// This set is flagged so it is only read and shown; it is never saved back as PM sequence
		// rows.
		jpSeqSet.setFlag(8L, true);	// this set is for display only
		return jpSeqSet;
	}

    /**
     *  This method checks the items within the jobplan
     *  for a given jpseq
     */
	void checkItems() throws MXException, RemoteException {
		MboSetRemote pmSeqSet = getMboSet("PMSEQUENCE");
		MboRemote pmSeqMbo = null;
		String storeloc = getString("storeloc");
		for (int x = 0; (pmSeqMbo = pmSeqSet.getMbo(x)) != null; x++) {
			String jnum =  pmSeqMbo.getString("jpnum");
			MboSetRemote jobplanSet = getMboSet("JOBPLAN");
			MboSetRemote jobMaterialSet = null;
			// The JOBPLAN set is read again for every sequence row, and only its first job plan is
			// checked; jnum is used only in the message.
			if (!jobplanSet.isEmpty()) {
				MboRemote jobMbo = jobplanSet.getMbo(0);
				jobMaterialSet = ((JobPlan) jobMbo).getJobPlanComponentSet("JOBMATERIAL", this.getString("ORGID"), this.getString("SITEID"));
				int materialCount = jobMaterialSet.count();
				for (int m = 0; m < materialCount; m++) {
					JobMaterial jobMatMbo = (JobMaterial) jobMaterialSet.getMbo(m);
					// Materials with their own location are skipped; others must be in stock at
					// the PM's storeroom.
					if (jobMatMbo.isNull("location"))	{
						String item = jobMatMbo.getString("itemnum");
						SqlFormat sqf2 = new SqlFormat(this, "itemnum = :1 and location = :2 and siteid=:3 and orgid=:4");
						sqf2.setObject(1,"INVENTORY","itemnum",item);
						sqf2.setObject(2,"INVENTORY","location",storeloc);
						sqf2.setObject(3,"INVENTORY","siteid",getString("siteid"));
						sqf2.setObject(4,"INVENTORY","orgid",getString("orgid"));
						MboSetRemote invSet = getMboSet("$inventory","INVENTORY",sqf2.format());
						if (invSet.isEmpty()) {
							Object[] params = {item,jnum};
							throw new MXApplicationException("PM", "ItemNotAvailable",params);
						}
					}
				}
       		}
		}
	}

	public void clearNextDueDate() throws RemoteException, MXException
	{
		if (isNull("frequency") || getInt("frequency") == 0)
			setValueNull("nextdate",11L);
	}

	public void setNextDueDate() throws MXException, RemoteException
	{
		if (getBoolean("UseTargetDate") == false)
		{
			if (!isNull("NextDate"))
			{
				// With a next date, a start date and no completion date the next date is cleared;
				// with a completion date it is worked out again.
				if (isNull("LastStartDate") && isNull("LastCompDate"))
				{
					clearNextDueDate();
				}
				if (!isNull("LastStartDate"))
				{
					if (isNull("LastCompDate"))
					{
						setValueNull("nextdate",11L);
					}
					// is there a frequency?  if not, set next date null.
					// if there is a frequency, increment nextDate.
					else if (isNull("Frequency") || getInt("Frequency") == 0)
					{
						setValueNull("nextdate",11L);
					}
					else
						updateTimeBasedNextDueDate();
				}
			}
			else if (isNull("LastStartDate") && isNull("LastCompDate"))
			{
				clearNextDueDate();
			}
		}
		else if (isNull("LastStartDate") && isNull("LastCompDate"))
		{
			clearNextDueDate();
		}
		else if (!isNull("LastStartDate"))
		{
			if (!isNull("Frequency") && getInt("Frequency") != 0)
				updateTimeBasedNextDueDate();
			else
				setValueNull("nextdate",11L);
		}
	}

	int tempPriority = -1;

    /**
    * Generates work for this PM with the given priority (0 means the PM's own
    * priority) and returns the resulting top work order number.
     */
	public String getGeneratedWonum(int priority) throws RemoteException, MXException
	{
		// 0 means the PM's own priority; this value is read by fillWOGen.
		if (priority==0)
			tempPriority=-1;
		else
			tempPriority = priority;
		// Runs one pass with no frequency rule, so work is made for today.
		generateWork(false, 0);
		return this.topWonum;
	}


	private static HashSet<String> skipFields = new HashSet<String>();
	private static boolean isHashSetLoaded = false;

	/**
	 * Creates a duplicate copy of PM.
	 *
	 * This methods will return the created PM. Callers will then be able to
	 * edit fields of the mbo.
	 *
	 * @return MboRemote - created PM
	 *
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// The skip list is static and filled once; the flag is set first so copies of child rows
		// do not fill it again.
		if (!isHashSetLoaded)
			loadSkipFields();
		
		MboRemote newPMMbo = copy(); // copy skips all the fields defined in the hashset 
		
		// Copy the children records as well:
		// doclinks, job plan sequence, meters and seasons.
		MboSetRemote newDoclinksSet = getMboSet("DOCLINKS");
		newDoclinksSet.copy(newPMMbo.getMboSet("DOCLINKS"));
	
		MboSetRemote newPMSeqSet = getMboSet("PMSEQUENCE");
		newPMSeqSet.copy(newPMMbo.getMboSet("PMSEQUENCE"));
	
		MboSetRemote pmMeterSet = getMboSet("PMMETER");
		pmMeterSet.copy(newPMMbo.getMboSet("PMMETER"));
	
		MboSetRemote pmSeasonsSet = getMboSet("PMSEASONS");
		pmSeasonsSet.copy(newPMMbo.getMboSet("PMSEASONS"));
		
		return newPMMbo;
	}

	public boolean isChangeByUserWhenSetFromLookup(String lookupAttrName, String attributeName) 
	{
		// Linear measure fields set from a lookup do not count as a user change; all other fields
		// do.
		boolean ret = !attributeName.equalsIgnoreCase("STARTBASEMEASURE") &&
				!attributeName.equalsIgnoreCase("ENDBASEMEASURE") &&
				!attributeName.equalsIgnoreCase("BASEMEASUREUNITID") &&
				!attributeName.equalsIgnoreCase("STARTMEASURE") &&
				!attributeName.equalsIgnoreCase("ENDMEASURE") &&
				!attributeName.equalsIgnoreCase("STARTOFFSET") &&
				!attributeName.equalsIgnoreCase("ENDOFFSET") &&
				!attributeName.equalsIgnoreCase("STARTMEASUREUNITID") &&
				!attributeName.equalsIgnoreCase("ENDMEASUREUNITID");
		return ret;
	}

	/**
	 * @throws MXException 
	 * @throws RemoteException 
	 * Build list of fields that will be skipped when duplicating records
	 */
	private static void loadSkipFields() throws MXException, RemoteException
	{
		isHashSetLoaded = true; // Don't want the method to be entered multiple times during a deep copy (PM + children).
		
		// skipCopyField will be called to find out if a field in the PM table
		// should not be copied.
		skipFields.add("PMNUM"); // this changes with copy
		skipFields.add("STATUS"); // this changes with copy
		skipFields.add("PMCOUNTER");
		skipFields.add("FIRSTDATE");
		skipFields.add("LASTSTARTDATE");
		skipFields.add("LASTCOMPDATE"); 
		skipFields.add("NEXTDATE"); 
		skipFields.add("EXTDATE");
		skipFields.add("HASCHILDREN");
		skipFields.add("PARENT"); // PM is a top level PM, so do not copy parent
		skipFields.add("CHANGEDATE");
		skipFields.add("ADJNEXTDUE"); // don't want to carry an adjnextdue flag in a copy
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

		if (skipFields.contains(mvi.getName()))
		{
			return true;
		}
		return false;
	}

	//Method returns the date on which WO can be generated
	protected Date getHierGenDate(boolean useFreqCrit, MboSetRemote pmHierSet, MboSetRemote woInfo,Date slackDate, boolean woCreated ) throws MXException, RemoteException
	{
		Date  hierGenDate = null;
        
		//Step 0 : truncate "today" to midnight
		Date todaysDate = MXServer.getMXServer().getDate(); //Current Date
		//throw away the time if necessary for comparison
		Calendar scr = new GregorianCalendar();
		scr.setTime(todaysDate);
		scr.set(Calendar.HOUR_OF_DAY, 0);
		scr.clear(Calendar.MINUTE);
		scr.clear(Calendar.SECOND);
		scr.clear(Calendar.MILLISECOND);
		todaysDate = scr.getTime();

		// 1. find the earliest gendate such that Due is less than slackDate

	 	// we operate on them in order of WOSequnence
		int numPMs = pmHierSet.count(); // the number of PMs in the hierarchy
		String pmnum = null;
		boolean foundDueDate = false;

		if ( useFreqCrit )	// if useFreqCrit then look for earliest gen date for all in hierarchy
		{
			for(int x = 0; x < numPMs; x++)
			{
				PM thisPM = (PM)pmHierSet.getMbo(x);
				String value = getTranslator().toInternalString("PMSTATUS", thisPM.getString("status"));
				// Only ACTIVE PMs in the hierarchy take part in choosing the date.
				if (value.equalsIgnoreCase("ACTIVE"))
				{
					Date pmGenDate = thisPM.calculateGenerationDate( slackDate, woInfo == null);	// for this pm
					// While no due date has been found and no work order has been made, the last
					// active PM with no date is kept for the warning below.
					if ( !woCreated && !foundDueDate && pmGenDate == null ) // has not found any 1st active, so remember for msg
						pmnum = thisPM.getString("pmnum");
					else if ( hierGenDate == null || (pmGenDate != null && pmGenDate.before(hierGenDate)) )	// is gen date the earliest
					{
						hierGenDate = pmGenDate;		// remember earliest gen date
						foundDueDate = true;
					}
				}
			}
			if ( !foundDueDate && pmnum != null )	// issue warning not due or not in sean
			{
				Object[] params = { pmnum };
				((PMSet)getThisMboSet()).addWarning(new MXApplicationException("PM", "NotDueOrNotInSeason", params));
			}
		}
		else
		{
			// Without the frequency rule, work is always generated for today.
			hierGenDate = todaysDate;
		}
		return ( hierGenDate );
	}

    public boolean isTop() throws MXException, RemoteException
    {
        return isNull("Parent");
    }

    public boolean hasChildren() throws MXException, RemoteException
    {
        return getBoolean("HasChildren");
    }

    public boolean hasParents() throws MXException, RemoteException
    {
        return !isTop();
    }

    public MboSetRemote getChildren() throws MXException, RemoteException
    {
        return getMboSet("CHILDREN");
    }

    public MboSetRemote getParents() throws MXException, RemoteException
    {
        return getMboSet("PARENT");
    }

    public MboSetRemote getTop() throws MXException, RemoteException
    {
        return getMboSet("$GetTop", "PM", "parent is null and pmnum in (select ancestor from pmancestor where pmnum = :pmnum)");
    }

    //Not supported for PMs; always returns null.
    public String[] getHierarchies() throws MXException, RemoteException
    {

        return null;
    }

	private boolean inChildSubSet() throws MXException, RemoteException
	{
		MboRemote owningMbo = getOwner();
		return owningMbo != null && owningMbo instanceof PMRemote;
	}

	/**
	 * Links each PM of the hierarchy set to its parent PM and returns
	 * the top level PM of the hierarchy.
	 */
	private MboRemote getTopLevelPM(MboSetRemote pmHierSet) throws MXException, RemoteException
	{
		MboRemote topLevelPM = null;
		int numPMs; // the number of pm mbos in the vector
		PM hierPM, hierPMParent;
		Vector<PM> hierSet = new Vector<PM>();

		// Fills the vector from the set until getMbo returns null, so numPMs ends as the hierarchy
		// size.
		for (numPMs = 0; ((hierPM = (PM)pmHierSet.getMbo(numPMs)) != null); numPMs++)	// load into this subhier mbo local vector
			hierSet.add(numPMs,hierPM);

		for(int x = 0; x < numPMs; x++)
		{
			hierPM = hierSet.elementAt(x);
			if (!hierPM.isNull("Parent"))	// then this pm has a parent relationship
			{
				String parentNum = hierPM.getString("Parent");
				int y = -1;
				while (true)	// check through all to find the parent
				{
					// A parent number not found in the set means the hierarchy is broken, and that
					// stops generation.
					if (++y >= numPMs)	// if we got this far the hierarchy was botched up
					{
						Object[] param={getString("PMnum")};
						throw	new MXAccessException("pm","MalformedHier",param);
					}
					if (x == y)
						continue;

					hierPMParent = hierSet.elementAt(y);
					if (parentNum.equals(hierPMParent.getString("PMnum")))	// then this PM has a parent & is parent
					{
						// establish a relationship but coming through hashed parents 1st
						if (!hierPMParent.pmChildren.contains(hierPM) )
							hierPMParent.pmChildren.addElement(hierPM);
						break;
					}
				}
			}
			else
				topLevelPM = hierPM;
		}
		return topLevelPM;
	}

	// this method is called just after saving the next generation of work orders and
	//if some work order was created, it is called and next workflow is initiated
	private void changeWOHierarchyStatus(Hashtable pmWOrkOrders, boolean wfEnabled) throws MXException, RemoteException{

		Object[] woArry = pmWOrkOrders.keySet().toArray();

		// Sorting by work order number sets the order in which workflow starts and status records
		// are handled.
		Arrays.sort(woArry);
		String tempWonum = null, pmWOStatus = null, tempsiteid = null;
		PM valMbo = null;
		for (int x=0; x< woArry.length; x++){
			  tempWonum = woArry[x].toString();
			  valMbo=(PM) pmWOrkOrders.get(tempWonum);
			  pmWOStatus = valMbo.getString("wostatus");
			  tempsiteid = valMbo.getString("siteid");

			  SqlFormat sqf2 = new SqlFormat(this,"wonum = :1 and siteid= :2");
			  sqf2.setObject(1,"WORKORDER","WONUM",tempWonum);
			  sqf2.setObject(2,"WORKORDER","SITEID",tempsiteid);

			  MboSetRemote geneatedWOSet = getMboSet("$newWO", "WORKORDER", sqf2.format());
			  MboRemote generatedWO = geneatedWOSet.getMbo(0);

			  if (generatedWO != null){
					try{
							if(wfEnabled){
								String createWFOnPmGeneration  = getMboServer().getMaxVar().getString("WFONPMGENERATION",getOrgSiteForMaxvar("WFONPMGENERATION"));
	
								if(createWFOnPmGeneration != null && !createWFOnPmGeneration.equals("")){

									WorkFlowServiceRemote wfScr = (WorkFlowServiceRemote)MXServer.getMXServer().lookup("WORKFLOW");
									wfScr.initiateWorkflow(createWFOnPmGeneration,generatedWO);
								}

							}

							// Status history is deleted only when the saved status differs from
							// the PM's wostatus.
							if(!pmWOStatus.equals(generatedWO.getString("Status"))) {

								deleteWoStatusRecs(generatedWO);
							}
							geneatedWOSet.save();
					}catch (MXException me) {

					}
				}


		}

	}

	private void deleteWoStatusRecs(MboRemote woRemote) throws MXException, RemoteException
	{
		MboSetRemote woStatusSet = null;

		woStatusSet = woRemote.getMboSet("WOSTATUS");
		woStatusSet.deleteAll(2L);
		MboSetRemote childSet = woRemote.getMboSet("CHILDREN");
		int index = 0;
		// Only children without a pmnum are followed, so children made by another PM are left
		// alone.
		for (MboRemote child = childSet.getMbo(index); child != null; child = childSet.getMbo(index))
		{
			if (child.isNull("pmnum"))	// wogen children only
				deleteWoStatusRecs(child);  // recurse
	
			index++;	// next pm child (or wogen)
		}
	
	}

	//this method removes all the work orders and workorder info records created in this new WOGen process
	private void deleteWoHierarchy(Hashtable pmWOrkOrders) throws MXException, RemoteException{

	    Object[] woArry = pmWOrkOrders.keySet().toArray();
    	String tempWonum = null,tempsiteid = null;
    	PM valMbo = null;
    	
    	for (int x=0; x< woArry.length; x++) {
    	    tempWonum = woArry[x].toString();
    	    valMbo=(PM) pmWOrkOrders.get(tempWonum);
    	    tempsiteid = valMbo.getString("siteid");
    	    MboSetRemote geneatedWOSet = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
    	    SqlFormat sqf2 = new SqlFormat(this,"wonum = :1 and siteid= :2");
    	    sqf2.setObject(1,"WORKORDER","WONUM",tempWonum);
    	    sqf2.setObject(2,"WORKORDER","SITEID",tempsiteid);
    	    geneatedWOSet.setWhere(sqf2.format());
			MboRemote generatedWO = geneatedWOSet.getMbo(0);
			if(generatedWO != null)
				deleteWorkorders(generatedWO);
			geneatedWOSet.save();
    	}		
	} 

	private void deleteWorkorders(MboRemote generatedWO) throws MXException, RemoteException {
		generatedWO.delete(2L);
		MboSetRemote childSet = generatedWO.getMboSet("CHILDREN");
		int index = 0;
		for (MboRemote child = childSet.getMbo(index); child != null; child = childSet.getMbo(index)) {
			// Only children without a pmnum are deleted, and each is followed down through its own
			// children.
			if (child.isNull("pmnum"))	// wogen children only
				deleteWorkorders(child);  // recurse

			index++;	// next pm child (or wogen)
		}
	}

	//Calculates generation date for a WO
	private Date calculateGenerationDate(Date slackDate, boolean doGenWO) throws RemoteException, MXException
	{
		if (getMboLogger().isDebugEnabled())	getMboLogger().debug("calculateGenerationDate entered. ");
		Date retGenDate = null;
		Date dueDateForOpenWO = null;

		// When the PM counts from completion, an open work order blocks generation; only a
		// forecast goes on, using that work order's due date.
		if (getBoolean("USETARGETDATE") == false)
		{
			WOServiceRemote woServ = (WOServiceRemote)MXServer.getMXServer().lookup("WORKORDER");
			// Search for Open work orders for this pm
			MboSetRemote openWos = getMboSet("OPENWOS", "WORKORDER", "pmnum = :pmnum and " + woServ.getCriteria("NOTCOMPLETE"));
			openWos.reset();
			if (!openWos.isEmpty())
			{
				if (forecastFlag == false)	// if we're not in "forecast" mode then
					return null;

				// get due date for open work order
				MboRemote openWo = openWos.getMbo(0);

				dueDateForOpenWO = getDueDateForOpenWO(openWo);
			}
		}

		// Is PM using frequency???
		if (!getBoolean("usefrequency"))
			return null;

		Date ultimateSlackDate = null;
		if(slackDate == null) {
			ultimateSlackDate = null;
		}
		// we have to add the lead time if it was not a manual request
		else if ( (!doGenWO) && (!isNull("LeadTime") && getInt("LeadTime") != 0) )
		{
			Calendar scratch = new GregorianCalendar();
			scratch.setTime(slackDate);
			scratch.add(Calendar.DATE, getInt("LeadTime"));
			ultimateSlackDate = scratch.getTime();
		}
		else
			ultimateSlackDate = slackDate ;

		Date timeBasedDueDate = getTimeDate();	// returns extdate or else nextdate
		Date meterBasedDueDate = null;

		if (!isNull("ASSETNUM") || !isNull("Location")) {
			// In a scheduled run with PmActMeter set, an absolute meter trigger returns at once
			// and skips the season check and the slack date limit.
			if (!doGenWO && getBoolean ("PmActMeter")) {
				meterBasedDueDate = getDueDateOnAbsoluteMeterReading();
				if (meterBasedDueDate != null) {
					retGenDate = meterBasedDueDate;
					return retGenDate;
				}
			}
			else
			{
				meterBasedDueDate = getEstimatedMeterDueDate();
				// If meter due date is today because of a lastreadingdate but there is an open WO, 
				// then we should use open WO's due date.  This is important when generating work in
				// advance.  Basically, we need to prevent the generation of the next WO until the 
				// current WO is complete.
				if (meterBasedDueDate != null && meterBasedDueDate.equals(calculateTodaysDate()) && dueDateForOpenWO != null)
				{
					meterBasedDueDate = dueDateForOpenWO;
				}
			}
		}
// If both null, no due date available - return null to caller.
		if (timeBasedDueDate == null && meterBasedDueDate == null)
			return null;

		if (timeBasedDueDate!=null && meterBasedDueDate == null) {
			retGenDate = timeBasedDueDate;
		}
		else if (timeBasedDueDate==null && meterBasedDueDate != null)
			retGenDate = meterBasedDueDate;
		else if (timeBasedDueDate.before(meterBasedDueDate))
			retGenDate = timeBasedDueDate;
		else
			retGenDate = meterBasedDueDate;

		if (getMboLogger().isDebugEnabled())
			getMboLogger().debug("The earliest generation date before checkingSeasonal Dates :" + retGenDate.toString());

		// now the due date lies outside the hours of operation or season
		if(retGenDate != null) {

			// In case of extdate, it's possible to get a retGenDate and an extDate which
			// match, but a match on checkSeason will fail to find any seasonality, and push
			// the retGenDate up one year.  So, if the extdate is the generation date, the
			// season is not checked.
			Date extendDate = getDate("ExtDate");
			// This compares object identity, not the date value, so two equal ExtDate and
			// generation dates held in different Date objects still go through the season check.
			if (extendDate == null || extendDate != retGenDate)
			{
				retGenDate = checkSeason(retGenDate, ultimateSlackDate, true);
			}
		}

        // If the date is in the past, return todays date.  Date in the past
		// can occur if using by meter, for example.
		if (retGenDate != null && (retGenDate.before(MXServer.getMXServer().getDate()) || retGenDate.equals(MXServer.getMXServer().getDate())))
		{
			retGenDate = calculateTodaysDate();
		}

		if(retGenDate == null)
		{
			if(getMboLogger().isDebugEnabled())
				getMboLogger().debug("The Ultimate slackdate is not in season. ");
			return null;
		}

		if(ultimateSlackDate == null) return retGenDate;
		// A date after the slack window means the PM is not due in this run.
		if(retGenDate.after(ultimateSlackDate))
			return null;
		else
			return retGenDate;
	}
	
	//Based on readings of all the meters related with a pm, returns the least gen date.
	private Date getEstimatedMeterDueDate() throws RemoteException, MXException{

		Date earliestDueDate = null;
		MboSetRemote pmMeterSet = getMboSet("PMMETER");
		if (pmMeterSet.isEmpty()) return null;
		int index = 0;
		MboRemote pmMeterMbo = pmMeterSet.getMbo(index);
		boolean assetMeter = false;
		// Only the first PMMETER row decides whether every row is treated as an asset meter or a
		// location meter.
		if (pmMeterMbo != null && !pmMeterMbo.isNull("assetnum"))
			assetMeter = true;
		
		while (pmMeterMbo != null) {

			Date earliestDueDateTemp = getMeterNextDueDate(pmMeterMbo,assetMeter);

			// Keeps the earliest date that is not null over all meters; meters with no estimate
			// are ignored.
			if(earliestDueDate == null && earliestDueDateTemp == null) earliestDueDate = null;
			else if(earliestDueDate == null && earliestDueDateTemp != null) earliestDueDate = earliestDueDateTemp;
			else if(earliestDueDate != null && earliestDueDateTemp != null && earliestDueDateTemp.before(earliestDueDate))
							earliestDueDate = earliestDueDateTemp;

			index++;
			pmMeterMbo = pmMeterSet.getMbo(index);
		}

		return earliestDueDate;
	}
	
	// Estimates work generation time based on asset meter or location meter readings
	public Date getMeterNextDueDate(MboRemote pmMeter, boolean assetMeter) throws RemoteException, MXException {
		MboRemote assetOrLocMeterMbo = null;
		String[] assetLocMtrVals = new String[3];
		String[] pmMtrVals = new String[3];
		
		MboRemote pmOwner = this.getOwner();
		if (assetMeter)
		{
			// A PM and an owner asset that are both new are not saved yet, so a relationship query
			// would find no meter; the owner's in-memory ASSETMETER set is searched by meter name,
			// asset and site instead.
			if (this.toBeAdded() && pmOwner != null && pmOwner.toBeAdded() && pmOwner.isBasedOn("ASSET"))
			{
				MboSetRemote assetOrLocMeterMboSet = pmOwner.getMboSet("ASSETMETER");
				int j = 0;

				while ((assetOrLocMeterMbo = assetOrLocMeterMboSet.getMbo(j)) != null)
				{
					assetLocMtrVals[0] = assetOrLocMeterMbo.getString("metername");
					assetLocMtrVals[1] = assetOrLocMeterMbo.getString("assetnum");
					assetLocMtrVals[2] = assetOrLocMeterMbo.getString("siteid");
					
					pmMtrVals[0] = pmMeter.getString("metername");
					pmMtrVals[1] = pmMeter.getString("assetnum");
					pmMtrVals[2] = pmMeter.getString("siteid");
					
					if (assetLocMtrVals[0].equals(pmMtrVals[0]) && assetLocMtrVals[1].equals(pmMtrVals[1]) && assetLocMtrVals[2].equals(pmMtrVals[2]))
						break;
					
					j++;
				}
			}
			else
			{
				// related meterset is either ASSETPMMETER or LOCATIONPMMETER
				assetOrLocMeterMbo = pmMeter.getMboSet("ASSETPMMETER").getMbo(0);	
			}
		}
		else	// else this is location.
		{
			if (this.toBeAdded() && pmOwner != null && pmOwner.toBeAdded() && pmOwner.isBasedOn("LOCATIONS"))
			{
				MboSetRemote assetOrLocMeterMboSet = pmOwner.getMboSet("LOCATIONMETER");
				int j = 0;

				while ((assetOrLocMeterMbo = assetOrLocMeterMboSet.getMbo(j)) != null)
				{
					assetLocMtrVals[0] = assetOrLocMeterMbo.getString("metername");
					assetLocMtrVals[1] = assetOrLocMeterMbo.getString("location");
					assetLocMtrVals[2] = assetOrLocMeterMbo.getString("siteid");
					
					pmMtrVals[0] = pmMeter.getString("metername");
					pmMtrVals[1] = pmMeter.getString("location");
					pmMtrVals[2] = pmMeter.getString("siteid");
					
					if (assetLocMtrVals[0].equals(pmMtrVals[0]) && assetLocMtrVals[1].equals(pmMtrVals[1]) && assetLocMtrVals[2].equals(pmMtrVals[2]))
						break;
					
					j++;
				}
			}
			else
			{
				assetOrLocMeterMbo = pmMeter.getMboSet("LOCATIONPMMETER").getMbo(0);
			}
		}
		
		// If no matching asset or location meter is found, assetOrLocMeterMbo is null at this
		// point.
		Date readingDate = assetOrLocMeterMbo.getDate("lastreadingdate");
		double unitsPerDay = assetOrLocMeterMbo.getDouble("average");
		// A meter with no reading date or a zero average gives no estimate; this also avoids
		// dividing by zero below.
		if (readingDate != null && unitsPerDay != 0.0) 
		{
			Date todaysdate = calculateTodaysDate();
			//units left until the next work order, less the tolerance
			double estnxtval = pmMeter.getDouble("LTDREADATNEXTWO") - assetOrLocMeterMbo.getDouble("LIFETODATE") - pmMeter.getDouble("TOLERANCE");
			double average = assetOrLocMeterMbo.getDouble("average");
			// Days until the meter reaches its next reading, rounded up; for example, 95 units
			// left at 10 a day gives 10 days.
			int durationDays = (int)Math.ceil(estnxtval / average);
			Date lastStartDate = this.getDate("LastStartDate");
			// Zero or fewer units left means the PM is already due, so today's date is returned.
			if (estnxtval <= 0)	
				return todaysdate;
			else if (lastStartDate != null && lastStartDate.after(readingDate)) {
				if (this.getBoolean("UseTargetDate")) {
					Calendar scr = new GregorianCalendar();
					scr.setTime(lastStartDate);
					scr.add(Calendar.DATE, durationDays);
					return scr.getTime();
				}
				else if (!this.isNull("LastCompDate")) {
					Calendar scr = new GregorianCalendar();
					scr.setTime(this.getDate("LastCompDate"));
					scr.add(Calendar.DATE, durationDays);
					return scr.getTime();
				}
			}
			Calendar scr = new GregorianCalendar();
			scr.setTime(todaysdate);
			scr.add(Calendar.DATE, durationDays);
			scr.set(Calendar.HOUR_OF_DAY, 0);
			scr.clear(Calendar.MINUTE);
			scr.clear(Calendar.SECOND);
			scr.clear(Calendar.MILLISECOND);
			return scr.getTime();
		}
		else
		{
			return null;
		}
	}
	
		
	//get due date on absolute meter reading: today if any meter has no units to go
	protected Date getDueDateOnAbsoluteMeterReading() throws RemoteException, MXException{
	
		MboSetRemote pmMeterSet = getMboSet("PMMETER");
		
		if (pmMeterSet.isEmpty()) return null;
		
		int index = 0;
        MboRemote pmMeterMbo = pmMeterSet.getMbo(index);
		
		while (pmMeterMbo != null) {
			double unitsToGo = pmMeterMbo.getDouble("UnitsToGo");
					
			// Any meter with zero or fewer units to go makes the PM due today; otherwise no
			// absolute-meter due date is given.
			if(unitsToGo <=0) return calculateTodaysDate();
			
			index++;
			pmMeterMbo = pmMeterSet.getMbo(index);
		}
		
		return null;
	}
	
	//Returns extdate if set, otherwise nextdate
	public Date getTimeDate() throws RemoteException, MXException {
 	   Date timebasedDueDate = null;
 	   if (!isNull("ExtDate"))
 	   {
 		   timebasedDueDate = getDate("ExtDate");
 	   }
 	   else if (!isNull("NextDate"))
 	   {
 		   timebasedDueDate = getDate("NextDate");
 	   }
 	   return timebasedDueDate;
	}	


	/**
	 * @param assetnum
	 * @param location
	 * @param masterpm
	 * @throw MXApplicationException("pm", "CannotAcceptUpdatesFromMasterPM",param) if only subset of readings of master PM meters are provided for this object.
	 * Check if values for all the meters are provided for this mbo, which are specified in masterpm.
	 */
	public void validateMetersinMasterPM(String assetnum,String location,String masterpm) throws MXException,RemoteException {

		MboSetRemote retSet = null;
		SqlFormat sqf2=null;

		if (assetnum != null){

			sqf2 = new SqlFormat(this,"masterpmnum=:1 and updmeterbasedfreq=:yes and metername not in (select metername from assetmeter where assetnum =:2)");
			sqf2.setObject(1,"MASTERPMMETER", "masterpmnum", masterpm);
			sqf2.setObject(2,"ASSETMETER", "assetnum", assetnum);

		}else {

			sqf2 = new SqlFormat(this,"masterpmnum=:1 and updmeterbasedfreq=:yes and metername not in (select metername from locationmeter where location =:2)");
			sqf2.setObject(1,"MASTERPMMETER", "masterpmnum", masterpm);
			sqf2.setObject(2,"LOCATIONMETER", "location", location);

		}

		retSet = getMboSet( "$mpmeter1","MASTERPMMETER",sqf2.format());
		retSet.reset();

		if (!retSet.isEmpty()){

			String arg="";
			if (assetnum != null){
				arg=assetnum;
			}else{
				arg=location;

			}
			Object[] param={masterpm,arg};
			throw new MXApplicationException("pm", "CannotAcceptUpdatesFromMasterPM",param);
		}

	}

	// Implementaion for StatusHandler
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet("PMSTATUSDUMMY");
	}

	protected StatusHandler getStatusHandler() {
		return new PMStatusHandler(this);
	}

	public String getStatusListName() {
		return "PMSTATUS";
	}

	//This function adds the frequency in months or years to a date


	public Date checkFrequency(int frequency, Date nextDueDate, int unit) throws RemoteException, MXException		{			
		Date cycleDate = null;		
		// months unit is '1'
		if (unit == 1 ) {
			// Unit 1 means months and any other value means years.
			cycleDate = addMonths(frequency, nextDueDate);
		}
		//years unit is 2
		else {
			cycleDate = addYears(frequency, nextDueDate);
		}
		return cycleDate;	
	}	

	public void validateTimeBasedFreq(double frequency) throws MXException, RemoteException {
		double freqInDays = frequency;
		// Only negative values are refused here; zero is allowed.
		if (frequency < 0 ) throw new MXApplicationException("PM","FrequencyGreaterThanZero");

		String frequnit = getTranslator().toInternalString("FREQUNIT", getString("frequnit"));

		// An unknown unit skips the check.
		if (frequnit == null) return;
		else if (frequnit.equalsIgnoreCase("WEEKS")) freqInDays = freqInDays * 7;
		else if (frequnit.equalsIgnoreCase("MONTHS")) freqInDays = freqInDays * 30; // this may vary
		else if (frequnit.equalsIgnoreCase("YEARS")) freqInDays = freqInDays * 365; // this may vary

		if ( (!isNull("ALERTLEAD")) && (getDouble("ALERTLEAD") > freqInDays) )
			throw new MXApplicationException("pm","AlertLeadExceedFreq");
	}

    /* 
      * For PMs based on time, nextdate or extdate can be used depending on their values to compute
      * the next due date. For meter based PMs, the estimated meter due date is used.
	*/
	public void setEarliestNextDueDate() throws MXException,RemoteException{

		Date nextdate = getDate("nextdate");
		Date extdate = getDate("extdate");
		Date earliestDate = null;
		Date meterDueDate = getEstimatedMeterDueDate();
		
		earliestDate = nextdate;

		// Takes the earlier of nextdate and extdate, then the meter date if that is earlier, then
		// moves the result into an active day and season.
		if(nextdate != null && extdate != null){

			//if extdate is before nextdate, use extdate.
			if(extdate.before(nextdate))
				earliestDate = extdate;

		}else if (nextdate == null){

			earliestDate = extdate;
		}
		if(meterDueDate != null && earliestDate != null){
			if(meterDueDate.before(earliestDate))earliestDate = meterDueDate;
		}else if(meterDueDate != null){
		
			earliestDate = meterDueDate;
		}

		// A lead time of 0 makes the slack date today.
		if(earliestDate !=null)earliestDate = checkSeason(earliestDate, 0);

		setValue("erlstwogendate", earliestDate, 11L);
	}
	
	public void woCancel(WORemote newWO) throws MXException,RemoteException {
		// One WOMETER row is added for each PM meter with the reading at the next work order and
		// the reading record it came from.
		MboSetRemote pmMeterSet = getMboSet("$pmmeter","PMMETER","pmnum=:pmnum");
		if (!pmMeterSet.isEmpty()) {
			MboRemote pmMeterMbo = pmMeterSet.getMbo(0);
			int i=0;
			double meterReading = 0.0d;
			String meterreadingid = "";
			String locmeterreadingid = "";
			Date readingdate = null;
			// The reading ids are not cleared between meters, so a meter with no reading of its
			// own takes the id from an earlier one.
			while (pmMeterMbo != null) {
				meterReading = pmMeterMbo.getDouble("readingatnextwo");
				readingdate = pmMeterMbo.getDate("lastpmwogenreaddt");
				if(pmMeterMbo.isNull("assetnum")) {
					MboSetRemote locMeterReadingSet = pmMeterMbo.getMboSet("LOCMETERREADING");
					if (locMeterReadingSet != null && !locMeterReadingSet.isEmpty()) {
						locmeterreadingid = locMeterReadingSet.getMbo(0).getString("meterreadingid");
					}
				}
				else if (pmMeterMbo.isNull("location")) {
					MboSetRemote meterReadingSet = pmMeterMbo.getMboSet("METERREADING");
					if (meterReadingSet != null && !meterReadingSet.isEmpty()) {
						meterreadingid = meterReadingSet.getMbo(0).getString("meterreadingid");
					}				
				}
				WOMeterSetRemote woMeterSet = (WOMeterSetRemote)getMboSet("$woMeter","WOMETER","1=1");
				WOMeterRemote woMeterMbo = (WOMeterRemote)woMeterSet.add();
				woMeterMbo.setValue("orgid",newWO.getString("orgid"),2L);
				woMeterMbo.setValue("siteid",newWO.getString("siteid"),2L);
				woMeterMbo.setValue("wonum",newWO.getString("wonum"),2L);
				woMeterMbo.setValue("metername",pmMeterMbo.getString("metername"),2L);
				woMeterMbo.setValue("pmgenreading",meterReading,2L);
				woMeterMbo.setValue("status","WOGEN",2L);
				woMeterMbo.setValue("pmgenreadingdate",readingdate,2L);
				woMeterMbo.setValue("locmeterreadingid",locmeterreadingid,2L);
				woMeterMbo.setValue("meterreadingid",meterreadingid,2L);
				i++;
				pmMeterMbo = pmMeterSet.getMbo(i);
			}
		}
		
	}
	/**
	 * Determines a due date for work that is due based upon frequencies
	 * from a pm.  If there is an open work order, we will consider the due date for that
	 * open WO to be after the WO is complete.  We'll check actfinish, schedfinish, and targcompdate.
	 * If all are null, we'll pull from actstart, schedstart, or targstartdate.
	 * 
	 * This code is invoked in order to enable generating work in advance.
	 */
	public Date getDueDateForOpenWO(MboRemote openWo) throws RemoteException, MXException
	{
		Date dueDateForOpenWO = null;
		
		Date todaysDate = calculateTodaysDate();
		Date dueDate;

		// The first date found in this order is used: actual, scheduled and target finish, then
		// actual, scheduled and target start.
		dueDate = (!openWo.isNull("actfinish"))? openWo.getDate("actfinish"):
				(!openWo.isNull("schedfinish"))? openWo.getDate("schedfinish"):
					(!openWo.isNull("targcompdate"))? openWo.getDate("targcompdate"):
						(!openWo.isNull("actstart"))? openWo.getDate("actstart"):
							(!openWo.isNull("schedstart"))? openWo.getDate("schedstart"):
								(!openWo.isNull("targstartdate"))? openWo.getDate("targstartdate"): null;
		
		if (dueDate != null)
		{
			Date dueDateOnly = MXFormat.getDateOnly(dueDate);
			// A due date today or earlier gives null, so the open work order does not hold things
			// back; with no dates at all today is used.
			if (dueDateOnly.after(todaysDate))
			{
				dueDateForOpenWO = dueDateOnly;
			}
		}
		else
		{
			dueDateForOpenWO = todaysDate;
		}
		
		return dueDateForOpenWO;
		
	}	
}
