// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A material receipt or return: once complete, its quantity counts as received on its PO line. */
public class MatRecTrans extends Mbo implements MatRecTransRemote
{
    public MatRecTrans(MboSet ms) throws RemoteException { super(ms); }

    /** A receipt that moves stock between storerooms (ISSUETYP TRANSFER). */
    public boolean isTransfer() throws psdi.util.MXException, RemoteException { return "TRANSFER".equals(getTranslator().toInternalString("ISSUETYP", getString("issuetype"))); }

    /** A new complete receipt, or one completed now, adds its quantity to the PO line's received quantity. */
    protected void save() throws MXException, RemoteException
    {
        if (getString("status").equals("COMP") && (toBeAdded() || isModified("status")))
        {
            MboRemote line = getMboSet("POLINE").getMbo(0);
            if (line != null) line.setValue("receivedqty", line.getDouble("receivedqty") + getDouble("receiptquantity"), NOACCESSCHECK);
        }
    }
}
