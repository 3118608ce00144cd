// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.migexits;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** Loads the exit classes that interfaces name and runs them. */
public class ExitProcessor
{
    /** A new instance of the named exit class; type tells the caller's kind of exit. */
    public static Object getExitHandle(String className, int type) throws MXException
    {
        try
        {
            return Class.forName(className).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXSystemException("iface", "invalidexitclass", new Object[] {className}, e);
        }
    }

    /** The reply of an enterprise service as it leaves; no outbound exit runs on an in-process reply here, so it is returned as built. */
    public byte[] processExitsOutForInProcess(EnterpriseServiceInfo info, String sender, byte[] resp, MXTransaction trans, List responseMbos, UserInfo userInfo)
    {
        return resp;
    }
}
