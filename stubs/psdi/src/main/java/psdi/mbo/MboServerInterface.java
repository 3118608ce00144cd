// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** What a set asks of the server that made it. */
public interface MboServerInterface
{
    MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;
    MaximoDD getMaximoDD();

    /** The system variables service (MAXVARS). */
    default psdi.server.MaxVarService getMaxVar() throws MXException, RemoteException
    {
        return (psdi.server.MaxVarService) psdi.server.MXServer.getMXServer().lookup("MAXVARS");
    }

    default psdi.security.ProfileRemote getProfile(UserInfo ui) throws MXException, RemoteException { return ui.getProfile(); }
}
