// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.util.MXException;

/** Helpers between Mbos and integration XML. */
public class MboXMLUtil
{
    /** The Mbo's key values joined in key order, e.g. "BEDFORD|1001". */
    public static String getFullKeyValue(MboSetInfo info, String[] keys, MboRemote mbo) throws MXException, RemoteException
    {
        StringBuilder b = new StringBuilder();
        for (String key : keys) b.append(b.length() == 0 ? "" : "|").append(mbo.getString(key));
        return b.toString();
    }
}
