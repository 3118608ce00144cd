// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;

/** The SYSTEM service: sets of the system objects such as the cron task instances. */
public class SystemService extends AppService implements AppServiceRemote
{
    public SystemService(MXServer mxServer) throws RemoteException { super(mxServer); }
}
