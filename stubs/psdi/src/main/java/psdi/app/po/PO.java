// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A purchase order. */
public class PO extends Mbo implements PORemote
{
    public PO(MboSet ms) throws RemoteException { super(ms); }

    /** The status as the POSTATUS domain names it inside. */
    public String getInternalStatus() throws psdi.util.MXException, RemoteException { return getTranslator().toInternalString("POSTATUS", getString("status")); }

    /** RECEIPTS from the lines: NONE when none has receipts, COMPLETE when every line is complete, else PARTIAL. */
    public void determineReceiptStatus(psdi.mbo.MboRemote changedLine) throws psdi.util.MXException, RemoteException
    {
        psdi.mbo.MboSetRemote lines = getMboSet("POLINE");
        boolean all = true, any = false;
        for (int i = 0; lines.getMbo(i) != null; i++)
        {
            psdi.mbo.MboRemote line = lines.getMbo(i).getString("polinenum").equals(changedLine.getString("polinenum")) ? changedLine : lines.getMbo(i);
            all &= line.getBoolean("receiptscomplete");
            any |= line.getBoolean("receiptscomplete") || line.getDouble("receivedqty") != 0;
        }
        setValue("receipts", all ? "COMPLETE" : any ? "PARTIAL" : "NONE", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
