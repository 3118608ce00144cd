// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A material request (MR). */
public interface MRRemote extends MboRemote
{
    String getInternalStatus() throws MXException, RemoteException;
    boolean isClosed() throws MXException, RemoteException;
    boolean isWAPPR() throws MXException, RemoteException;
    boolean isDraft() throws MXException, RemoteException;
    boolean isAPPR() throws MXException, RemoteException;
    boolean isTransfer() throws MXException, RemoteException;
    void setItemReferenceHashtable(String itemnum, MboRemote item) throws MXException, RemoteException;
    String getTotalCostCurrencyCode() throws MXException, RemoteException;
}
