package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;
import psdi.webclient.WebSession;

/** The Receiving application's Select Ordered Items dialog and the integration controls dialog's events, over HTTP. */
public class ReceivingTest extends WebSession
{
    /**
     * A system-user connection, to count the receipts written.
     */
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
        // Quantity cells are selorditems_receiptquantity[R:n], with the brackets encoded as %5B
        // and %5D. Row 0 is the material line and row 1 the service line.
        assertTrue(dialog, dialog.contains("<td>VALVE-5</td>") && dialog.contains("<td>SERVICE</td>"));
        // a quantity on each line selects both; the service line's quantity cleared unselects it again
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:0%5D&value=2");
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:1%5D&value=3");
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:1%5D&value=");
        // Refresh saves the selected line's receipt and lists the lines again, with what each has received
        String refreshed = get("?event=search&targetid=selorditem_search");
        // The refreshed list shows 2.0 received on the material line.
        assertTrue(refreshed, refreshed.contains("<td class=\"numeric\" style=\"text-align:right\">2.0</td>"));
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from matrectrans where ponum = 'P3001'"));
        // The service line was unselected when its quantity was cleared, so it has no receipt yet.
        assertEquals("0", JobsDatabase.first(db(), "select count(*) from servrectrans where ponum = 'P3001'"));
        // the service line's quantity, then OK: its service receipt, shown on the Service Receipts tab
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:1%5D&value=8");
        String material = get("?event=dialogok&targetid=selorditem_ok");
        assertTrue(material, material.contains("<td>VALVE-5</td>") && material.contains("<td>CENTRAL</td>"));
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from servrectrans where ponum = 'P3001' and polinenum = 2 and quantity = 8 and status = 'COMP'"));
        // In SQL, and binds tighter than or, so a count of 2 needs both lines: 930 with 2 received
        // and 931 with 8.
        assertEquals("2", JobsDatabase.first(db(), "select count(*) from poline where polineid = 930 and receivedqty = 2 or polineid = 931 and receivedqty = 8"));
        assertTrue(get("?event=changetab&targetid=maintabs&value=servreceipts").contains("<td>COMP</td>"));
    }

    /** A dialog whose bean refuses it (SelOrdItemsBean, to WILSON) does not open, its controls not initialized (no stack trace): its events after the message do nothing. */
    @Test
    public void aRefusedDialogIsGoneOnceItsMessageIsClosed() throws Exception
    {
        openRecord("wilson", "receipts", "P1002");
        // System.err is captured to catch a printed stack trace and restored in finally, even if
        // get throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String refused;
        try
        {
            refused = get("?event=selorditem&targetid=tb_selorditem");
        }
        finally
        {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("Exception"));
        // the message closed shows the record, and the dialog's quantity and OK then reach no control
        String record = get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        // The refused page is the failure message; the record must show without the dialog.
        assertTrue(refused, refused.contains("You are not authorized to do this.") && record.contains("id=\"mainrec\"") && !record.contains("id=\"selorditem\""));
        get("?event=setvalue&targetid=selorditems_receiptquantity%5BR:0%5D&value=2");
        get("?event=dialogok&targetid=selorditem_ok");
        // The quantity and OK sent after the message wrote no receipt.
        assertEquals("0", JobsDatabase.first(db(), "select count(*) from matrectrans where ponum = 'P1002'"));
    }

    /** Select Ordered Items opened again, on another PO, lists that PO's lines. */
    @Test
    public void theDialogOpenedAgainListsTheLinesOfThePurchaseOrderNowOpen() throws Exception
    {
        openRecord("maxadmin", "receipts", "P1002");
        assertTrue(get("?event=selorditem&targetid=tb_selorditem").contains("<td>SEAL-20</td>"));
        get("?event=dialogcancel&targetid=selorditem_cancel");
        openRow(get("?event=changetab&targetid=maintabs&value=results"), "P3001");
        String dialog = get("?event=selorditem&targetid=tb_selorditem");
        // SEAL-20, from P1002, must not remain after the dialog is opened on P3001.
        assertTrue(dialog, dialog.contains("<td>VALVE-5</td>") && !dialog.contains("<td>SEAL-20</td>"));
    }

    /** The integration controls dialog's events (IfaceControlDialogBean): a row's Properties, a detail's OK, and Cancel. */
    @Test
    public void aControlsDetailFollowsItsTypeAndCancelDropsTheUnsavedControl() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=ifacectrl");
        get("?event=intcontrols&targetid=tb_intcontrols");
        // Properties of the row chosen opens the detail of that row's type
        get("?event=selectrecord&targetid=intcontrols_table&value=0");
        // Row 0 is a VALUE control, so its detail dialog opens.
        assertTrue(get("?event=properties&targetid=intcontrols_properties").contains("id=\"valuedetail_controltype-label\">VALUE<"));
        get("?event=dialogclose&targetid=valuedetail_close");
        // a new control's detail: its OK (selectControlDialog) goes back to the controls, the new one not saved yet
        assertTrue(get("?event=addlistcontrol&targetid=intcontrols_addlist").contains("id=\"listdetail_controltype-label\">LIST<"));
        String controls = get("?event=dialogok&targetid=listdetail_ok&value=selectControlDialog");
        assertTrue(controls, controls.contains("id=\"intcontrols\"") && controls.contains("<td>LIST</td>"));
        // The new LIST control is listed but has no table row yet.
        assertEquals("0", JobsDatabase.first(db(), "select count(*) from maxifacecontrol where controltype = 'LIST'"));
        // Cancel drops the unsaved control: opened again, the dialog no longer lists it
        get("?event=dialogcancel&targetid=intcontrols_cancel");
        // Opened again after Cancel, the dialog no longer has the LIST row.
        assertFalse(get("?event=intcontrols&targetid=tb_intcontrols").contains("<td>LIST</td>"));
    }
}
