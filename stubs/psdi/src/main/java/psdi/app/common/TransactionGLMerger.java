// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.mbo.GLFormat;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Merges a transaction's debit account: the request's account keeps its segments and takes each empty
 * one (blank or all '?') from the GLACCOUNT of the location, or of the storeroom when the line is
 * charged to store. Work orders and assets carry no account in this schema.
 */
public class TransactionGLMerger
{
    private final MboRemote mbo;
    private String mrGLAccount = "", location = "", storeLoc = "";
    private boolean chargeToStore;

    public TransactionGLMerger(MboRemote mbo) { this.mbo = mbo; }

    public void setMRInfo(String mrnum, String mrlinenum) { }
    public void setItem(String itemnum) { }
    public void setItemSetID(String itemsetid) { }
    /**
     * The work order and asset are ignored in this stub; the real merger also fills empty segments
     * from their GL accounts.
     */
    public void setWonum(String wonum) { }
    public void setAssetnum(String assetnum) { }
    public void setMRGLAccount(String account) { mrGLAccount = account; }
    public void setLocation(String location) { this.location = location; }
    public void setStoreLoc(String storeLoc) { this.storeLoc = storeLoc; }
    public void setChargeToStore(boolean chargeToStore) { this.chargeToStore = chargeToStore; }

    public String getMergedDebitGLAccount() throws MXException, RemoteException
    {
        String orgid = mbo.getString("orgid");
        List<String[]> r = MicUtil.rows("select glaccount from locations where location = ? and siteid = ?", chargeToStore ? storeLoc : location, mbo.getString("siteid"));
        String other = r.isEmpty() || r.get(0)[0] == null ? "" : r.get(0)[0];
        if (mrGLAccount.length() == 0) return other;
        if (other.length() == 0) return mrGLAccount;
        String[] base = new GLFormat(mrGLAccount, orgid).getSegments(), fill = new GLFormat(other, orgid).getSegments();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < Math.max(base.length, fill.length); i++)
        {
            String seg = i < base.length ? base[i] : "";
            if (seg.replace("?", "").length() == 0 && i < fill.length) seg = fill[i];
            out.append(i == 0 ? "" : GLFormat.getDelimiter()).append(seg);
        }
        return out.toString();
    }
}
