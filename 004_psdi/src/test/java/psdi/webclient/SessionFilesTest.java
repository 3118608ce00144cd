package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.app.AssetsData;
import psdi.server.MXServer;

/** The session utilities of the system event handler (files, list warning, workflow action, app links, export), over HTTP. */
public class SessionFilesTest extends WebSession
{
    /** The page that a multipart post of the event to the control, with the file, answers in this session. */
    private String post(String event, String targetid, String fileName, String type, byte[] content) throws Exception
    {
        // Posts to /ui/ on the loopback address, at the port that the server's mxe.webclient.port
        // property holds.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MXServer.getMXServer().getProperty("mxe.webclient.port") + "/ui/").openConnection();
        c.setDoOutput(true);
        // The session cookie makes the upload land in the session that the get requests signed in.
        c.setRequestProperty("Cookie", cookie);
        // The boundary XyZ must match every delimiter written below, and the content must not
        // contain "--XyZ".
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Three parts: event, targetid and the file. Each part's headers end in a blank line (CRLF
        // CRLF) before its value.
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"event\"\r\n\r\n" + event + "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"targetid\"\r\n\r\n" + targetid
            + "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        // The content is written as raw bytes so binary image data is not re-encoded.
        body.write(content);
        // The closing delimiter needs the trailing "--".
        body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        // The whole body is sent and the stream closed before the response is read.
        try (OutputStream out = c.getOutputStream())
        {
            body.writeTo(out);
        }
        // getInputStream throws on an HTTP error status, which fails the test.
        try (InputStream in = c.getInputStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Connects as the system user, apart from the web session, to read what was really saved.
     */
    private static Connection db() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        return server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
    }

    /** Signs wilson in and opens the Image and Files dialog of the item that shows the key. */
    private void openItemFiles(String itemnum) throws Exception
    {
        AssetsData.start();
        openRecord("wilson", "item", itemnum);
        // The dialog must open before any upload targets its controls.
        assertTrue(get("?event=itemfiles&targetid=tb_itemfiles").contains("id=\"itemfiles\""));
    }

    /** A GIF uploaded for an item is its image (IMAGELIB) once OK saves it; a text file is refused as an image. */
    @Test
    public void anItemsImageIsUploadedAndSaved() throws Exception
    {
        openItemFiles("VALVE-30");
        // A text file posted to the image control must be refused by its type.
        String refused = post("uploadimage", "itemfiles_image", "valve.txt", "text/plain", "valve".getBytes("UTF-8"));
        assertTrue(refused.contains("The image must be a JPG or GIF file"));
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        // These 14 bytes are what length(l.image) must report below.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'};
        // The Windows path is posted as a browser may send it; only the file name valve.gif may
        // show.
        String page = post("uploadimage", "itemfiles_image", "C:\\pictures\\valve.gif", "image/gif", gif);
        assertTrue(page.contains("itemfiles_imagename-label\">valve.gif<") && page.contains("itemfiles_mimetype-label\">image/gif<"));
        get("?event=dialogok&targetid=itemfiles_ok");
        // Name, mime type and stored length are joined with spaces: "valve.gif image/gif 14".
        assertEquals("valve.gif image/gif 14", JobsDatabase.first(db(), "select l.imagename || ' ' || l.mimetype || ' ' || length(l.image) from imagelib l, item i where l.refobject = 'ITEM' and l.refobjectid = i.itemid and i.itemnum = 'VALVE-30'"));
    }

    /** A file uploaded in the dialog is held by its page, which shows its name. */
    @Test
    public void anUploadedFileIsHeldByThePage() throws Exception
    {
        openItemFiles("SEAL-20");
        // The upload is only held by the page here; nothing is read back from the database.
        assertTrue(post("uploadfile", "itemfiles_file", "seal-notes.txt", "text/plain", "notes".getBytes("UTF-8")).contains("<span class=\"uploadedfile\">seal-notes.txt</span>"));
    }

    /** A table's Download gives its rows as a comma-separated file. */
    @Test
    public void aTableDownloadsItsRows() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        String rows = get("?event=download&targetid=results_showlist");
        // A header cell opens the file, and no "<" may appear, so no page markup is mixed into the
        // rows.
        assertTrue(rows, rows.startsWith("\"Logger\",") && rows.contains("\"log4j.logger.psdi.sql\"") && !rows.contains("<"));
    }

