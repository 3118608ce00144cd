// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** The invocation channels of the database. */
public class InvokeChannelCache
{
    private static final InvokeChannelCache instance = new InvokeChannelCache();

    public static InvokeChannelCache getInstance() { return instance; }

    public InvokeInfo getInvokeInfo(String ifaceName) throws MXException
    {
        for (String[] r : MicUtil.rows("select replyintobjname, replyexitclass, messagetype from maxifaceinvoke where ifacename = ?", ifaceName))
            return new InvokeInfo(r);
        throw new MXApplicationException("iface", "invalidinterface", new Object[] {ifaceName});
    }
}
