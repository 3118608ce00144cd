// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The audiences of bulletin board messages. */
public class BBAudienceSet extends MboSet implements BBAudienceSetRemote
{
    public BBAudienceSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }
}
