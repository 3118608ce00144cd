// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of LOCATIONS. */
public class LocationSet extends MboSet implements LocationSetRemote
{
    public LocationSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Location(ms); }

    /** Narrows the set to the storerooms that are not disabled. */
    public void findStoreRooms() throws MXException, RemoteException
    {
        setWhere("type in (" + psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("LOCTYPE", "STOREROOM") + ") and disabled = 0");
        reset();
    }
}
