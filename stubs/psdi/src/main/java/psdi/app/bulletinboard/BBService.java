// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The bulletin board service: its cache (BBOARDCACHE) and the sites cache it reads are made at start and registered with the server. */
public class BBService extends AppService implements BBServiceRemote
{
    private final BulletinBoardCache cache = new BulletinBoardCache();

    public BBService(MXServer server) throws RemoteException, MXException
    {
        super(server);
        cache.init(server);
        server.addToMaximoCache(cache.getName(), cache);
        // the board reads every site of the database for users of all sites
        server.addToMaximoCache("SITE", new psdi.app.site.SiteCache());
    }

    public BulletinBoardCache getBulletinBoardCache() { return cache; }

    public void refreshBulletinBoardCache() throws MXException { cache.reload(); }
}
