// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The recipients of communication templates. */
public class CommTmpltSendToSet extends MboSet implements CommTmpltSendToSetRemote
{
    public CommTmpltSendToSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new CommTmpltSendTo(ms); }

    public boolean contains(MboRemote except, String type, String id) throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
        {
            MboRemote to = getMbo(i);
            if (to != except && !to.toBeDeleted() && to.getString("TYPE").equalsIgnoreCase(type) && to.getString("SENDTOVALUE").equals(id)) return true;
        }
        return false;
    }
}
