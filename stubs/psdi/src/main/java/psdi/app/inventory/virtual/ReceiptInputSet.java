// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The ordered lines of a PO still to receive (RECEIPTINPUT, an object of no table): made from the
 * PO's lines when the set under a PO is first read. Saving writes a receipt of each selected line
 * with a quantity to receive, a material receipt (MATRECTRANS) or, for a service line, a service
 * receipt (SERVRECTRANS), among the PO's receipts.
 */
public class ReceiptInputSet extends POInputSet
{
    private static final long QUIET = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;
    private static final String[] LINE = {"ponum", "polinenum", "siteid", "orgid", "linetype", "itemnum", "storeloc", "unitcost", "orderqty", "receivedqty"};

    public ReceiptInputSet(MboServerInterface ms) throws RemoteException { super(ms); }

    /**
     * Rows are plain Mbo objects in this stub, so a receipt input row has none of the field rules
     * of the real set's own row class.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    /** One row per line of the PO that has less received than ordered. */
    public void setup() throws MXException, RemoteException
    {
        reset();
        setUp = true;
        MboSetRemote lines = getOwner().getMboSet("POLINE");
        lines.reset();
        for (MboRemote line = lines.moveFirst(); line != null; line = lines.moveNext())
        {
            if (line.getDouble("receivedqty") >= line.getDouble("orderqty")) continue;
            MboRemote input = add(NOACCESSCHECK);
            for (String attr : LINE) input.setValue(attr, line.getString(attr), QUIET);
        }
    }

    /** Writes the receipts of the selected lines into the PO's receipts, then lists the lines still to receive. */
    public void save() throws MXException, RemoteException
    {
        MboSetRemote materials = getOwner().getMboSet("PARENTMATRECTRANS"), services = getOwner().getMboSet("SERVRECTRANS");
        for (MboRemote input : getSelection())
        {
            boolean service = getTranslator().toInternalString("LINETYPE", input.getString("linetype")).endsWith("SERVICE");
            MboRemote receipt = (service ? services : materials).add(NOACCESSCHECK);
            for (String attr : new String[] {"ponum", "polinenum", "siteid", "orgid", "unitcost"}) receipt.setValue(attr, input.getString(attr), QUIET);
            receipt.setValue("issuetype", "RECEIPT", QUIET);
            receipt.setValue("quantity", input.getDouble("receiptquantity"), QUIET);
            receipt.setValue("transdate", new Date(), QUIET);
            if (!service)
            {
                receipt.setValue("itemnum", input.getString("itemnum"), QUIET);
                receipt.setValue("positeid", input.getString("siteid"), QUIET);
                receipt.setValue("tostoreloc", input.getString("storeloc"), QUIET);
                receipt.setValue("receiptquantity", input.getDouble("receiptquantity"), QUIET);
            }
            receipt.setValue("status", "COMP", QUIET);
        }
        materials.save();
        services.save();
        setup();
    }
}
