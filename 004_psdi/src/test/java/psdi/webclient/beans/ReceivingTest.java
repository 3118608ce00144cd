package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;
import psdi.webclient.WebSession;

/** The Receiving application's Select Ordered Items dialog and the integration controls dialog's events, over HTTP. */
public class ReceivingTest extends WebSession
{
    private static Connection db() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        return server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
    }

    /** The Select Ordered Items dialog (SelOrdItemsBean) over the lines of P3001 still to receive. */
    @Test
    public void aQuantityEnteredOnAnOrderedLineSelectsItAndOKWritesItsReceipt() throws Exception
    {
        assertTrue(openRecord("maxadmin", "receipts", "P3001").contains("id=\"main_matreceiptstable\""));
        String dialog = get("?event=selorditem&targetid=tb_selorditem");
        assertTrue(dialog, dialog.contains("<td>VALVE-5</td>") && dialog.contains("<td>SERVICE</td>"));
        // a quantity on each line selects both; the service line's quantity cleared unselects it again
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:0%5D&value=2");
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:1%5D&value=3");
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:1%5D&value=");
        // Refresh saves the selected line's receipt and lists the lines again, with what each has received
        String refreshed = get("?event=search&targetid=selorditem_search");
        assertTrue(refreshed, refreshed.contains("<td class=\"numeric\" style=\"text-align:right\">2.0</td>"));
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from matrectrans where ponum = 'P3001'"));
        assertEquals("0", JobsDatabase.first(db(), "select count(*) from servrectrans where ponum = 'P3001'"));
        // the service line's quantity, then OK: its service receipt, shown on the Service Receipts tab
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:1%5D&value=8");
        String material = get("?event=dialogok&targetid=selorditem_ok");
        assertTrue(material, material.contains("<td>VALVE-5</td>") && material.contains("<td>CENTRAL</td>"));
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from servrectrans where ponum = 'P3001' and polinenum = 2 and quantity = 8 and status = 'COMP'"));
        assertEquals("2", JobsDatabase.first(db(), "select count(*) from poline where polineid = 930 and receivedqty = 2 or polineid = 931 and receivedqty = 8"));
        assertTrue(get("?event=changetab&targetid=maintabs&value=servreceipts").contains("<td>COMP</td>"));
    }
}
