/*
 * Drives the main jobs of the web client through get requests and asserts on the returned HTML.
 * These are sign-in, record editing and saving, searches, saved queries, subsets, long operations,
 * menus, rights checks, the start center, sign-out, and presentation import, export and design.
 * Saves are checked by querying MAXLOGGER on a connection that MXServer's database manager gives
 * for the system user's key, comparing the value JobsDatabase.first returns. Each test starts from
 * openLogging or from its own sign-in.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;

/** The web client's jobs, run over HTTP against the web client that the server start serves. */
public class WebClientTest extends WebSession
{

    private String openLogging() throws Exception
    {
        get("?username=maxadmin");
        return get("?event=loadapp&value=logging");
    }

    /**
     * An empty query answers the sign-in form. Row 1 of the list is the sql logger, and its new
     * appenders value must reach the database after SAVE.
     */
    @Test
    public void opensAnApplicationChangesARecordAndSavesIt() throws Exception
    {
        assertTrue(get("").contains("name=\"username\""));
        String list = openLogging();
        assertTrue(list.contains("<b>List</b>") && list.contains("log4j.logger.psdi.sql"));
        String record = get("?event=selectrecord&targetid=results_showlist&value=1");
        assertTrue(record.contains("<b>Logger</b>") && record.contains("value=\"sql\""));
        get("?event=setvalue&targetid=main_appenders-textbox&value=Console");
        get("?event=SAVE&targetid=tb_save");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        // Reading the database rather than the page means only a saved change passes.
        assertEquals("Console", JobsDatabase.first(con, "select appenders from maxlogger where logger = 'sql'"));
    }

    @Test
    public void reloadingThePageShowsTheCurrentPageAgain() throws Exception
    {
        openLogging();
        get("?event=selectrecord&targetid=results_showlist&value=1");
        // An empty query after sign-in must show the record tab that was current, not the sign-in
        // form.
        String again = get("");
        assertTrue(again, again.contains("<b>Logger</b>") && again.contains("value=\"sql\""));
    }

    @Test
    public void moreSearchFieldsNarrowTheList() throws Exception
    {
        openLogging();
        String dialog = get("?event=searchmore&targetid=results_searchmore");
        // No BMXAA message code may appear, so the dialog opens without an error.
        assertTrue(dialog.contains("id=\"searchmore\"") && !dialog.contains("BMXAA"));
        get("?event=setvalue&targetid=searchmore_logger-textbox&value=sq");
        get("?event=dialogok&targetid=searchmore_find");
        // Find closes the dialog, and changing to the results tab shows the narrowed list.
        String list = get("?event=changetab&targetid=maintabs&value=results");
        assertTrue(list.contains("log4j.logger.psdi.sql"));
        assertFalse(list.contains(">log4j.logger.psdi<"));
    }

    @Test
    public void leavingAChangedRecordAsksToSaveAndYesSaves() throws Exception
    {
        openLogging();
        get("?event=selectrecord&targetid=results_showlist&value=0");
        get("?event=setvalue&targetid=main_appenders-textbox&value=File");
        // Leaving a record with an unsaved appenders value asks whether to save it.
        assertTrue(get("?event=changetab&targetid=maintabs&value=results").contains("save your changes"));
        // msgreturn 8 answers Yes, which saves psdi's appenders as File and shows the list.
        assertTrue(get("?event=dialogclose&targetid=msgbox&msgreturn=8").contains("<b>List</b>"));
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("File", JobsDatabase.first(con, "select appenders from maxlogger where logger = 'psdi'"));
    }

    @Test
    public void aLookupReturnsTheChosenRecordsKey() throws Exception
    {
        openLogging();
        get("?event=selectrecord&targetid=results_showlist&value=0");
        assertTrue(get("?event=lookup&targetid=main_parent").contains("id=\"lookup_logger\""));
        String record = get("?event=selectrecord&targetid=lookup_logger_table&value=1");
        // The page posts the chosen row's key 2 into main_parent-textbox through its hidden
        // targetid and value inputs.
        assertTrue(record.contains("name=\"targetid\" value=\"main_parent-textbox\"><input name=\"value\" value=\"2\""));
    }

    @Test
    public void aSavedQueryRunsFromTheQueriesDialog() throws Exception
    {
        openLogging();
        assertTrue(get("?event=managequeries&targetid=results_queries").contains("SQLLOGGERS"));
        get("?event=selectrecord&targetid=managequeries_table&value=0");
        String list = get("?event=changetab&targetid=maintabs&value=results");
        assertTrue(list.contains("log4j.logger.psdi.sql"));
        assertFalse(list.contains(">log4j.logger.psdi<"));
    }

    @Test
    public void theQueryMenuOffersTheSavedQueriesAndRunsOne() throws Exception
    {
        openLogging();
        assertTrue(get("?event=showmenu&targetid=results_querymenu").contains("value=menu0_SQLLOGGERS_query\">SQLLOGGERS<"));
        String list = get("?event=click&targetid=logging_mainrec_menus&value=menu0_SQLLOGGERS_query");
        assertTrue(list.contains("log4j.logger.psdi.sql") && !list.contains(">log4j.logger.psdi<"));
    }

