package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.app.AssetsData;
import psdi.server.MXServer;

/** The attachments control (Attachments) of the Item Master application, over HTTP. */
public class AttachmentsTest extends WebSession
{
    /** Signs wilson in and opens the item of the list row that shows the key; the item's page. */
    private String openItem(String itemnum) throws Exception
    {
        // The data is started before wilson signs in, in each test.
        AssetsData.start();
        return openRecord("wilson", "item", itemnum);
    }

    /** An item's attachments link lists its documents; a link removed there is gone once the dialog is confirmed. */
    @Test
    public void anItemsAttachmentsListItsDocumentsAndALinkRemovedIsDeleted() throws Exception
    {
        // The link appears because PUMP-10 has documents.
        assertTrue(openItem("PUMP-10").contains("<a href=\"?event=viewdoclinks&amp;targetid=main_attachments\">Attachments</a>"));
        String dialog = get("?event=viewdoclinks&targetid=main_attachments");
        assertTrue(dialog, dialog.contains("<td>PUMP-MANUAL</td><td>Pump operating manual</td><td>docs/pump-manual.pdf</td>")
            && dialog.contains("<td>PUMP-DRAWING</td><td>Pump assembly drawing</td>"));
        get("?event=toggledeleterow&targetid=viewdoclinks_table&value=1");
        // Rows are deleted only when the dialog is confirmed. The response is the item page with
        // its link.
        assertTrue(get("?event=dialogok&targetid=viewdoclinks_ok").contains("event=viewdoclinks"));
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        // Only PUMP-MANUAL is still linked to ITEM with owner id 1.
        assertEquals("PUMP-MANUAL", JobsDatabase.first(con, "select listagg(document, ',') from doclinks where ownertable = 'ITEM' and ownerid = 1"));
    }

    /** An item with no documents shows the label without the link. */
    @Test
    public void anItemWithoutDocumentsShowsTheLabelWithoutTheLink() throws Exception
    {
        String page = openItem("SEAL-20");
        // With no documents, the label shows in bold and carries no viewdoclinks event.
        assertTrue(page, page.contains("id=\"main_attachments\"><b>Attachments</b>") && !page.contains("event=viewdoclinks"));
    }
}
