// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A rotating asset entered at receipt, with its item assembly structure. */
public interface AssetInputRemote extends MboRemote
{
    void applyIASAutoNumAll() throws MXException, RemoteException;
    void setIASApplied() throws MXException, RemoteException;
}
