// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A location (operating location, storeroom, ...). */
public interface LocationRemote extends MboRemote
{
    boolean isStore() throws MXException, RemoteException;
    boolean isInventory() throws MXException, RemoteException;
}
