package psdi.app.meter;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WORemote;
import psdi.mbo.ALNDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldDeployedMeterNewReading extends ALNDomain

{	
	
	/**
	 * Field initializers run after super(mbv), so this holds the value bound in the constructor.
	 */
	MboValue thisValue = getMboValue();
	/**
	 * Set by validate and smartFill; action loads it only if still null.
	 */
	MeterRemote theMeter = null;
	
	public FldDeployedMeterNewReading(MboValue mbv) throws RemoteException, MXException  
    {
        super(mbv);

		String thisAttr = getMboValue().getAttributeName() ;

		setDomainId(getMboValue("domainid").getString());
		String[] target = { thisAttr };
		String[] source = { "value" };
		// Lookup copies the domain's "value" column into this attribute.
		setLookupKeyMapInOrder(target, source);
    } 
    
    public void validate() throws MXException, RemoteException 
    {       		    	
    	if (thisValue.isNull())
    	    return;    	
    	theMeter = ((DeployedMeter)thisValue.getMbo()).getTheMeter();    	     
    	// Characteristic meters validate against their ALN domain; all others use the
    	// DeployedMeter reading rules.
    	if (theMeter.isCharacteristic())
    	{
			setDomainId(getMboValue("domainid").getString());
			super.validate();
    	}
        else ((DeployedMeter)thisValue.getMbo()).validateReading(thisValue.getMbo());
    }    
    
    public void action() throws MXException, RemoteException         
    {    
		if (theMeter == null)
			theMeter = ((DeployedMeter)thisValue.getMbo()).getTheMeter();
		
    	// The owner decides the path. A reading owner only keeps changeby. A DeployedMeter owner
    	// supplies the date, delta and inspector, and the value is marked as a delta. A top-level
    	// owner defaults the inspector.
    	MboRemote owner = thisValue.getMbo().getOwner();
    	if (owner instanceof ReadingRemote)
    	{
    		// Make sure the change by stays unchanged after events that trigger this field
    		getMboValue("changeby").setValue(getMboValue("changeby").getString(), 11L);
    		return;
    	}
		else if (owner instanceof DeployedMeterRemote)
		{
			getMboValue("newreadingdate").setValue(owner.getDate("newreadingdate"),2L);
			getMboValue("deltavalue").setValue(owner.getDouble("deltavalue"),11L);
			getMboValue("inspector").setValue(owner.getString("inspector"),11L);
			getMboValue("isDelta").setValue(true,11L); // Incoming meter readings are always deltas from the previous reading..
			// Make sure the change by stays unchanged after events that trigger this field
			getMboValue("changeby").setValue(getMboValue("changeby").getString(), 11L);
			return;
		}
		else if (owner!=null && owner.getOwner() == null)
		{
			if (getMboValue("inspector").isNull())
				getMboValue("inspector").setValue(thisValue.getMbo().getUserInfo().getPersonId(),2L);
			if (owner instanceof WORemote && theMeter.isContinuous())
				((DeployedMeter)thisValue.getMbo()).handleAssetMeterLocMeterForWOEnterMeterReading();
		}
    	// Non-continuous meters get no delta; only the date is defaulted to now.
    	if (! theMeter.isContinuous())
    	{
    		if (getMboValue("newreadingdate").isNull() && !theMeter.isContinuous())
				getMboValue("NewReadingDate").setValue(MXServer.getMXServer().getDate(),2L);
			// Make sure the change by stays unchanged after events that trigger this field
			getMboValue("changeby").setValue(getMboValue("changeby").getString(), 11L);
    		return;
    	}	
    			
    	double delta = 0;
    	double newReading = thisValue.getDouble();
    	Date newReadingDate = getMboValue("NewReadingDate").getDate();
        double rolloverValue = getMboValue("RollOver").getDouble(); 
        boolean valueIsADelta = getMboValue("IsDelta").getBoolean();          
    	double previousReading = 0;
    	
        // A record being added keeps a previous reading of 0.
        if (! getMboValue().getMbo().toBeAdded()) // don't access on mbo.add()
			previousReading = getMboValue("PreviousReading").getDouble();
        
        Date lastReadingDate = getMboValue("LastReadingDate").getDate();
    	          
        if (theMeter.isContinuous()) // delta values are only for continuous meters
        {   
        	// Skip the rollover adjustment when the reading is only being updated
        	boolean isReadingUpdate = ((DeployedMeter)thisValue.getMbo()).getIsReadingUpdate();
            
        	if (valueIsADelta)
			{
				delta = thisValue.getDouble();
				// Previous 100 with delta 5 gives a new reading of 105.
				newReading = previousReading + delta;			
			}
			else
			{
				delta = thisValue.getDouble() - previousReading;
				// Wraps past the rollover. Previous 9990, new 10 and rollover 10000 give delta 20.
				// This applies only for a non-update with both dates set and the new date after
				// the last.
				if (previousReading > newReading && !isReadingUpdate 
						&& newReadingDate!=null && lastReadingDate!=null 
						&& newReadingDate.after(lastReadingDate) && rolloverValue > 0)
					delta += rolloverValue;
			}
			getMboValue("deltavalue").setValue(delta, 11L); 
			
			// The date defaults to now only when the reading passes the plausibility rules below.
			if (getMboValue("newreadingdate").isNull() && !(owner instanceof DeployedMeter)) // report on demand does not use this date
			{
				// Value in box must be larger than previous or must be a delta or must be equal to zero or
				//    must be smaller than previous with roll-over checked and a non-zero rollover
				if ((newReading > previousReading) || (valueIsADelta) ||
			     ((newReading == 0) && (previousReading == 0)) ||
			     ((newReading <= previousReading) && (getMboValue("dorollover").getBoolean()) && (getMboValue("rollover").getDouble() > 0)))
			    {
			    	((DeployedMeter)thisValue.getMbo()).setSkipDateUniquenessCheck(true);
			    	
			    	getMboValue("NewReadingDate").setValue(MXServer.getMXServer().getDate(),2L);
                }
			}			
        }	
		// Make sure the change by stays unchanged after events that trigger this field
		getMboValue("changeby").setValue(getMboValue("changeby").getString(), 11L);
        // Runs last, after delta and date are settled.
        super.action();       
    }    

	
	public MboSetRemote smartFill(String value, boolean exact) throws MXException, RemoteException
	{
		theMeter = ((DeployedMeter)thisValue.getMbo()).getTheMeter();
		// Non-characteristic meters, or meters without a domain, get no lookup.
		if (!theMeter.isCharacteristic() || getMboValue("domainid").isNull())
			return null;        
		return super.smartFill(value, exact);
	}
    
    public MboSetRemote getList() throws MXException,
            RemoteException
    {    	
		if (!getMboValue("domainid").isNull())
		{
			setDomainId(getMboValue("domainid").getString());
			setListCriteria("domainid=:domainid");
		}
    	return super.getList();
    }  
    
   
	public void setDomainId(String dom) 
	{
		super.setDomainId(dom);
		// Every domain change resets the error message to the meter-specific one.
		setErrorMessage("meter", "invalidForMeterDomain");		
	}
	
	public void chooseActualDomainValues() throws MXException, RemoteException
	{
		if (getMboValue("domainid").isNull())     
		{
			// "1>2" is never true, so no domain yields an empty list.
			setRelationship("ALNDOMAIN", "1>2");
			setListCriteria("1>2");
		}
		else
		{
			setRelationship("ALNDOMAIN", null);
			setListCriteria(null);
			super.chooseActualDomainValues();
			setErrorMessage("meter", "invalidForMeterDomain");
		}
	}

}
