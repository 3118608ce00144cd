/*
 * Drives the start-center portlets, the Revise menu of More Search Fields, and the dialogs and
 * tabs of the logging application through a series of get requests, asserting on the HTML each one
 * returns. Every test signs in with a username query before it loads an application. Later
 * requests depend on the page state the earlier ones left, so the steps inside a test must keep
 * their order. openLogging and revise are shared preludes, and revise expects the logging
 * application to be open already.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The controls' own events (portlets, tabs, dialogs' buttons), run over HTTP from the server start. */
public class ControlEventsTest extends WebSession
{
    /**
     * Signs in as maxadmin and then loads logging, returning that application's first page. The
     * loadapp request relies on the session that the sign-in request opened.
     */
    private String openLogging() throws Exception
    {
        get("?username=maxadmin");
        return get("?event=loadapp&value=logging");
    }

    /** Runs the saved query SQLLOGGERS, opens More Search Fields and its Revise menu, and posts the choice. */
    private void revise(String choice) throws Exception
    {
        get("?event=showmenu&targetid=results_querymenu");
        get("?event=click&targetid=logging_mainrec_menus&value=menu0_SQLLOGGERS_query");
        get("?event=searchmore&targetid=results_searchmore");
        get("?event=showmenu&targetid=qbe_revisebutton");
        get("?event=" + choice);
    }

