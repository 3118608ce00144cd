// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The publish channels of the database. */
public class PublishChannelCache
{
    private static final PublishChannelCache instance = new PublishChannelCache();

    public static PublishChannelCache getInstance() { return instance; }

    public PublishInfo getPublishInfo(String ifaceName) throws MXException
    {
        for (String[] r : MicUtil.rows("select ifacename, intobjectname from maxifaceout where ifacename = ?", ifaceName)) return new PublishInfo(r[0], r[1]);
        throw new MXApplicationException("iface", "invalidinterface", new Object[] {ifaceName});
    }
}
