/*
 * Drives Application Designer editing over HTTP inside one web session. Each test imports a small
 * presentation under its own application id through openCanvas, then sends designer events such as
 * select, cut, copy, paste, move, properties and export. It checks the resulting canvas HTML, or
 * the XML exported after SAVE. The within helper cuts a page between two control ids, so
 * assertions can tell which container a control ended up in. The message helper reads the text of
 * an error box and closes that box.
 */
package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

import psdi.webclient.WebSession;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The Application Designer's editing of the application in the design canvas (DesignerAppBean, PageInstance), over HTTP. */
public class DesignerEditTest extends WebSession
{
    /** Signs maxadmin in to the designer, imports an application of that id through Import and opens it in the canvas. */
    private void openCanvas(String app) throws Exception
    {
        get("?username=maxadmin&event=loadapp&value=designer");
        // The Import dialog must be open before the importapp event posts the document.
        assertTrue(get("?event=IMPORT&targetid=designer_import").contains("id=\"IMPORT\""));
        // The layout is a button group holding One and Two, then section A holding Three, then
        // section B holding Four and a note. The tests rely on edit_buttons, edit_a and edit_b
        // appearing in this order.
        String xml = "<presentation id=\"" + app + "\"><page id=\"editpage\"><buttongroup id=\"edit_buttons\">"
            + "<pushbutton id=\"edit_one\" label=\"One\" mxevent=\"one\"/><pushbutton id=\"edit_two\" label=\"Two\" mxevent=\"two\"/></buttongroup>"
            + "<section id=\"edit_a\" label=\"A\"><pushbutton id=\"edit_three\" label=\"Three\" mxevent=\"three\"/></section>"
            + "<section id=\"edit_b\" label=\"B\"><pushbutton id=\"edit_four\" label=\"Four\" mxevent=\"four\"/>"
            + "<statictext id=\"edit_note\" label=\"Note\" wraplength=\"20\"/></section></page></presentation>";
        // The document is URL-encoded because it travels as a query parameter; success=true
        // confirms that the import stored it.
        assertTrue(get("?event=importapp&targetid=import_ok&value=edit.xml&importdata=" + URLEncoder.encode(xml, "UTF-8")).contains("success=true"));
        get("?event=dialogclose&targetid=IMPORT");
        // Loading in design mode shows the imported application in the canvas, and the page title
        // is its id.
        assertTrue(get("?designmode=true&event=loadapp&value=" + app).contains("<title>" + app + "</title>"));
    }

    /**
     * Requests the design-mode page with the showwarnings event aimed at the application; the
     * tests treat the response as the current canvas.
     */
    private String canvas(String app) throws Exception
    {
        return get("?designmode=true&event=showwarnings&targetid=" + app);
    }

    /** The part of the page from the control of that id to the end of the control that comes after it. */
    private static String within(String page, String id, String next)
    {
        // The slice runs from the id attribute of the first control up to the id attribute of the
        // next one. Both ids must be present, with id before next, or substring throws; for
        // example, edit_a to edit_b covers section A and Three.
        return page.substring(page.indexOf("id=\"" + id + "\""), page.indexOf("id=\"" + next + "\""));
    }

    /**
     * The message box is closed first, and the text is then taken from the response passed in. The
     * offset 19 is the length of the opening paragraph tag; without that tag the whole page is
     * returned, so a failed assertEquals shows it.
     */
    private String message(String page) throws Exception
    {
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        int at = page.indexOf("<p class=\"message\">");
        return at < 0 ? page : page.substring(at + 19, page.indexOf("</p>", at));
    }

    @Test
    public void aSelectedControlIsCutOrCopiedAndPastedIntoAnotherContainerAndSaved() throws Exception
    {
        openCanvas("EDITCUT");
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_one");
        get("?event=CUTNODE&targetid=designer_cut");
        // A cut removes One from the canvas at once, before any paste.
        assertFalse(canvas("EDITCUT").contains(">One<"));
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_three-button");
        // The -button suffix selects the same control as its bare id, and the selected control is
        // drawn with the designer_selected class.
        assertTrue(canvas("EDITCUT").contains("<div class=\"pushbutton designer_selected\" id=\"edit_three\""));
        get("?event=PASTENODE&targetid=designer_paste");
        get("?event=designcontextmenu&targetid=designer&selectedfield=edit_two-button");
        String menu = canvas("EDITCUT");
        // The copy link is cut out from the last question mark before its value up to 23
        // characters past it, the length of value=designer_ctx_copy; the HTML-escaped ampersands
        // are then turned back into plain ones.
        int copy = menu.indexOf("value=designer_ctx_copy");
        get(menu.substring(menu.lastIndexOf("?", copy), copy + 23).replace("&amp;", "&"));
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_four");
        get("?event=PASTENODE&targetid=designer_paste");
        String page = canvas("EDITCUT");
        // One now sits only in section A, while the copied Two stays in the button group and also
        // appears in section B.
        assertTrue(within(page, "edit_a", "edit_b").contains(">One<") && within(page, "edit_buttons", "edit_a").contains(">Two<"));
        assertTrue(page.substring(page.indexOf("id=\"edit_b\"")).contains(">Two<"));
        get("?event=SAVE&targetid=designer_save");
        String xml = get("?event=exportxml&targetid=EDITCUT");
        assertTrue(xml, within(xml, "edit_a", "edit_b").contains("label=\"One\"") && !within(xml, "edit_buttons", "edit_a").contains("One"));
        // The statictext's wraplength attribute survives the edits and SAVE.
        assertTrue(xml, xml.contains("<statictext id=\"edit_note\" label=\"Note\" wraplength=\"20\""));
    }

