// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.ArrayList;
import java.util.List;

import psdi.util.MXException;

/** The enterprise services that each external system may send to (MAXEXTIFACEIN), read on each call. */
public class MaxExtIfaceIn
{
    private static final MaxExtIfaceIn instance = new MaxExtIfaceIn();

    public static MaxExtIfaceIn getMaxExtIfaceIn() { return instance; }

    public MaxExtIfaceInInfo getMaxExtIfaceInInfo(String extSysName, String ifaceName) throws MXException
    {
        List<String[]> r = MicUtil.rows("select enabled, continuous from maxextifacein where extsysname = ? and ifacename = ?", extSysName, ifaceName);
        List<EnterpriseServiceInfo> services = new ArrayList<EnterpriseServiceInfo>();
        if (r.isEmpty()) return new MaxExtIfaceInInfo(extSysName, false, false, services);
        services.add(EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName));
        return new MaxExtIfaceInInfo(extSysName, "1".equals(r.get(0)[0]), "1".equals(r.get(0)[1]), services);
    }
}
