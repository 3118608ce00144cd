// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;

/**
 * A user's connection to the server, which runs in the same process: sets and services are had
 * from the started MXServer for the signed-in user. Sign-in is not rebuilt: connect takes any
 * user that the security tables let open an application; no password is checked.
 */
public class MXSession
{
    private String userName;
    private UserInfo userInfo;

    public static MXSession getSession() { return new MXSession(); }

    /**
     * The host is ignored here; the real session connects to the server on it.
     */
    public void setHost(String host) { }
    /** This machine's name, which with the server's name marks what this server owns in the database. */
    public String getHost() throws RemoteException
    {
        try
        {
            return java.net.InetAddress.getLocalHost().getHostName();
        }
        catch (java.net.UnknownHostException e)
        {
            return "localhost";
        }
    }
    public String getServer() throws RemoteException { return MXServer.getMXServer().getName(); }
    public java.util.Locale getLocale() { return java.util.Locale.getDefault(); }
    public java.util.TimeZone getTimeZone() { return java.util.TimeZone.getDefault(); }
    public void setUserName(String userName) { this.userName = userName; }
    public void setPassword(String password) { }

    /** Signs the user in; refused when the user may open no application. */
    public void connect() throws MXException, RemoteException
    {
        UserInfo ui = new UserInfo(userName.toUpperCase(), userName.toUpperCase());
        if (ui.getProfile().getApps().isEmpty()) throw new MXAccessException("access", "invaliduser");
        userInfo = ui;
    }

    public boolean isConnected() { return userInfo != null; }
    public void disconnect() { userInfo = null; }
    public UserInfo getUserInfo() { return userInfo; }
    public ProfileRemote getProfile() { return userInfo.getProfile(); }
    public MboSetRemote getMboSet(String name) throws MXException, RemoteException { return MXServer.getMXServer().getMboSet(name, userInfo); }
    public Object lookup(String service) throws MXException, RemoteException { return MXServer.getMXServer().lookup(service); }

    /** None: the server runs in this process, and what a remote server would keep is kept where it is asked for. */
    public MXServerRemote getMXServerRemote() throws RemoteException { return null; }

    /** No branding is set. */
    public int getBranding() { return 0; }
}