    /**
     * Deleting the loggers portlet asks a question. No (msgreturn 16) keeps the portlet, which
     * shows by its sql row. A second delete answered Yes (msgreturn 8) removes both the portlet
     * and the message box.
     */
    @Test
    public void aPortletIsDeletedOnlyWhenTheUserSaysYes() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=startcntr");
        // The No link carries msgreturn 16. Its ampersands appear as &amp; because they sit inside
        // an HTML attribute.
        assertTrue(get("?event=deleteportlet&targetid=startcntr_loggers_delete").contains("?event=dialogno&amp;targetid=msgbox&amp;msgreturn=16\">No"));
        assertTrue(get("?event=dialogno&targetid=msgbox&msgreturn=16").contains(">sql<"));
        get("?event=deleteportlet&targetid=startcntr_loggers_delete");
        // The delete is sent again because the No answer closed the first question. Yes is
        // msgreturn 8.
        String page = get("?event=dialogyes&targetid=msgbox&msgreturn=8");
        assertFalse(page.contains("id=\"startcntr_loggers\"") || page.contains("id=\"msgbox\""));
    }

    /**
     * A Find with logger sq narrows the list. Each Revise choice tried here (clear field, clear
     * query and field, clear QBE, restore app default) must then let Find list both psdi loggers
     * again. Cancel after a clear must leave the saved query to run again.
     */
    @Test
    public void theSearchDialogsRevisionsClearTheSearchAndCancelKeepsTheQuery() throws Exception
    {
        openLogging();
        get("?event=searchmore&targetid=results_searchmore");
        get("?event=setvalue&targetid=searchmore_logger-textbox&value=sq");
        get("?event=dialogok&targetid=searchmore_find");
        get("?event=searchmore&targetid=results_searchmore");
        get("?event=showmenu&targetid=qbe_revisebutton");
        get("?event=click&targetid=logging_searchmore_menus&value=revise_clearfield");
        // revise_clearfield empties the sq value, so this Find is no longer narrowed.
        String list = get("?event=dialogok&targetid=searchmore_find");
        // The bracketed >log4j.logger.psdi< matches only the exact psdi cell, because the bare
        // name is also a prefix of the .sql logger.
        assertTrue(list.contains(">log4j.logger.psdi<") && list.contains("log4j.logger.psdi.sql"));
        // Each string follows ?event= in revise, so it carries its own event name, targetid and
        // value.
        for (String choice : new String[] {"click&targetid=logging_searchmore_menus&value=revise_clearqryandfld",
            "click&targetid=logging_searchmore_menus&value=revise_qbeclear", "restoredefaultqry&targetid=qbe_restoreappdefault_button"})
        {
            // revise runs SQLLOGGERS first, so each choice starts from a narrowed query and has to
            // widen it again.
            revise(choice);
            list = get("?event=dialogok&targetid=searchmore_find");
            // The choice is the assertion message, so a failure names the revision that left the
            // list narrowed.
            assertTrue(choice, list.contains(">log4j.logger.psdi<") && list.contains("log4j.logger.psdi.sql"));
        }
        // Here the dialog is cancelled instead of finding, and reopening it and finding must run
        // the saved query rather than the cleared one.
        revise("click&targetid=logging_searchmore_menus&value=revise_clearqryandfld");
        get("?event=dialogcancel&targetid=searchmore");
        get("?event=searchmore&targetid=results_searchmore");
        assertTrue("the saved query runs again", get("?event=dialogok&targetid=searchmore_find").contains("<b>Logger</b>"));
    }

    /**
     * Cancel closes the where-clause dialog and the lookup without a choice. lucontinue closes the
     * lookup as well and leaves the record tab current, and gotofirsttab brings back the List tab.
     */
    @Test
    public void dialogsCloseWithoutChoosingAndTheFirstTabIsTheList() throws Exception
    {
        openLogging();
        get("?event=searchwhere&targetid=results_searchwhere");
        assertFalse(get("?event=docancel&targetid=searchwhere_cancel").contains("id=\"searchwhere\""));
        get("?event=selectrecord&targetid=results_showlist&value=0");
        get("?event=lookup&targetid=main_parent");
        assertFalse(get("?event=dialogcancel&targetid=lookup_logger_cancel").contains("id=\"lookup_logger\""));
        get("?event=lookup&targetid=main_parent");
        String record = get("?event=lucontinue&targetid=lookup_logger_continue");
        assertFalse(record.contains("id=\"lookup_logger\""));
        // indexOf gives -1 when the List tab is not the bold, current tab, which shows the record
        // tab is still shown after lucontinue.
        assertEquals(-1, record.indexOf("<b>List</b>"));
        assertTrue(get("?event=gotofirsttab&targetid=main_firsttab").contains("<b>List</b>"));
    }

    /**
     * dialogtoggle folds the dialog, which hides its text field, and a second toggle unfolds it.
     * setposition takes x:y in pixels, so 5:7 gives left:5px;top:7px. nextdialog swaps searchwhere
     * for the dialog named by value.
     */
    @Test
    public void aDialogFoldsKeepsWhereItIsPutAndLeadsToTheNext() throws Exception
    {
        openLogging();
        get("?event=searchwhere&targetid=results_searchwhere");
        assertFalse(get("?event=dialogtoggle&targetid=searchwhere").contains("searchwhere_text"));
        assertTrue(get("?event=dialogtoggle&targetid=searchwhere").contains("searchwhere_text"));
        assertTrue(get("?event=setposition&targetid=searchwhere&value=5:7").contains("id=\"searchwhere\" style=\"left:5px;top:7px\""));
        String page = get("?event=nextdialog&targetid=searchwhere_more&value=searchmore");
        assertTrue(page.contains("id=\"searchmore\"") && !page.contains("id=\"searchwhere\""));
    }

    /**
     * bbmsgviewed with value 2 marks Bedford power cut viewed, and the timer refresh then hides
     * it. setqbeandfilter keeps Nashua parking and drops Welcome, and clearfilter brings Welcome
     * back. The board portlet is deleted by a Yes answer like the loggers portlet.
     */
    @Test
    public void theBulletinBoardHidesTheViewedMessagesFiltersAndIsDeleted() throws Exception
    {
        get("?username=maxadmin");
        assertTrue(get("?event=loadapp&value=startcntr").contains(">Bedford power cut<"));
        get("?event=bbmsgviewed&targetid=startcntr_board&value=2");
        String board = get("?event=refreshbytimer&targetid=startcntr_board");
        assertTrue(board.contains(">Welcome<") && !board.contains(">Bedford power cut<"));
        // %5E is the URL encoding of ^ in the filter value sent for the subject column.
        board = get("?event=setqbeandfilter&targetid=startcntr_board&value=subject~%5ENash");
        assertTrue(board.contains(">Nashua parking<") && !board.contains(">Welcome<"));
        assertTrue(get("?event=clearfilter&targetid=startcntr_board").contains(">Welcome<"));
        get("?event=deleteportlet&targetid=startcntr_board_delete");
        assertFalse(get("?event=dialogyes&targetid=msgbox&msgreturn=8").contains("id=\"startcntr_board\""));
    }

    /**
     * The second sort on logger makes the order descending, so sql comes before psdi. Scrolling
     * next drops psdi from the shown rows, and refreshdata puts psdi back before sql.
     */
    @Test
    public void aPortletSortsScrollsAndRefreshes() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=startcntr");
        get("?event=sort&targetid=startcntr_loggers_table&value=logger");
        // The first sort request is needed, because only this second click on the same column
        // yields descending order.
        String page = get("?event=sort&targetid=startcntr_loggers_table&value=logger");
        assertTrue("descending", page.indexOf(">sql<") < page.indexOf(">psdi<"));
        assertFalse(get("?event=scroll&targetid=startcntr_loggers&value=next").contains(">psdi<"));
        page = get("?event=refreshdata&targetid=startcntr_loggers");
        // psdi is checked for >= 0 first, because a missing psdi gives -1 and would otherwise pass
        // as coming before sql.
        assertTrue(page.indexOf(">psdi<") >= 0 && page.indexOf(">psdi<") < page.indexOf(">sql<"));
    }
}
