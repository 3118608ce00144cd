// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Material requisitions. */
public class MRSet extends MboSet
{
    public MRSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MR(ms); }

    /** Drops the reservations of the requisitions' lines (INVRESERVE.MRNUM). */
    public void deleteInvReserves() throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
            getMbo(i).getMboSet("$mrreserves", "INVRESERVE", "mrnum = :mrnum and siteid = :siteid").deleteAll(NOACCESSCHECK);
    }
}
