// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.mr;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A material request: its state is the internal value of STATUS (MRSTATUS), a transfer is TYPE TRANSFER (MRTYPE). */
public class MR extends Mbo implements MRRemote
{
    private final HashMap<String, MboRemote> newItems = new HashMap<String, MboRemote>();

    public MR(MboSet ms) throws RemoteException { super(ms); }

    public String getInternalStatus() throws MXException, RemoteException { return getTranslator().toInternalString("MRSTATUS", getString("status")); }
    public boolean isClosed() throws MXException, RemoteException { return "CLOSE".equalsIgnoreCase(getInternalStatus()); }
    public boolean isWAPPR() throws MXException, RemoteException { return "WAPPR".equalsIgnoreCase(getInternalStatus()); }
    public boolean isDraft() throws MXException, RemoteException { return "DRAFT".equalsIgnoreCase(getInternalStatus()); }
    public boolean isAPPR() throws MXException, RemoteException { return "APPR".equalsIgnoreCase(getInternalStatus()); }
    public boolean isTransfer() throws MXException, RemoteException { return "TRANSFER".equalsIgnoreCase(getTranslator().toInternalString("MRTYPE", getString("type"))); }

    /** Keeps the item that a line made for its item number, for the request to hand on. */
    public void setItemReferenceHashtable(String itemnum, MboRemote item) { newItems.put(itemnum, item); }

    /** The currency of the request's total, as its lines give it. */
    public String getTotalCostCurrencyCode() throws MXException, RemoteException
    {
        MboRemote line = getMboSet("MRLINE").getMbo(0);
        return line == null ? getString("currencycode") : ((MRLineRemote) line).getTotalCostCurrencyCode(getMboSet("MRLINE"));
    }
}
