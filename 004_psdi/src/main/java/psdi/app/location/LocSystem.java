package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * See class description in interface.
 *
 */
public class LocSystem extends Mbo implements LocSystemRemote {

	/**
	 * see constructor in interface.
	 */
    public LocSystem(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
    
	@Override
	public void init() throws MXException {
		super.init();
		
		// No special processing in add mode
		if (toBeAdded()) return;
		
		// 'network' is read-only for networks and primary systems
		try {
			if (isNetwork() || isPrimarySystem())
				setFieldFlag("Network", 7L, true);
		}
		catch (Exception ex) {/* do nothing */}
	}

	/**
	 * See class description in interface.
	 * 
	 */
    public void add() throws MXException, RemoteException {
        setValue("Network", false, 11L);
        setValue("primarysystem", false, 11L);
        // This method may be called before control reaches the validation code for the siteid field
		// Therefore we must add the code to be sure we are not adding our first System for this site
		LocationServiceRemote locService = (LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION");
		MboRemote primarySystem = locService.getPrimarySystemForSite(getUserInfo(), getString("siteid"));

		// A site needs a primary system when the service finds none for it and this set holds
		// none for it either.
		boolean siteNeedsPrimary = false;
		if(primarySystem==null)
			siteNeedsPrimary = true;

		MboRemote locSysMbo = null;

        LocSystemSet locSysSet = (LocSystemSet)this.getThisMboSet();

        for (int i = 0; (locSysMbo = locSysSet.getMbo(i)) != null; i++)
        {
                //To make sure no multiple "primarysystem" i.e. no multiple checkboxes are ticked.
                if (locSysMbo.getBoolean("primarysystem") && this.getString("siteid").equals(locSysMbo.getString("siteid")))
                {
                    siteNeedsPrimary = false;
                }
        }

        // The first system added for a site becomes its primary one, with network locked.
        setValue("primarysystem", siteNeedsPrimary, 11L);
        // The 'network' field for primary systems is read-only
        setFieldFlag("network", 7L, siteNeedsPrimary);
    }


	/**
	 * See class description in interface.
	 * @exception MXException throws all types of MXees
	 */
    public void canDelete() throws MXException, RemoteException {
	    // Not allowed to remove the system if it has hierarchies
		if (!getMboSet("LOCHIERARCHY").isEmpty())
                throw new MXApplicationException("locations","deletelocsystem");

		// must always be one and only one primary system per-site; verify
	    if (getBoolean("primarysystem")) {
			LocationServiceRemote locService = (LocationServiceRemote)  MXServer.getMXServer().lookup("LOCATION");

			// Allows replacing one primary system by another
			if (locService.allowDeletionOfRedundantLocSystemSitePrimarySystem(getUserInfo(), getString("siteid"), getThisMboSet(), this))
				return;

            // Test it: Are we able to delete this one?
            int numberOfSystemsForSite =
                        locService.getNumberOfSystemsForSite(getUserInfo(), getString("siteid"), getThisMboSet(), this);
            // Otherwise, deleting the primary is refused while any other system remains for the
            // site.
            if (numberOfSystemsForSite > 0)
                    throw new MXApplicationException("locations","needoneprimarysystem");
	    }
	}

    /**
     * We are taking in a group of all systems associated with this site, including those systems added or deleted but not yet committed
     * @param String the site ID for the group of systems we are interested in
     * @return  int the number of systems associated with the site passed
     * @exception MXException throws all types of MXees
     */
    public int getNumberOfSystemsForSite(String siteid) throws MXException, RemoteException {
		LocationServiceRemote locService = (LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION");

		// Query for the systems directly in the database
		MboSetRemote systemsForSite = locService.getSystemsForSite(getUserInfo(),getString("siteid"));

		// The results for the base query as currently in the database
		int dbSysCount = systemsForSite.count();

		// to hold new MBO list
		int newSysCount = 0;

        //So after getting this figure, we have to check in memory, for
        //all systems (the set this mbo is part of)
        //for any systems that are new and to be deleted

        Vector<String> allSystemsForThisLocSystemSite = new Vector<String>();

        MboRemote locSysMbo = null;
        String thisSite = null;

        LocSystemSet locSysSet = (LocSystemSet)this.getThisMboSet();
        for (int i = 0; (locSysMbo = locSysSet.getMbo(i)) != null; i++) {
            if (locSysMbo.getString("siteid").equals(this.getString("siteid"))) {
                if (locSysMbo.isNew()) {
                    if (locSysMbo.toBeDeleted() == false)
                        allSystemsForThisLocSystemSite.addElement(locSysMbo.getString("systemid"));
                } else {//it exists in db
                    // This system is always subtracted from the saved count, so the result counts
                    // the others.
                    if (locSysMbo.toBeDeleted() || locSysMbo == this)
                        dbSysCount--;
                }
            }
        }
        newSysCount = allSystemsForThisLocSystemSite.size();
        return (dbSysCount + newSysCount);
    }


	/**
	 * See class description in interface.
	 * @exception MXException throws all types of MXees
	 */
    public boolean isNetwork() throws MXException, RemoteException {
        return getBoolean("network");
    }


	/**
	 * See class description in interface.
	 * @exception MXException throws all types of MXees
	 */
    public void makeHierarchyANetwork() throws MXException, RemoteException {
        // Check if it is the primary system for this site; if so, it cannot be a network
        LocationServiceRemote lsr = (LocationServiceRemote)  MXServer.getMXServer().lookup("LOCATION");
        String primary = lsr.getPrimarySystem(getUserInfo(), getString("siteid"));
        // The site's primary system can never become a network.
        if (getString("systemid").equals(primary))
                throw new MXApplicationException("locations","invalidprocess");

        setValue("Network", true, 11L);
    }


	/**
	 * See class description in interface.
	 * @exception MXException throws all types of MXees
	 */
    public void makeNetworkAHierarchy() throws MXException, RemoteException {
        // Nothing to do if it is already a hierarchy
        if (!isNetwork())
                return;

        setValue("Network", false, 11L);
    }


	/**
	 * See class description in interface.
	 * @exception MXException throws all types of MXees
	 */
    public boolean isPrimarySystem() throws MXException, RemoteException {
        return getBoolean("primarysystem");
    }


	/**
	 * See class description in interface.
	 * @exception MXException throws all types of MXees
	 */
	public void appValidate() throws MXException, RemoteException
	{
		// Only proceeds when 'primarysystem' has been modified
		if (!getMboValue("primarysystem").isModified()) return;
		// The set is fetched but nothing is checked after it.
		LocSystemSet locSysSet = (LocSystemSet)getThisMboSet();
	}
	
	/**
	 * @param String   : locancestor marked for deletion - compared to value of the field "locancestorid"
	 * @return Boolean : true if "locancestorid" is found in the vector
	 *   
	 */
	public boolean isLocAncestorAlreadyMarkedForDeletion(String locancestorid) throws MXException, RemoteException
	{
		return deletedLocAncestors.contains(locancestorid);
	}	

	// recording for which locancestors deletion has been processed
	private Vector<String> deletedLocAncestors = new Vector<String>();
		
	public void recordLocHierarchyDeletedLocAncestors(Vector<String> deletedLocAncestors) throws MXException, RemoteException {
		// Merges the hierarchy set's ids so deletions spanning several hierarchy sets are seen
		// here.
		this.deletedLocAncestors.addAll(deletedLocAncestors);
	}
	}
