// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/** The set of inbound communications. */
public class InboundCommSet extends MboSet implements InboundCommSetRemote
{
    public InboundCommSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws RemoteException { return new InboundComm(ms); }
}
