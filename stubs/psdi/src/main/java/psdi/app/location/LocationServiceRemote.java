// Stand-in for the absent server framework: the remote interface of LocationService, with the members that are called.
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import psdi.app.item.ItemRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface LocationServiceRemote extends java.rmi.Remote
{
    MboSetRemote getStoreLocations(UserInfo userInfo) throws MXException, RemoteException;
    String getDefaultStoreroom(UserInfo userInfo) throws MXException, RemoteException;
    void canAddItemsToStoreroom(UserInfo userInfo) throws MXException, RemoteException;
    MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote item, String storeroom, Hashtable defaultBins) throws MXException, RemoteException;
    MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote item, String storeroom, String siteId, Hashtable defaultBins) throws MXException, RemoteException;
    MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, String storeroom, boolean addKitComponents, MboRemote matrectrans) throws MXException, RemoteException;
    MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, String storeroom, boolean addKitComponents) throws MXException, RemoteException;
    MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, String storeroom, String siteId, boolean addKitComponents) throws MXException, RemoteException;
    MboSetRemote addItemsToStoreroom(UserInfo userInfo, MboSetRemote itemSet, MboRemote location, boolean addKitComponents, MboRemote matrectrans) throws MXException, RemoteException;
    Vector getUnauthItemSet() throws RemoteException;
    void warningsFromAddItemsToStore() throws MXException, RemoteException;
    MboRemote getTopLevelinPrimarySystem(UserInfo userInfo, String siteid) throws MXException, RemoteException;
    String getPrimarySystem(UserInfo userInfo) throws MXException, RemoteException;
    MboRemote getTopLevelInSystem(UserInfo userInfo, String systemid, String siteId) throws MXException,RemoteException;
    String getPrimarySystem(UserInfo userInfo,String siteId) throws MXException, RemoteException;
    MboRemote getLocation(UserInfo userInfo,String attribute, String key) throws MXException, RemoteException;
    void setIsTool(boolean tool) throws MXException, RemoteException;
    MboSetRemote getSystemsForSite(UserInfo userInfo, String siteId) throws MXException, RemoteException;
    MboRemote getPrimarySystemForSite(UserInfo userInfo, String siteId, MboSetRemote workingSet) throws MXException, RemoteException;
    MboRemote getPrimarySystemForSite(UserInfo userInfo, String siteId) throws MXException, RemoteException;
    boolean verifyLocSystemSiteHasOnePrimarySystem(UserInfo userInfo, String siteId, MboSetRemote workingSet) throws MXException, RemoteException;
    boolean allowDeletionOfRedundantLocSystemSitePrimarySystem(UserInfo userInfo, String siteId, MboSetRemote workingSet, MboRemote locSystemToBeDeleted) throws MXException, RemoteException;
    boolean verifyAllLocSystemSitesHaveOnePrimarySystem(UserInfo userInfo, MboSetRemote workingSet) throws MXException,RemoteException;
    int getNumberOfSystemsForSite(UserInfo userinfo,String siteid, MboSetRemote workingSet, MboRemote locSystemToBeDeleted) throws MXException, RemoteException;
    int getNumberOfSystemsForSite(UserInfo userinfo,String siteid) throws MXException, RemoteException;
}