    @Test
    public void rowsOfTheListAreChosenForASubset() throws Exception
    {
        openLogging();
        // togglesubselect adds a check column shown as [ ], and toggling row 1 marks only that row
        // [x].
        assertTrue(get("?event=togglesubselect&targetid=results_showlist").contains("[ ]"));
        String list = get("?event=toggleselectrow&targetid=results_showlist&value=1");
        assertTrue(list.contains("value=1\">[x]") && list.contains("value=0\">[ ]"));
    }

    @Test
    public void aWhereClauseNarrowsTheList() throws Exception
    {
        openLogging();
        assertTrue(get("?event=searchwhere&targetid=results_searchwhere").contains("id=\"searchwhere\""));
        get("?event=setvalue&targetid=searchwhere_text-textbox&value=" + URLEncoder.encode("logger = 'sql'", "UTF-8"));
        get("?event=dialogok&targetid=searchwhere_ok");
        String list = get("?event=changetab&targetid=maintabs&value=results");
        assertTrue(list.contains("log4j.logger.psdi.sql"));
        assertFalse(list.contains(">log4j.logger.psdi<"));
    }

    @Test
    public void aLongOperationShowsItsWaitDialogUntilItEnds() throws Exception
    {
        openLogging();
        get("?event=searchmore&targetid=results_searchmore");
        get("?event=setvalue&targetid=searchmore_logger-textbox&value=sq");
        // dolongop answers the wait dialog at once instead of the finished Find.
        assertTrue(get("?event=dolongop&targetid=searchmore_find").contains("id=\"longopwait\""));
        String page = get("?event=longopcheck&targetid=longopwait");
        // longopcheck is polled every 100 ms, up to 50 times (about five seconds), stopping as
        // soon as the wait dialog is gone. If it never goes, the assertions below fail.
        for (int i = 0; i < 50 && page.contains("id=\"longopwait\""); i++)
        {
            Thread.sleep(100);
            page = get("?event=longopcheck&targetid=longopwait");
        }
        assertFalse("the dialog that started it closes", page.contains("id=\"searchmore\"") || page.contains("id=\"longopwait\""));
        assertTrue(page.contains("log4j.logger.psdi.sql") && !page.contains(">log4j.logger.psdi<"));
    }

    @Test
    public void anActionsMenuChoiceRunsItsEvent() throws Exception
    {
        openLogging();
        String menu = get("?event=showmenu&targetid=tb_actions");
        assertTrue(menu, menu.contains(">More Search Fields<"));
        assertFalse("an unknown item runs nothing", get("?event=click&targetid=logging_mainrec_menus&value=nosuchitem").contains("id=\"searchmore\""));
        // This takes the first event=click link in the menu, up to its closing quote, and
        // unescapes &amp; so that it can be sent as a query. The next line expects it to open More
        // Search Fields.
        String item = menu.substring(menu.indexOf("event=click"), menu.indexOf("\">", menu.indexOf("event=click"))).replace("&amp;", "&");
        assertTrue(get("?" + item).contains("id=\"searchmore\""));
    }

    @Test
    public void aRefusedValueShowsItsMessageBox() throws Exception
    {
        openLogging();
        get("?event=selectrecord&targetid=results_showlist&value=0");
        // MUCHTOOLONGLEVEL is longer than the loglevel field allows, so the server answers with a
        // message box. Closing it with msgreturn 1 removes the box.
        String box = get("?event=setvalue&targetid=main_loglevel-textbox&value=MUCHTOOLONGLEVEL");
        assertTrue(box.contains("id=\"msgbox\"") && box.contains("longer than the field allows"));
        assertFalse(get("?event=dialogclose&targetid=msgbox&msgreturn=1").contains("id=\"msgbox\""));
    }

    @Test
    public void tabsMoveOnAndBack() throws Exception
    {
        openLogging();
        // nexttab moves from List to the Logger tab, and previoustab returns to List.
        assertTrue(get("?event=nexttab&targetid=maintabs").contains("<b>Logger</b>"));
        assertTrue(get("?event=previoustab&targetid=maintabs").contains("<b>List</b>"));
    }

    @Test
    public void aLongTextTakesItsPostedValueDecoded() throws Exception
    {
        openLogging();
        get("?event=selectrecord&targetid=results_showlist&value=0");
        // The value itself contains &amp; and is URL-encoded for the query. The label must carry
        // log4j.logger.psdi&amp;x.
        String page = get("?event=setvalue&targetid=main_logkeytext-longdescription&value=" + URLEncoder.encode("log4j.logger.psdi&amp;x", "UTF-8"));
        assertTrue(page.contains("<span id=\"main_logkey-label\">log4j.logger.psdi&amp;x</span>"));
    }

