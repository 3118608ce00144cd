package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LocAncestor extends Mbo implements LocAncestorRemote
{

	/**
	 * Constructor. 
	 * 
	 * @param ms
	 */
	public LocAncestor(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * This method is called to add a new record to this mboset.
	 *   
	 */
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// Ancestor rows can only be added under a hierarchy row; the new row points at its own
		// location as ancestor.
		if(owner != null && owner.getName().equals("LOCHIERARCHY"))
		{
			setValue("location", owner.getString("location"), 11L);
			setValue("ancestor", owner.getString("location"), 11L);
			setValue("systemid", owner.getString("systemid"), 11L);
			super.add();
		} else
		{
			throw new MXApplicationException("locations", "addlocation");
		}
	}

	/**
     * Deletes the current mbo.  Deleting an mbo will cause it to be deleted
     * when saved.
     *
     * @exception MXException
	 * @exception RemoteException
     */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("LOCHIERARCHY")) {
			MboRemote locSystem = ((LocHierarchy)owner).getOwningLocSystem();

			// In a plain hierarchy with a non-networked owner the row is simply deleted.
			if (locSystem==null || !((LocSystem)locSystem).isNetwork())
			{
			  if (!((LocHierarchy)owner).isNetworked()) {
				  super.delete(accessModifier);
				  return;
			  }
			}

			//prevents processing for ancestors marked for deletion - recurring deletion
			if (((LocHierarchySet)owner.getThisMboSet()).isLocAncestorAlreadyMarkedForDeletion(getString("locancestorid")))
				return;
			
			//prevents Location Hierarchies from deleting the parent of LocAncestor records 
			if((locSystem != null) && (((LocSystem)locSystem).isLocAncestorAlreadyMarkedForDeletion(getString("locancestorid"))))
				return;
			else
			{
				// prevents self ownership - self parenting
				if (!getString("location").equalsIgnoreCase(getString("ancestor")))
					super.delete(accessModifier);

				// records the locancestorid in LocHierarchySet's vector
				((LocHierarchySet)owner.getThisMboSet()).recordLocAncestorAsMarkedForDeletion(getString("locancestorid"));
			}
		}
		else
			super.delete(accessModifier);
	}
}
