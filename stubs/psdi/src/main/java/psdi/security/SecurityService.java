// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/** The security service, looked up as SECURITY: the session of a user named by its user id. */
public class SecurityService extends AppService
{
    public SecurityService(MXServer server) throws RemoteException { super(server); }

    /** The user's session with the person of its MAXUSER row; an unknown user is refused. */
    public UserInfo authenticateUser(String userId, boolean trusted) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat("userid = :1");
        sqf.setObject(1, "MAXUSER", "USERID", userId);
        MboSetRemote users = getMboSet("MAXUSER", getMXServer().getSystemUserInfo());
        users.setWhere(sqf.format());
        MboRemote user = users.getMbo(0);
        if (user == null) throw new MXAccessException("access", "invaliduser");
        return new UserInfo(user.getString("USERID"), user.getString("PERSONID"));
    }
}
