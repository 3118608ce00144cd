/*
 * Checks, through get requests to the running web client, that a bookmarked row is the only psdi
 * logger the All Bookmarks query lists and that a linked column renders right-aligned numeric
 * cells. Also checks that Label.wrapText breaks a long value and that the breaks can be removed to
 * give the text back. The HTTP tests sign in and load logging through openLogging, and the last
 * test calls Label directly.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.webclient.components.Label;

/** The list tab's bookmarks and how fields and columns show, over HTTP against the web client that the server start serves. */
public class ListAndFieldsTest extends WebSession
{
    private String openLogging() throws Exception
    {
        get("?username=maxadmin");
        return get("?event=loadapp&value=logging");
    }

    /**
     * The targetid results_showlist%5BR%3A1%5D is the URL-encoded results_showlist[R:1].
     * Bookmarking it leaves only log4j.logger.psdi.sql in the All Bookmarks list.
     */
    @Test
    public void aBookmarkedRecordIsListedByAllBookmarks() throws Exception
    {
        assertTrue(openLogging().contains("?event=BOOKMARK&amp;targetid=results_showlist%5BR%3A1%5D\">Bookmark<"));
        get("?event=BOOKMARK&targetid=results_showlist%5BR%3A1%5D");
        assertTrue(get("?event=showmenu&targetid=results_querymenu").contains("value=menu0_useAllBookmarksQuery_OPTION\">All Bookmarks<"));
        String list = get("?event=click&targetid=logging_mainrec_menus&value=menu0_useAllBookmarksQuery_OPTION");
        assertTrue(list, list.contains(">log4j.logger.psdi.sql<") && !list.contains(">log4j.logger.psdi<"));
    }

    @Test
    public void aLabelWrapsAtItsWidthAndALinkedColumnShowsItsControlsNumbersToTheRight() throws Exception
    {
        String list = openLogging();
        assertTrue(list, list.contains("<th>Parent</th>") && list.contains("<td class=\"numeric\" style=\"text-align:right\">1</td>"));
        String record = get("?event=selectrecord&targetid=results_showlist&value=1");
        // The expected label splits log4j.logger.psdi.sql into log4j.log, ger.psdi.s and ql, with
        // <br> between the parts.
        assertTrue(record, record.contains("<span id=\"main_logkeyshort-label\">log4j.log<br>ger.psdi.s<br>ql</span>"));
    }

    /**
     * The ten-second timeout turns a wrapText call that never returns at width one into a failure.
     * Removing every <br> must give back log4j exactly.
     */
    @Test(timeout = 10000)
    public void aLabelOfWrapLengthOneComesBackWithItsText() throws Exception
    {
        assertEquals("log4j", new Label().wrapText("log4j", 1).replace("<br>", ""));
    }
}
