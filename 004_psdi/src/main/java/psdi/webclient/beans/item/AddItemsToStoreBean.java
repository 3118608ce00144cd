package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.location.LocationServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The Add Items to Storeroom dialog of the Item Master application: it lists the storerooms of the
 * user's sites; OK adds the application's item to the storeroom of the row chosen (an INVENTORY row),
 * which the row carries as ADDTOSTORELOC and ADDTOSTORESITEID, where the application grants the user ADDITEMS.
 */
public class AddItemsToStoreBean extends DataBean
{
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// The rows come from the location service's storeroom list for the session user.
		return service().getStoreLocations(getMXSession().getUserInfo());
	}

	public int execute() throws MXException, RemoteException
	{
		MboRemote store = getMbo();
		// Checked against the site of the chosen row before anything is written.
		if (!getMXSession().getProfile().getAppOptionAuth(app.getApp(), "ADDITEMS", store.getString("siteid")))
			throw new MXAccessException("access", "notauthorized");
		// NOACCESSCHECK lets these fields be set even where they are read-only to the user.
		store.setValue("addtostoreloc", store.getString("location"), NOACCESSCHECK);
		store.setValue("addtostoresiteid", store.getString("siteid"), NOACCESSCHECK);
		// The application record's item, matched on itemnum and itemsetid.
		MboSetRemote items = app.getAppBean().getMbo().getMboSet("$ADDITEMS", "ITEM", "itemnum = :itemnum and itemsetid = :itemsetid");
		items.setApp(app.getApp());
		LocationServiceRemote service = service();
		MboSetRemote inventory = service.addItemsToStoreroom(getMXSession().getUserInfo(), items, store, true, null);
		// The first unauthorised-item error is thrown before save, so nothing is stored.
		if (!service.getUnauthItemSet().isEmpty()) throw (MXException) service.getUnauthItemSet().get(0);
		inventory.save();
		service.warningsFromAddItemsToStore();
		return 1;
	}

	private LocationServiceRemote service() throws MXException, RemoteException
	{
		return (LocationServiceRemote) getMXSession().lookup("LOCATION");
	}
}
