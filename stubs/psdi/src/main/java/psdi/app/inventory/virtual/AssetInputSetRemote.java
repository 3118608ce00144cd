// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The rotating assets to enter for the receipts of a PO, one row per unit received. */
public interface AssetInputSetRemote extends MboSetRemote
{
    void setup() throws MXException, RemoteException;
    void autoNumberAll() throws MXException, RemoteException;
    void setDontAllowMEA(boolean state) throws RemoteException;
    /** Creates the assets of the rows. */
    void execute() throws MXException, RemoteException;
}
