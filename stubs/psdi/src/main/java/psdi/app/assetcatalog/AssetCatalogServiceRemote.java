// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/** The classification service: searches of objects by their classification attribute values. */
public interface AssetCatalogServiceRemote extends ServiceRemote
{
    void setAttributesSearchMboSet(MboSetRemote attributes) throws MXException, RemoteException;
    String attributesSearch(UserInfo ui, String objectName, MboSetRemote attributes) throws MXException, RemoteException;
    String attributesSearch(UserInfo ui, String objectName, MboSetRemote attributes, MboSetRemote related) throws MXException, RemoteException;
    String classAndAttributesSearch(UserInfo ui, String objectName, MboRemote classStructure, MboSetRemote attributes) throws MXException, RemoteException;
    String getCorrectObjectName(UserInfo ui, String objectName) throws MXException, RemoteException;
    MboRemote getClassStructureFromPath(UserInfo ui, String path) throws MXException, RemoteException;
}
