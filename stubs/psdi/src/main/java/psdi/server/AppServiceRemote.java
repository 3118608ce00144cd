// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** What callers of a looked-up service use: sets by object name. */
public interface AppServiceRemote
{
    MboSetRemote getMboSet(String objectName, UserInfo ui) throws MXException, RemoteException;
}
