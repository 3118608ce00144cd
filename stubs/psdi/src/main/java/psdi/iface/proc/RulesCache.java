// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.util.MXException;

/** The processing rules of the interfaces, read from the database when asked for. */
public class RulesCache
{
    private static final RulesCache instance = new RulesCache();

    public static RulesCache getInstance() { return instance; }

    /** The rules of the interface on that object of its structure, in order; null when there are none. */
    private List<MaxIfaceProcInfo> rules(String iface, String hpath, int inbound, int objectRule) throws MXException
    {
        List<MaxIfaceProcInfo> out = new ArrayList<MaxIfaceProcInfo>();
        for (String[] r : MicUtil.rows("select procname, hierarchypath, tablename, proctype, enabled, insertproc, updateproc, deleteproc, procmessage from maxifaceproc"
                + " where ifacename = ? and hierarchypath = ? and inbound = ? and objectrule = ? order by procorder", iface, hpath, inbound, objectRule))
        {
            MaxIfaceProcInfo p = new MaxIfaceProcInfo(r);
            for (String[] c : MicUtil.rows("select condition, field, evaluation, value from maxifacecond where ifacename = ? and procname = ?", iface, r[0]))
                p.conditions.computeIfAbsent(c[0], k -> new ArrayList<String[]>()).add(new String[] {c[1], c[2], c[3]});
            for (String[] v : MicUtil.rows("select fieldname, valuetype, value, replacenull, relation from maxreplaceproc where ifacename = ? and procname = ?", iface, r[0]))
                p.replaceDetails.computeIfAbsent(v[0].toUpperCase(), k -> new ArrayList<MaxReplaceProcInfo>()).add(new MaxReplaceProcInfo(v[1], v[2], "1".equals(v[3]), v[4]));
            for (String[] t : MicUtil.rows("select fieldname, transfieldname, fieldlength, ifacecontrol, combinetype, transcontrolname from maxtransformproc"
                    + " where ifacename = ? and procname = ? order by transorder", iface, r[0]))
                p.transformDetails.computeIfAbsent(t[0].toUpperCase(), k -> new ArrayList<MaxTransformProcInfo>())
                        .add(new MaxTransformProcInfo(t[0].toUpperCase(), t[1], t[2] == null ? 0 : Integer.parseInt(t[2]), t[3], t[4], t[5]));
            out.add(p);
        }
        return out.isEmpty() ? null : out;
    }

    public List<MaxIfaceProcInfo> getTableProcsOut(String iface, String hpath) throws MXException { return rules(iface, hpath, 0, 0); }
    public List<MaxIfaceProcInfo> getTableProcsObjIn(String iface, String hpath) throws MXException { return rules(iface, hpath, 1, 1); }
    public List<MaxIfaceProcInfo> getTableProcsMboIn(String iface, String hpath) throws MXException { return rules(iface, hpath, 1, 0); }

    private boolean has(String iface, int objectRule) throws MXException
    {
        return !MicUtil.rows("select 1 from maxifaceproc where ifacename = ? and inbound = 1 and objectrule = ?", iface, objectRule).isEmpty();
    }

    public boolean hasInboundObjectRules(String iface) throws MXException { return has(iface, 1); }
    public boolean hasInboundMboRules(String iface) throws MXException { return has(iface, 0); }
}
