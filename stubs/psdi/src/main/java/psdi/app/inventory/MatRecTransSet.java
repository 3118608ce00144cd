// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Material receipts. */
public class MatRecTransSet extends MboSet implements MatRecTransSetRemote
{
    public MatRecTransSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MatRecTrans(ms); }

    public void approveReceipts(Date date) throws MXException, RemoteException
    {
        for (int i = 0; getMbo(i) != null; i++)
        {
            MboRemote r = getMbo(i);
            if (!r.getString("status").equals("WINSP")) continue;
            r.setValue("status", "COMP", NOACCESSCHECK);
            if (date != null) r.setValue("statusdate", date, NOACCESSCHECK);
        }
    }
}
