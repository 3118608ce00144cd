// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common.purchasing.ecomm;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mnet.ECatalogURL;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The remote face of the e-commerce helper: punch-out catalogs and the carts they return. */
public interface ECommHelperRemote extends Remote
{
    void createMRLineFromProdDescCollection() throws RemoteException, MXException;
    void createWPMaterialFromProdDescCollection() throws RemoteException, MXException;
    ECatalogURL getCatalogURL(String catalog, UserInfo userInfo, String site) throws RemoteException, MXException;
    void processAribaCart(String cart) throws RemoteException, MXException;
    boolean returncart() throws RemoteException, MXException;
    void setMRReference(MboRemote mr) throws RemoteException;
    void setWOReference(MboRemote wo) throws RemoteException;
}
