// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.util.MXException;

/** The integration controls of each external system (MAXIFACECONTROL): values, lists and cross-references, by organization and site. */
public class ControlsCache
{
    private static final ControlsCache instance = new ControlsCache();

    public static ControlsCache getInstance() { return instance; }

    /** The control's rows that hold for the organization and site, the most specific first: {extvalue, value, controltype}. */
    private List<String[]> rows(String extSystem, String control, String orgId, String siteId) throws MXException
    {
        return MicUtil.rows("select extvalue, value, controltype from maxifacecontrol where extsysname = ? and ifacecontrol = ?"
                + " and (orgid is null or orgid = ?) and (siteid is null or siteid = ?) order by siteid nulls last, orgid nulls last", extSystem, control, orgId, siteId);
    }

    /** VALUE, LIST or CROSSREFERENCE. */
    public String getInternalControlType(String extSystem, String control) throws MXException
    {
        List<String[]> r = MicUtil.rows("select controltype from maxifacecontrol where extsysname = ? and ifacecontrol = ?", extSystem, control);
        return r.isEmpty() ? "" : r.get(0)[0];
    }

    public String getValueControl(String extSystem, String control, String orgId, String siteId) throws MXException
    {
        List<String[]> r = rows(extSystem, control, orgId, siteId);
        return r.isEmpty() ? null : r.get(0)[1];
    }

    /** The values of a list control. */
    public String[] getListControl(String extSystem, String control, String orgId, String siteId) throws MXException
    {
        List<String[]> r = rows(extSystem, control, orgId, siteId);
        String[] out = new String[r.size()];
        for (int i = 0; i < out.length; i++) out[i] = r.get(i)[1];
        return out;
    }

    /** Inbound the internal value of an external one, outbound the other way; a value with no entry stays. */
    public String getXREFControlValue(String extSystem, String control, String orgId, String siteId, String value, boolean isOut) throws MXException
    {
        for (String[] r : rows(extSystem, control, orgId, siteId))
            if (value != null && value.equals(isOut ? r[1] : r[0])) return isOut ? r[0] : r[1];
        return value;
    }
}
