package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;

/** The menus control's go-to, profile and reports menus (Menus over the user's profile), each run from its button as a user does. */
public class MenusTest extends WebSession
{
    /** Go To lists the modules of MAXMENU with the applications the user may read; a choice opens the application. */
    @Test
    public void goToListsTheModulesApplicationsAndOpensTheChosenOne() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        String menu = get("?event=showmenu&targetid=tb_goto");
        // Modules and applications share one menu, each value naming its entry.
        assertTrue(menu, menu.contains("value=menu0_SETUP_module\">System Configuration<") && menu.contains("value=menu3_DESIGNER_APP\">Application Designer<"));
        // The menu is filtered by read rights, not only by MAXMENU.
        assertFalse("maxadmin may not read the Item Master", menu.contains("Item Master"));
        // A click answers a link to the application rather than opening it; the next request
        // follows that link.
        String link = get("?event=click&targetid=logging_mainrec_menus&value=menu1_ASSET_APP");
        assertTrue(link, link.contains("/ui/?event=loadapp&value=asset&"));
        assertTrue(get("?event=loadapp&value=asset").contains("<title>asset</title>"));
    }

    /** Go To from a changed record asks first whether to save it; Yes saves it and opens the application chosen. */
    @Test
    public void goToFromAChangedRecordAsksToSaveItFirst() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        get("?event=selectrecord&targetid=results_showlist&value=0");
        get("?event=setvalue&targetid=main_appenders-textbox&value=H36Console");
        get("?event=showmenu&targetid=tb_goto");
        // Leaving a changed record for another application asks first.
        assertTrue(get("?event=click&targetid=logging_mainrec_menus&value=menu1_ASSET_APP").contains("save your changes"));
        // Yes (msgreturn=8) saves and then answers the same link as an unchanged record.
        assertTrue(get("?event=dialogyes&targetid=msgbox&msgreturn=8").contains("/ui/?event=loadapp&value=asset&"));
        MXServer server = MXServer.getMXServer();
        // The count, read through the system user's connection, proves the changed appender
        // reached the table.
        assertEquals("1", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()), "select count(*) from maxlogger where appenders = 'H36Console'"));
    }

    /** Profile lists the profile options; a choice opens its dialog. */
    @Test
    public void profileListsItsOptionsAndOpensTheChosenDialog() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=startcntr");
        // The profile menu is shown by wilson from the start center, not only by maxadmin.
        assertTrue(get("?event=showmenu&targetid=startcntr_profile").contains("value=menu0_helpabout_OPTION\">About<"));
        // The click goes through the start center's own menus control.
        assertTrue(get("?event=click&targetid=startcntr_startcenter_menus&value=menu0_PERSONAL_OPTION").contains("id=\"profilepersonal\""));
    }

    /** Reports lists the applications whose reports the user may run, by module; a choice opens that application's report files. */
    @Test
    public void reportsListsTheApplicationsWithReportRightsAndOpensTheirReportFiles() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=startcntr");
        String menu = get("?event=showmenu&targetid=startcntr_reports");
        assertTrue(menu, menu.contains("value=menu0_SETUP_module\">System Configuration<") && menu.contains("value=menu1_REPORTS_APP\">Reports<"));
        // wilson has no report rights in the Assets module, so it must not be listed.
        assertFalse("no report rights in the Assets module", menu.contains("ASSETS"));
        String dialog = get("?event=click&targetid=startcntr_startcenter_menus&value=menu1_REPORTS_APP");
        // The dialog's id ends with the application chosen and lists wilson's report file.
        assertTrue(dialog, dialog.contains("id=\"reportFilesREPORTS\"") && dialog.contains("WILSON.assetq.dov.1.roi"));
    }
}