    /** A workflow action option (SETDEBUG, flagged WFACTION) runs its ACTION on the current logger. */
    @Test
    public void aWorkflowActionOptionRunsItsActionOnTheRecord() throws Exception
    {
        openRecord("maxadmin", "logging", "sql");
        assertTrue(get("?event=showmenu&targetid=tb_actions").contains("SETDEBUG"));
        // The option sets the level on the page only; the SAVE below writes it to the table.
        assertTrue(get("?event=click&targetid=logging_mainrec_menus&value=menu0_SETDEBUG_OPTION").contains("main_loglevel-textbox\"><input name=\"value\" value=\"DEBUG\""));
        get("?event=SAVE&targetid=tb_save");
        assertEquals("DEBUG", JobsDatabase.first(db(), "select loglevel from maxlogger where logger = 'sql'"));
    }

    /** An application link opens the application named. */
    @Test
    public void anApplicationLinkOpensTheApplication() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        assertTrue(get("?event=gotoapp&value=designer").contains("<title>designer</title>"));
    }

    /** An asset's View Details sends an app link event (execevent) to its deployed asset's application; an asset without one says so. */
    @Test
    public void viewDetailsLinksToTheDeployedAssetsApplication() throws Exception
    {
        AssetsData.start();
        get("?username=wilson");
        openRow(get("?event=loadapp&value=asset"), "PUMP100");
        String link = get("?event=viewdetails&targetid=tb_viewdetails");
        // The link carries uniqueid=7, PUMP100's deployed asset; the next request follows it.
        assertTrue(link, link.contains("/ui/?event=gotoapp&value=dpldasset&uniqueid=7&"));
        assertTrue(get("?event=gotoapp&value=dpldasset&uniqueid=7").contains("Feed pump controller"));
        // FAN200 has no deployed asset, so View Details answers with a message instead of a link.
        openRow(get("?event=loadapp&value=asset"), "FAN200");
        String page = get("?event=viewdetails&targetid=tb_viewdetails");
        assertTrue(page, page.contains("The asset has no deployed asset."));
    }

    /** Signs maxadmin in to the designer with the Assets application's presentation saved. */
    private String openDesigner() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=designer");
        get("?designmode=true&event=loadapp&value=asset");
        get("?event=SAVE&targetid=designer_save");
        // The designer is reloaded after the save, so the Assets presentation is listed.
        return get("?event=loadapp&value=designer");
    }

    /** Exporting the whole list (an option flagged LISTWARNING) over the threshold asks first: OK exports, Cancel does not; the answered question leaves a later message its Close. */
    @Test
    public void anActionOverTheWholeListAsksFirst() throws Exception
    {
        openDesigner();
        // The whole list is over the threshold, so the export asks first.
        assertTrue(get("?event=exportall&targetid=designer_exportall").contains("records of the list. Continue?"));
        // Closing with msgreturn=4 (Cancel) must export nothing.
        assertFalse(get("?event=dialogclose&targetid=msgbox&msgreturn=4").contains("<presentationset"));
        get("?event=exportall&targetid=designer_exportall");
        // Closing with msgreturn=2 (OK) returns the export itself as XML.
        String xml = get("?event=dialogclose&targetid=msgbox&msgreturn=2");
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<presentationset") && xml.contains("id=\"asset\""));
        // A later, unrelated message must offer its own Close (msgreturn=1), not the earlier
        // question's answers.
        assertTrue(get("?event=insertcontrol&targetid=designer&targetfield=nosuch&control=textbox").contains("msgreturn=1\">Close</a>"));
        // That Close must clear the message box.
        assertFalse(get("?event=dialogclose&targetid=msgbox&msgreturn=1").contains("id=\"msgbox\""));
    }

    /** On the rows chosen (the subset), the export asks nothing and takes only those rows' presentations. */
    @Test
    public void theExportOfChosenRowsTakesOnlyThem() throws Exception
    {
        openDesigner();
        String list = get("?event=togglesubselect&targetid=designer_results");
        // Rows are found by their names, so the test does not depend on the list's order.
        Matcher designer = Pattern.compile("value=(\\d+)\">\\[ \\]</a> </td><td>DESIGNER<").matcher(list), asset = Pattern.compile("value=(\\d+)\">\\[ \\]</a> </td><td>ASSET<").matcher(list);
        assertTrue(designer.find() && asset.find());
        get("?event=toggleselectrow&targetid=designer_results&value=" + designer.group(1));
        // With only DESIGNER chosen, the export asks nothing and must leave ASSET out.
        String xml = get("?event=exportall&targetid=designer_exportall");
        assertTrue(xml, xml.contains("<presentationset") && !xml.contains("id=\"asset\""));
        get("?event=toggleselectrow&targetid=designer_results&value=" + asset.group(1));
        // Choosing ASSET too adds its presentation.
        assertTrue(get("?event=exportall&targetid=designer_exportall").contains("id=\"asset\""));
    }
}
