package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The validate() and action() methods for system.primarysystem field
 *
 */
public class FldLocSystemPrimarySystem extends MboValueAdapter
{
	/**
	 * @param mbv  the specified MBOValue
	 */
    public FldLocSystemPrimarySystem(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
	 * Keeps one and only one primary system per site.
	 */
    @Override
	public void validate() throws MXException, RemoteException {

        MboValue mbv = getMboValue();

        // a network cannot be changed into or out of the primary system
        if (mbv.getMbo().getBoolean("network"))
        {
            mbv.setValue(false, 11L);
            throw new MXApplicationException("locations","notnetwork");
		}
		
		// 1. Transitioning from non-primary system to primary system -------------------------------------------------------------
		if (mbv.getBoolean())
		{
			// Cannot make new system into primary system if it is to be deleted
			if (mbv.getMbo().toBeDeleted())
			{
				mbv.setValue(false, 11L);
				throw new MXApplicationException("locations","needoneprimarysystem");
			}
			
			// Clear 'primarysystem' for other systems in location systems set belonging to the SITE  
			// in which current system has just been set as the primary system
			LocSystemSet locSysSet = (LocSystemSet)mbv.getMbo().getThisMboSet();
			MboRemote currentPrimary=locSysSet.getCurrentPrimarySystemInSite(mbv.getMbo());
			// The former primary is cleared with a different access modifier than the
			// rejected-value resets, so only one primary remains in the set.
			if (currentPrimary!=null) currentPrimary.setValue("primarysystem",false,3L);
		}
		// 2. Transitioning from primary system to non-primary system --------------------------------------------------------------
		else
		{
			// Ensure that the site still has one and only one primary system for all its systems (both old and newly added ones) 
			LocationServiceRemote locService = (LocationServiceRemote)  MXServer.getMXServer().lookup("LOCATION");
			MboSetRemote workingSet = mbv.getMbo().getThisMboSet();
			// The check covers both saved systems and unsaved ones in this set; on failure the
			// flag goes back to true.
			if (!locService.verifyLocSystemSiteHasOnePrimarySystem(workingSet.getUserInfo(), getMboValue("siteid").getString(), workingSet)) {
				mbv.setValue(true, 11L);
				throw new MXApplicationException("locations","needoneprimarysystem");
			}
		}
	}

	/**
	 * Makes 'network' read-only while this is the primary system and clears it
	 */
	public void action() throws MXException, RemoteException { 
		
		// Set 'network' as read-only
		getMboValue("network").setFlag(7L,getMboValue().getBoolean());
		
		// Clear 'network'
		getMboValue("network").setValue(false, NOACCESSCHECK);
	}
}
