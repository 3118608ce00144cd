// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/** Base of the services: the server they run in, sets by object name and a logger. */
public class AppService implements Service, ServiceRemote, psdi.mbo.MboServerInterface
{
    protected MXServer mxServer;

    public AppService() throws RemoteException { this(MXServer.getMXServer()); }

    public AppService(MXServer mxServer) throws RemoteException { this.mxServer = mxServer; }

    public MXServer getMXServer() { return mxServer; }

    public void configure(Properties props) { }

    /** Hook run once the service is made. */
    public void init() { }
    public void restart() throws RemoteException { }
    public void destroy() { }

    public MboSetRemote getMboSet(String objectName, UserInfo ui) throws MXException, RemoteException { return mxServer.getMboSet(objectName, ui); }

    public psdi.mbo.MaximoDD getMaximoDD() { return mxServer.getMaximoDD(); }

    /** The schema that holds the tables, as the system connection names it. */
    public String getSchemaOwner() throws RemoteException
    {
        try
        {
            DBManager db = mxServer.getDBManager();
            return db.getConnection(db.getSystemConnectionKey()).getSchema();
        }
        catch (java.sql.SQLException e)
        {
            throw new RemoteException("schema", e);
        }
    }

    public psdi.security.ProfileRemote getProfile(UserInfo ui) throws MXException, RemoteException { return ui.getProfile(); }

    public MXLogger getServiceLogger() { return MXLoggerFactory.getLogger("psdi.service." + getClass().getSimpleName()); }
}
