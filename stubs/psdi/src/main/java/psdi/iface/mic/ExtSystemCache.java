// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.List;

import psdi.util.MXException;

/** The external systems of MAXEXTSYSTEM by name, read on each call. */
public class ExtSystemCache
{
    private static final ExtSystemCache cache = new ExtSystemCache();

    public static ExtSystemCache getInstance() { return cache; }

    public ExtSystemInfo getExtSystemInfo(String name) throws MXException
    {
        List<String[]> r = MicUtil.rows("select extsysname, enabled, inbseqqueue, inbcontqueue, outseqqueue, endpointname from maxextsystem where extsysname = ?", name);
        return r.isEmpty() ? null : new ExtSystemInfo(r.get(0)[0], "1".equals(r.get(0)[1]), r.get(0)[2], r.get(0)[3], r.get(0)[4], r.get(0)[5]);
    }
}