    @Test
    public void changingToAnApplicationWithoutRightsIsRefused() throws Exception
    {
        openLogging();
        // maxadmin has no right to dpldasset, so changeapp answers with a message box.
        String page = get("?event=changeapp&targetid=logging&value=dpldasset");
        assertTrue(page.contains("id=\"msgbox\"") && page.contains("You do not have access to the Deployed Assets application."));
        get("?event=dialogclose&targetid=msgbox_ok");
        get("?event=loadapp&value=startcntr");
        page = get("?event=loadapp&value=dpldasset");
        // loadapp for the same application answers a warning paragraph with BMXAA4216E instead of
        // a message box.
        assertTrue(page, page.contains("<p class=\"warning\">BMXAA4216E - You do not have access to the Deployed Assets application.</p>"));
        // Toggling a start center portlet afterwards must not bring up a message box.
        assertFalse(get("?event=toggleportlet&targetid=startcntr_loggers").contains("id=\"msgbox\""));
    }

    @Test
    public void eachApplicationThatTheListOffersOpens() throws Exception
    {
        // Every value=word"> link on wilson's sign-in page is taken as an application name, and
        // each one must open a page titled with it. The name is the assertion message.
        Matcher app = Pattern.compile("value=(\\w+)\">").matcher(get("?username=wilson"));
        while (app.find()) assertTrue(app.group(1), get("?event=loadapp&value=" + app.group(1)).contains("<title>" + app.group(1) + "</title>"));
    }

    @Test
    public void theStartCenterCountsTheBulletins() throws Exception
    {
        get("?username=maxadmin");
        // matches needs the whole page to fit, so (?s) lets .* span lines. Any run of digits is
        // accepted as the count.
        assertTrue(get("?event=loadapp&value=startcntr").matches("(?s).*Bulletins \\(\\d+\\).*"));
    }

    @Test
    public void aStartCenterPortletFoldsAndOpens() throws Exception
    {
        get("?username=maxadmin");
        assertTrue(get("?event=loadapp&value=startcntr").contains(">sql<"));
        // The first toggle folds the portlet and hides its sql row, and the second shows it again.
        assertFalse(get("?event=toggleportlet&targetid=startcntr_loggers").contains(">sql<"));
        assertTrue(get("?event=toggleportlet&targetid=startcntr_loggers").contains(">sql<"));
    }

    @Test
    public void signingOutEndsTheSession() throws Exception
    {
        openLogging();
        get("?event=signout&targetid=logging");
        // After signout, loadapp answers the sign-in form instead of the application.
        assertTrue(get("?event=loadapp&value=logging").contains("name=\"username\""));
    }

    @Test
    public void anImportedPresentationIsExportedBack() throws Exception
    {
        openLogging();
        // The label holds an escaped &lt;, and the export must keep it in that same escaped form.
        String xml = "<presentation id=\"notes\"><page id=\"notespage\"><statictext id=\"notes_title\" label=\"Notes &lt; 5\"/></page></presentation>";
        String done = get("?event=importapp&targetid=logging&value=notes.xml&importdata=" + URLEncoder.encode(xml, "UTF-8"));
        // The import's answer must contain success=true, and the failure message shows the whole
        // answer.
        assertTrue(done, done.contains("success=true"));
        assertTrue(get("?event=exportxml&targetid=notes").contains("id=\"notes_title\" label=\"Notes &lt; 5\""));
    }

    @Test
    public void aChangeSentWithTheFirstEventOfASessionIsNotLost() throws Exception
    {
        // Sign-in, loadapp and a pending field change all arrive in one request, and the page must
        // still be logging.
        String page = get("?username=maxadmin&event=loadapp&value=logging&changedcomponentid=main_logger-textbox&changedcomponentvalue=x");
        assertTrue(page.contains("<title>logging</title>"));
    }

    /**
     * Imports a MEMO presentation and opens it in the designer. An insert with targetfield
     * memo_notes, which the page lacks, is refused with a message. An insert at the memo_fields
     * section, once saved, must show a textbox in the export.
     */
    @Test
    public void theDesignerAddsAControlAndSavesThePresentation() throws Exception
    {
        openLogging();
        String xml = "<presentation id=\"MEMO\"><page id=\"memopage\"><section id=\"memo_fields\" label=\"Memo\"/></page></presentation>";
        get("?event=importapp&targetid=logging&value=memo.xml&importdata=" + URLEncoder.encode(xml, "UTF-8"));
        get("?event=loadapp&value=designer");
        assertTrue(get("?designmode=true&event=loadapp&value=MEMO").contains("Memo"));
        assertTrue(get("?event=insertcontrol&targetid=designer&targetfield=memo_notes&control=textbox").contains("The page shown in the canvas has no control memo_notes"));
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        get("?event=insertcontrol&targetid=designer&targetfield=memo_fields&control=textbox");
        get("?event=SAVE&targetid=designer_save");
        assertTrue(get("?event=exportxml&targetid=MEMO").contains("<textbox"));
    }
}
