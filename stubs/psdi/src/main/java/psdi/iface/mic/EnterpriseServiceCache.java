// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The enterprise services of the database. */
public class EnterpriseServiceCache
{
    private static final EnterpriseServiceCache instance = new EnterpriseServiceCache();

    public static EnterpriseServiceCache getInstance() { return instance; }

    public EnterpriseServiceInfo getEnterpriseServiceInfo(String ifaceName) throws MXException
    {
        for (String[] r : MicUtil.rows("select ifacename, intobjectname, messagetype, replyrequired, userexitclass, ifacecontrol from maxifacein where ifacename = ?", ifaceName))
            return new EnterpriseServiceInfo(r);
        throw new MXApplicationException("iface", "invalidinterface", new Object[] {ifaceName});
    }
}
