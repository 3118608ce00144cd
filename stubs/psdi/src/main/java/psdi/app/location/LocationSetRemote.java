// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface LocationSetRemote extends MboSetRemote
{
    void findStoreRooms() throws MXException, RemoteException;
}
