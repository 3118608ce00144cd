// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A line of a PO: an item or a service, with the quantity ordered and received. */
public class POLine extends Mbo implements POLineRemote
{
    public POLine(MboSet ms) throws RemoteException { super(ms); }

    /** A new line takes its whole cost on one distribution row (POCOST at 100 percent). */
    public void add() throws MXException, RemoteException { getMboSet("POCOST").add().setValue("percentage", 100.0, NOACCESSCHECK); }

    /** Marks the line's receipts complete once what was received (service receipts for a service line) reaches what is ordered. */
    public void receiptComplete() throws MXException, RemoteException
    {
        double ordered = getDouble("orderqty") * (isNull("conversion") ? 1 : getDouble("conversion"));
        double received = (isServiceType() ? getMboSet("SERVRECTRANS") : getMboSet("$receiptsOfLine", "MATRECTRANS", "ponum = :ponum and polinenum = :polinenum and belongsto is null")).sum("quantity");
        setValue("receiptscomplete", ordered != 0 && Math.abs(received) >= Math.abs(ordered), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public boolean isInspectionRequired() throws MXException, RemoteException { return getBoolean("inspectionrequired"); }

    /** A SERVICE or STDSERVICE line, by the internal value of its line type. */
    public boolean isServiceType() throws MXException, RemoteException
    {
        String type = getTranslator().toInternalString("LINETYPE", getString("linetype"));
        return "SERVICE".equals(type) || "STDSERVICE".equals(type);
    }
}