    @Test
    public void aControlDroppedOnAnotherMovesBeforeItOrIsDuplicatedThere() throws Exception
    {
        // A plain drop moves Three from section A to just before Two, and a drop with
        // value=duplicate copies One before Four while One stays where it was.
        openCanvas("EDITMOVE");
        get("?event=movecontrol&targetid=designer&sourcefield=edit_three-button&targetfield=edit_two-button");
        get("?event=movecontrol&targetid=designer&sourcefield=edit_one-button&targetfield=edit_four-button&value=duplicate");
        String page = canvas("EDITMOVE");
        String buttons = within(page, "edit_buttons", "edit_a");
        // The button group now reads One, Three, Two.
        assertTrue(buttons.indexOf(">One<") < buttons.indexOf(">Three<") && buttons.indexOf(">Three<") < buttons.indexOf(">Two<"));
        assertFalse(within(page, "edit_a", "edit_b").contains(">Three<"));
        String sectionB = page.substring(page.indexOf("id=\"edit_b\""));
        assertTrue(sectionB.contains(">One<") && sectionB.indexOf(">One<") < sectionB.indexOf(">Four<"));
        // down within its own container: just before the target
        get("?event=movecontrol&targetid=designer&sourcefield=edit_one-button&targetfield=edit_two-button");
        buttons = within(canvas("EDITMOVE"), "edit_buttons", "edit_a");
        // One, moved onto Two, lands before Two and not after it, giving Three, One, Two.
        assertTrue(buttons, buttons.indexOf(">Three<") < buttons.indexOf(">One<") && buttons.indexOf(">One<") < buttons.indexOf(">Two<"));
        get("?event=SAVE&targetid=designer_save");
        assertTrue(within(get("?event=exportxml&targetid=EDITMOVE"), "edit_buttons", "edit_a").contains("label=\"Three\""));
    }

    @Test
    public void theSelectedControlsPropertiesDialogFollowsTheSelectionAndTheDesignersDialogsOpenAndClose() throws Exception
    {
        openCanvas("EDITPROPS");
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_a");
        // Selecting section A and asking for properties opens the section properties dialog.
        assertTrue(get("?event=PROPERTIES&targetid=designer_properties").contains("id=\"mxdproperties_section\""));
        String page = get("?event=selectcontrol&targetid=designer&selectedfield=edit_one");
        // Selecting a pushbutton swaps that dialog for the pushbutton dialog without another
        // PROPERTIES event.
        assertTrue(page.contains("id=\"mxdproperties_pushbutton\"") && !page.contains("id=\"mxdproperties_section\""));
        assertFalse(get("?event=PROPERTIES&targetid=mxdproperties_pushbutton_close").contains("class=\"dialog\""));
        assertTrue(get("?event=CONTROLS&targetid=designer_controls").contains("<td>Textbox</td>"));
        assertFalse(get("?event=CONTROLS&targetid=controls_close").contains("id=\"controls\""));
        assertTrue(get("?event=APPCONTENT&targetid=designer_appcontent").contains("id=\"dialoglist\""));
        assertFalse(get("?event=APPCONTENT&targetid=dialoglist_close").contains("id=\"dialoglist\""));
        assertFalse(canvas("EDITPROPS").contains("<b>page</b>"));
        // Showing all controls first asks whether to save; once that prompt is answered, the page
        // node appears in the canvas.
        assertTrue(get("?event=SHOWALLCTL&targetid=designer_showall").contains("Save the changes to the application first?"));
        get("?event=dialogclose&targetid=msgbox&msgreturn=8");
        assertTrue(canvas("EDITPROPS").contains("<b>page</b>"));
    }

