// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An item of an item set. */
public interface ItemRemote extends MboRemote
{
    boolean isKit() throws MXException, RemoteException;
    boolean isRotating() throws MXException, RemoteException;
    boolean isLotted() throws MXException, RemoteException;
    boolean isConditionEnabled() throws MXException, RemoteException;
    MboRemote getOneHundredPercent() throws MXException, RemoteException;
    void setThisComponentsKitAndDefaultBin(String kit, String defaultBin) throws MXException, RemoteException;
    void canAddKitToStore() throws MXException, RemoteException;
    void canModifyKitStructure() throws MXException, RemoteException;
}
