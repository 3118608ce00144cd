// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/** The purchasing service (PO): receipts and returns against PO lines, and terms copied between documents. */
public interface POServiceRemote
{
    MboRemote createReceipt(UserInfo ui, MXTransaction txn, String ponum, long polinenum, String ownerSysID, String siteId) throws MXException, RemoteException;
    MboRemote createReturn(UserInfo ui, MXTransaction txn, String ponum, long polinenum, String ownerSysID, String siteId) throws MXException, RemoteException;
    void compareCopyTerms(psdi.mbo.MboSetRemote from, psdi.mbo.MboSetRemote to) throws MXException, RemoteException;
}
