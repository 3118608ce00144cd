package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * See class description in interface.
 *
 */
public class LocHierarchySet extends MboSet implements LocHierarchySetRemote {


	/**
	 * see constructor in interface.
	 */
    public LocHierarchySet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);

    }
    
	/**
	 * returns an instance of this MboSet's Mbo.
	 */
    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new LocHierarchy(ms);
    }
    
	/**
	 * Held per set, so this list is not shared by other instances of the set.
	 */
	Vector parentsVector = new Vector();

	//Resources		  - deletionsProcessed:       recording for which lochierarchies child deletion has been processed
	//				  -	deletedLocAncestors:      recording for which locancestors deletion has been processed
	//				  -	newTopLevelVector:        recording for which locancestors new top level hierarchy has been processed


	private Vector<String> deletionsProcessed=new Vector<String>();

	private Vector<String> deletedLocAncestors=new Vector<String>();

	private Vector<String> newTopLevelVector=new Vector<String>();
	
	int deleteProcessed=0;

    /**
     * Written by parentExistsInVector and read by removeParentFromVector, so the check must run
     * right before the remove; -1 means no match has been found yet.
     */
    int indexForParentToBeRemoved=-1;
    
	void incrDeleteProcessed()  throws MXException, RemoteException {
		deleteProcessed++;
	}

	int getDeleteProcessed()  throws MXException, RemoteException {
		return deleteProcessed;
	}
	
	/**
	 * @param String   : lochierarchy whose children are checked - compared to the recorded lochierarchyids
	 * @return Boolean : true if "lochierarchyid" is found in the vector
	 *   
	 */
	public boolean isChildOfThisLocHierarchyProcessedForDeletion(String lochierarchyid) throws MXException, RemoteException
	{
		return deletionsProcessed.contains(lochierarchyid);
	}	
	
	/**
	 * @param String   : locancestor marked for deletion - compared to value of the field "locancestorid"
	 * @return Boolean : true if "locancestorid" is found in the vector
	 */
	public boolean isLocAncestorAlreadyMarkedForDeletion(String locancestorid) throws MXException, RemoteException
	{
		return deletedLocAncestors.contains(locancestorid);
	}

	// methods related to deletion
	public Vector<String> getDeletionsProcessed() throws MXException, RemoteException {
		return deletionsProcessed;
	}

	public Vector<String> getDeletedLocAncestors() throws MXException, RemoteException {
		return deletedLocAncestors;
	}

	public void setDeletionsProcessed(Vector<String> deletionsProcessed) throws MXException, RemoteException {
		this.deletionsProcessed = deletionsProcessed;
	}

	public void setDeletedLocAncestors(Vector<String> deletedLocAncestors) throws MXException, RemoteException {
		this.deletedLocAncestors = deletedLocAncestors;
	}

	public void recordChildrenOfThisLocHierarchyProcessedForDeletion(String lochierarchyid) throws MXException, RemoteException {
		deletionsProcessed.addElement(lochierarchyid);
	}
	
	public void recordLocAncestorAsMarkedForDeletion(String locancestorid) throws MXException, RemoteException {
		deletedLocAncestors.addElement(locancestorid);
	}

	// methods related to rehabilitation of network parent
	
	public void recordNewTopLevelLocHierForNetworkedLocHier(String newTopLevelLocHier) throws MXException, RemoteException {
		newTopLevelVector.addElement(newTopLevelLocHier);
	}

	public boolean isTopLevelForNetworkedLocHierAdded(String newTopLevelLocHier) throws MXException, RemoteException
	{
		return newTopLevelVector.contains(newTopLevelLocHier);
	}



	/**
	 * Returns true if a parent with the same location, parent and systemid is recorded, and remembers its index.
	 */
	boolean parentExistsInVector(MboRemote parentToCheck) throws MXException, RemoteException
	{
		for(int i = 0; i < parentsVector.size(); i++)
	    {
	    	Object obj = parentsVector.elementAt(i);
	    	MboRemote parent = (MboRemote) obj;
	    	// A match needs location, parent and systemid all equal; comparisons are
	    	// case-sensitive.
	    	if(!(parentToCheck.getString("location").equals(parent.getString("location")) && parentToCheck.getString("parent").equals(parent.getString("parent")) && parentToCheck.getString("systemid").equals(parent.getString("systemid"))))
	    			continue;
	    	indexForParentToBeRemoved = i;
	    	return true;
	    }

	    return false;
	}
	

	void addParentToVector(MboRemote parentToAdd) throws MXException, RemoteException
	{
		parentsVector.addElement(parentToAdd);
	}


	/**
	 * Removes the parent found by the last successful parentExistsInVector call.
	 */
	void removeParentFromVector() throws MXException, RemoteException
	{
		// Throws if no successful lookup came before, since the index is then -1.
		parentsVector.remove(indexForParentToBeRemoved);
	}


	/**
	 * See class description in interface.
	 * 
	 */
    @Override
	public void canAdd() throws MXException {
        super.canAdd();

        try {
            MboRemote locHier;
            MboRemote owner = getOwner();

            if (owner == null || (!(owner instanceof LocationRemote) && !(owner instanceof LocHierarchyRemote) && !(owner instanceof LocSystemRemote)) ) {
                throw new MXApplicationException("locations", "LocHierarchyNoAdd");
            }

            // Checks the first row already in the set; an empty set may always be added to.
            locHier = getMbo(0);

			if(locHier == null)
				return;
				
            if (// a location may have only one parent in a non-network system
                   ((owner instanceof LocationRemote && this == owner.getMboSet("LOCHIERARCHY")) || (owner instanceof LocSystemRemote && this == owner.getMboSet("LOCHIERARCHY_PARENTS"))) && ((LocHierarchy)locHier).getSystem().isNetwork() == false && !locHier.getMboSet("INSYSTEM").isEmpty()) {
                Object[] params = {
                    locHier.getString("systemid")
                };
                throw new MXApplicationException("locations", "mayMakeNetworkMultiParents", params);
           }
           

         } catch (RemoteException e) {
                // A remote failure during the check lets the add go ahead.
                return;
        }
    }

}
