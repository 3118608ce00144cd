// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.server.ServiceRemote;
import psdi.util.MXException;

/** The bulletin board service, looked up as BULLETBOARD: it keeps the board's cache. */
public interface BBServiceRemote extends ServiceRemote
{
    BulletinBoardCache getBulletinBoardCache() throws RemoteException;

    void refreshBulletinBoardCache() throws MXException, RemoteException;
}
