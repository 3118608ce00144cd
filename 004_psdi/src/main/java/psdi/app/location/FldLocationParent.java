package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validation for Locations.PARENT field.
 */
public class FldLocationParent extends FldLocation {

	/**
	 * @param mbv  the specified MBOValue
	 */
    public FldLocationParent(MboValue mbv) throws MXException {
        super(mbv, "OPERATING");
    }

	/**
	 * initializes the field
	 */
    @Override
	public void initValue() throws MXException, RemoteException {
	    super.initValue();

		// Only an empty parent is filled in; a value already present is kept.
		if ( !getMboValue().isNull() )
			return;

		String systemID=null;
        Location location = (Location)getMboValue().getMbo();
		systemID = location.getString("systemid");

		// With no system on the location, the site's primary system is used.
		if (systemID == null || systemID.equals(""))
		//if you dont get a systemid
		{
			//then the new location record's systemID=primary systemid for that site
			LocationServiceRemote lsr = (LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION");
			systemID = lsr.getPrimarySystem(location.getUserInfo(), location.getString("siteid"));
		}
		
		//so if you have a systemid to work with  or if you have a systemid for the new location now ..then follow through with the following:
		if (systemID != null && !systemID.equals("")) {
			
			// The parent comes from this location's existing hierarchy row in that system; if
			// there are several rows, the first is taken.
			SqlFormat sqf = new SqlFormat(location,"location = :location and systemid =:1 and siteid=:siteid");
			sqf.setObject(1,"LOCHIERARCHY","systemid",systemID);
			MboSetRemote locHSet = location.getMboSet("$locHierarchyParent", "LOCHIERARCHY", sqf.format());
			if (!locHSet.isEmpty())
				{
					MboRemote LocH = locHSet.getMbo(0);
					//the mbo values parent should be made = to the parent of your new location -for that same systemid
					getMboValue().setValue(LocH.getString("parent"),11L);
				}
			}
	}
	
	
	/**
	 * Checks that the parent is in the same system.
	 * 
	 */
    @Override
	public void validate() throws MXException, RemoteException {
	    super.validate();

		if ( getMboValue().isNull() )
			return;

		// The parent must already appear in the same system as the child, or the value is
		// rejected.
		if (getMboValue().getMbo().getMboSet("INSYSTEM_PARENT").isEmpty())//parent record does NOT exist in the same systemid as the child
			{
			Object[] param = {getMboValue().getString(),getMboValue("systemid").getString()};
			throw new MXApplicationException("locations","locationIsNotInSystem",param);
			}
			
	}
		
	
	/**
	 * Returns the list used in the lookup
	 * 
	 * @return MboSetRemote
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// For new records, the lookup lists only locations already in some hierarchy, restricted
		// to the chosen system when one is set.
		if(getMboValue().getMbo().toBeAdded())
		{
			String sqlWhere;
			sqlWhere = null;
			if(!getMboValue("systemid").isNull())
				sqlWhere = " exists (select 1 from lochierarchy where lochierarchy.location = locations.location and lochierarchy.systemid = :systemid)";
			else
				sqlWhere = " exists (select 1 from lochierarchy where lochierarchy.location = locations.location )";
			System.out.println("sqlWhere=" + sqlWhere);
			setListCriteria(sqlWhere);
		}
		return super.getList();
	}   
}