    @Test
    public void exportGivesTheDesignedApplicationOnTheWorkspaceTabAndAllPresentationsOnTheList() throws Exception
    {
        openCanvas("EDITEXPORT");
        // On the list tab, export offers the link for every presentation.
        assertTrue(get("?event=EXPORT&targetid=designer_export").contains("presentationset.xml?event=exportall"));
        get("?event=changetab&targetid=designer_tabs&value=designer_workspace");
        String page = get("?event=EXPORT&targetid=designer_export");
        // Adding 4 skips the /ui/ prefix, leaving a URL relative to the current path that runs up
        // to the closing quote, with ampersands unescaped.
        String url = page.substring(page.indexOf("/ui/EDITEXPORT.xml") + 4, page.indexOf("\"", page.indexOf("/ui/EDITEXPORT.xml"))).replace("&amp;", "&");
        assertTrue(get(url).contains("<pushbutton id=\"edit_four\" label=\"Four\""));
        assertTrue(get("?event=exportsql&targetid=EDITEXPORT").contains("edit_four"));
        // an application with no stored presentation ends its script and document on the error
        assertTrue(get("?event=exportsql&targetid=NOSUCHAPP").contains("Error writing SQL"));
        assertTrue(get("?event=exportxml&targetid=NOSUCHAPP").contains("Error writing XML"));
    }

    @Test
    public void anImportedShippedApplicationIsWhatItShowsAlsoAfterARestart() throws Exception
    {
        get("?username=maxadmin&event=loadapp&value=designer");
        // The shipped logging application is exported, then imported once with Previous renamed to
        // Back and once unchanged.
        String shipped = get("?event=exportxml&targetid=logging");
        for (String xml : new String[] {shipped.replace("label=\"Previous\"", "label=\"Back\""), shipped})
        {
            get("?event=IMPORT&targetid=designer_import");
            assertTrue(get("?event=importapp&targetid=import_ok&value=logging.xml&importdata=" + URLEncoder.encode(xml, "UTF-8")).contains("success=true"));
            get("?event=dialogclose&targetid=IMPORT");
            // Resetting the runtime makes the next load read the stored presentation again, as a
            // restart would.
            WebClientRuntime.getWebClientRuntime().reset();
            // The identity comparison is true only on the second pass, where the array element is
            // the unchanged export itself.
            assertEquals(xml == shipped, get("?event=loadapp&value=logging").contains(">Previous<"));
            get("?event=loadapp&value=designer");
        }
    }

    @Test
    public void theCanvasHoldsTheApplicationOfTheDesignersRecord() throws Exception
    {
        String list = get("?username=maxadmin&event=loadapp&value=designer");
        int row = list.indexOf("\">&gt;</a> </td><td>RECEIPTS<");
        get("?event=selectrecord&targetid=designer_results&value=" + list.substring(list.lastIndexOf("value=", row) + 6, row));
        assertTrue(get("?event=changetab&targetid=designer_tabs&value=designer_workspace").contains("<iframe src=\"?designmode=true\">"));
        assertTrue(get("?designmode=true").contains("<title>receipts</title>"));
        get("?event=SHOWALLCTL&targetid=designer_showall");
        assertTrue(get("?event=EXPORT&targetid=designer_export").contains("Save the changes to the application first?"));
        // Declining to save after SHOWALLCTL still completes the export, and the page then names
        // RECEIPTS and links its XML.
        String page = get("?event=dialogno&targetid=msgbox&msgreturn=16");
        assertTrue(page, page.contains("/ui/receipts.xml?event=exportxml") && page.contains("designer_appname-label\">RECEIPTS<"));
        assertTrue(get("receipts.xml?event=exportxml&targetid=receipts").contains("<presentation beanclass=\"psdi.webclient.system.beans.AppBean\" id=\"receipts\""));
    }

    @Test
    public void editingWithoutASelectionClipboardOrFittingTargetIsRefused() throws Exception
    {
        openCanvas("EDITERRORS");
        // Cut with nothing selected is refused, and the message helper closes each box so that the
        // next event reaches the canvas.
        assertEquals("Select a control of the application first.", message(get("?event=CUTNODE&targetid=designer_cut")));
        assertEquals("Select the control to paste at first.", message(get("?event=PASTENODE&targetid=designer_paste")));
        assertEquals("The application has no such control.", message(get("?event=selectcontrol&targetid=designer&selectedfield=nosuch")));
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_one");
        // With a control selected but nothing cut or copied, paste is refused.
        assertEquals("Nothing was cut or copied to paste.", message(get("?event=PASTENODE&targetid=designer_paste")));
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_buttons");
        assertEquals("The control has no properties dialog.", message(get("?event=PROPERTIES&targetid=designer_properties")));
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_a");
        get("?event=COPYNODE&targetid=designer_copy");
        get("?event=selectcontrol&targetid=designer&selectedfield=edit_one");
        // The copied section cannot be pasted into a pushbutton, because the target must be able
        // to hold a section.
        assertEquals("A section control cannot be put in a pushbutton control.", message(get("?event=PASTENODE&targetid=designer_paste")));
        get("?event=selectcontrol&targetid=designer&selectedfield=editpage");
        // The page itself is selectable but cannot be cut.
        assertEquals("The page control cannot be removed.", message(get("?event=CUTNODE&targetid=designer_cut")));
    }
}
