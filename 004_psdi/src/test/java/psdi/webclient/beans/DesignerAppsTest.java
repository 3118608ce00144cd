/*
 * Exercises the Application Designer's New Application and Duplicate Application flows over HTTP
 * as maxadmin. It checks the rendered pages and the rows in MAXAPPS, MAXPRESENTATION and MAXMENU.
 * Each test first calls openDesigner, which loads the designer on the ASSET record and then loads
 * a target application in design mode, so later events act on that canvas. The db helper gets a
 * connection from the running MXServer under the system user's key for JobsDatabase.first queries.
 * Refusals come back as a msgbox that the test closes with dialogclose before sending the next
 * event.
 */
package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;
import psdi.webclient.WebSession;

/** The Application Designer's New Application and Duplicate Application (DesignerAppBean, MaxApps), over HTTP. */
public class DesignerAppsTest extends WebSession
{
    /**
     * Each call opens its own connection from the server's database manager.
     */
    private Connection db() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        return server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
    }

    /** Signs maxadmin in to the designer, on the Assets application's record, with that application in the canvas. */
    private void openDesigner(String canvasApp) throws Exception
    {
        get("?username=maxadmin");
        // The designer must open on the ASSET record before the canvas is switched to canvasApp.
        assertTrue(get("?event=loadapp&value=designer").contains("designer_appname-label\">ASSET<"));
        get("?designmode=true&event=loadapp&value=" + canvasApp);
    }

    /**
     * Walks New Application through two refusals before a successful create. It then checks that
     * the application was saved once, with LOCATIONS as its main table, and placed in the ASSETS
     * module although the canvas held location.
     */
    @Test
    public void aNewApplicationIsMadeFromTheTemplateSavedOnceAndPutInTheModuleOfTheAppItWasMadeFrom() throws Exception
    {
        openDesigner("location");
        get("?event=INSERT&targetid=designer_new");
        get("?event=setvalue&targetid=newapp_app-textbox&value=newloc");
        get("?event=setvalue&targetid=newapp_maintbname-textbox&value=LOCATIONS");
        // With no key attribute set, OK with the new_app template is refused with the
        // required-field message, so the key is entered only after that message is closed.
        assertTrue(get("?event=newapp&targetid=newapp_ok&value=new_app").contains("A value is required for the Key Attribute field."));
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        get("?event=setvalue&targetid=newapp_keyattribute-textbox&value=LOCATION");
        // A template name the toolbox lacks is refused as well. Closing that message must return
        // to the New Application dialog, recognised by its INSERT id.
        assertTrue(get("?event=newapp&targetid=newapp_ok&value=no_template").contains("The toolbox has no template no_template."));
        assertTrue(get("?event=dialogclose&targetid=msgbox&msgreturn=1").contains("id=\"INSERT\""));
        get("?event=newapp&targetid=newapp_ok&value=new_app");
        // The created application loads in design mode, with its own name as the page title.
        assertTrue(get("?designmode=true&event=loadapp&value=newloc").contains("<title>newloc</title>"));
        get("?event=SAVE&targetid=designer_save");
        get("?event=SAVE&targetid=designer_save");
        // After two saves the export must show that the template bound its table column and its
        // main_key text to LOCATION, the key attribute entered.
        String xml = get("?event=exportxml&targetid=newloc");
        assertTrue(xml, xml.contains("<tablecol dataattribute=\"LOCATION\"") && xml.contains("<statictext dataattribute=\"LOCATION\" id=\"main_key\""));
        // The two saves above must still leave exactly one presentation row.
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from maxpresentation where app = 'NEWLOC'"));
        assertEquals("LOCATIONS", JobsDatabase.first(db(), "select maintbname from maxapps where app = 'NEWLOC'"));
        // The menu entry's module is ASSETS, the designer's record, not the location canvas used
        // here.
        assertEquals("ASSETS", JobsDatabase.first(db(), "select moduleapp from maxmenu where keyvalue = 'NEWLOC'"));
    }

    /**
     * Cancelling a dialog that holds only a description writes nothing. A second application made
     * on ITEM gets ITEMSETID as a table column although only ITEMNUM was given as its key.
     */
    @Test
    public void aNewApplicationCancelledLeavesNoRecordAndOneOnItemListsItsKeys() throws Exception
    {
        openDesigner("asset");
        get("?event=INSERT&targetid=designer_new");
        get("?event=setvalue&targetid=newapp_description-textbox&value=H36dropped");
        assertTrue(get("?event=cancelinsert&targetid=newapp_cancel").contains("designer_appname-label\">ASSET<"));
        // A save right after the cancel must raise no message box, and the query below finds no
        // MAXAPPS row with the dropped description.
        assertFalse(get("?event=SAVE&targetid=designer_save").contains("id=\"msgbox\""));
        assertEquals("0", JobsDatabase.first(db(), "select count(*) from maxapps where description = 'H36dropped'"));
        get("?event=INSERT&targetid=designer_new");
        get("?event=setvalue&targetid=newapp_app-textbox&value=h36items");
        get("?event=setvalue&targetid=newapp_maintbname-textbox&value=ITEM");
        get("?event=setvalue&targetid=newapp_keyattribute-textbox&value=ITEMNUM");
        get("?event=newapp&targetid=newapp_ok&value=new_app");
        get("?event=SAVE&targetid=designer_save");
        // ITEMSETID is exported as a column besides the ITEMNUM key entered.
        assertTrue(get("?event=exportxml&targetid=h36items").contains("<tablecol dataattribute=\"ITEMSETID\""));
    }

    /**
     * Duplicates ASSET as DUPASSET and checks four results: the confirmation, the designer moving
     * to the copy, the original's Move/Modify Assets content in the copy's canvas and stored
     * presentation, and the ASSETS menu module.
     */
    @Test
    public void aDuplicatedApplicationGetsTheOriginalsPresentationAndModule() throws Exception
    {
        openDesigner("asset");
        // Duplicate must open its dialog, found by its DUPLICATE id.
        assertTrue(get("?event=DUPLICATE&targetid=designer_duplicate").contains("id=\"DUPLICATE\""));
        get("?event=setvalue&targetid=duplicateapp_app-textbox&value=dupasset");
        assertTrue(get("?event=duplicateapp&targetid=duplicateapp_ok").contains("The record was duplicated."));
        // Closing the confirmation switches the designer's record to DUPASSET.
        assertTrue(get("?event=dialogclose&targetid=msgbox&msgreturn=1").contains("designer_appname-label\">DUPASSET<"));
        assertTrue(get("?designmode=true&event=loadapp&value=dupasset").contains("Move/Modify Assets"));
        assertTrue(JobsDatabase.first(db(), "select presentation from maxpresentation where app = 'DUPASSET'").contains("mboname=\"ASSET\""));
        assertEquals("ASSETS", JobsDatabase.first(db(), "select moduleapp from maxmenu where keyvalue = 'DUPASSET'"));
    }
}
