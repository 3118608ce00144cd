// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Classifications, shown as a tree. */
public interface ClassStructureSetRemote extends MboSetRemote
{
    void setOriginatingObjectAndAttribute(String objectName, String attribute, MboRemote owner) throws MXException, RemoteException;
    void setIsLookup(boolean lookup) throws MXException, RemoteException;
    void reSetForNewUniqueId(String uniqueId) throws MXException, RemoteException;
}
