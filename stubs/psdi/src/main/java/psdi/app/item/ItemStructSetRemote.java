// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Item assembly structure lines. */
public interface ItemStructSetRemote extends MboSetRemote
{
    void clearItemStructsVector() throws MXException, RemoteException;
}
