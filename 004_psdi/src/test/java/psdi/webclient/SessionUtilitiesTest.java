/*
 * Exercises help links, the profile dialogs, each dialog's own close control and performance
 * tracking through get requests on a signed-in session, asserting on the returned HTML. The help
 * test changes the JVM default locale and creates a directory under target. It restores both in a
 * finally block so that later tests start from the original state. Tracking results are read back
 * from the console page named by CONSOLE.
 */
package psdi.webclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import org.junit.Test;

/** The session utilities of the system event handler (help, profile dialogs, performance tracking), over HTTP. */
public class SessionUtilitiesTest extends WebSession
{
    /**
     * This relative page is both matched in the viewstats link and requested directly to read the
     * recorded statistics.
     */
    private static final String CONSOLE = "../webclient/utility/performanceconsole.jsp";

    /**
     * Application, table and dialog help each answer a link under /enmaximohelp/, built from the
     * app, table or dialog id. With a German default locale the link stays English until
     * target/demaximohelp.war exists in the working directory, and then it switches to
     * /demaximohelp/.
     */
    @Test
    public void helpOpensTheSettingsLinkInTheUsersLanguageOrElseEnglish() throws Exception
    {
        get("?username=maxadmin");
        assertTrue(get("?event=loadapp&value=logging").contains("href=\"?event=tablehelp&amp;targetid=results_showlist"));
        assertTrue(get("?event=apphelp&targetid=logging").contains("<a href=\"/enmaximohelp/logging/index.html\""));
        assertTrue(get("?event=tablehelp&targetid=results_showlist").contains("href=\"/enmaximohelp/logging/results_showlist.html\""));
        get("?event=selectrecord&targetid=results_showlist&value=0");
        assertTrue(get("?event=lookup&targetid=main_parent").contains("href=\"?event=dialoghelp&amp;targetid=lookup_logger"));
        assertTrue(get("?event=dialoghelp&targetid=lookup_logger").contains("href=\"/enmaximohelp/lookup/logger.html\""));
        get("?event=dialogcancel&targetid=lookup_logger");
        get("?event=managequeries&targetid=results_queries");
        assertTrue(get("?event=dialoghelp&targetid=managequeries").contains("href=\"/enmaximohelp/library/managequeries.html\""));
        // The old default is kept so the finally block can restore it even when an assertion
        // fails.
        Locale locale = Locale.getDefault();
        File war = new File(System.getProperty("user.dir"), "target/demaximohelp.war");
        try
        {
            Locale.setDefault(Locale.GERMAN);
            assertTrue("no German help: English", get("?event=maximohelp&targetid=logging").contains("href=\"/enmaximohelp/index.html\""));
            // The directory only has to exist for the next help request to point at the German
            // help.
            war.mkdirs();
            assertTrue(get("?event=maximohelp&targetid=logging").contains("href=\"/demaximohelp/index.html\""));
        }
        finally
        {
            Locale.setDefault(locale);
            // delete removes only the leaf demaximohelp.war, and target itself stays.
            war.delete();
        }
    }

    /**
     * Each profile dialog shows wilson's own values: BEDFORD in the defaults, Wilson in the
     * personal dialog, WILSON in the password dialog, and V7114-118 in About. Each dialog is
     * cancelled before the next one opens.
     */
    @Test
    public void profileDialogsShowTheSignedInUsersRecords() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=startcntr");
        String defaults = get("?event=DEFAULT&targetid=startcntr");
        assertTrue(defaults.contains("id=\"profiledefault\"") && defaults.contains("value=\"BEDFORD\""));
        get("?event=dialogcancel&targetid=profiledefault");
        assertTrue(get("?event=PERSONAL&targetid=startcntr").contains("value=\"Wilson\""));
        get("?event=dialogcancel&targetid=profilepersonal");
        assertTrue(get("?event=PASSWORD&targetid=startcntr").contains("value=\"WILSON\""));
        get("?event=dialogcancel&targetid=profilepassword");
        assertTrue(get("?event=helpabout&targetid=startcntr").contains("value=\"V7114-118\""));
    }

    /**
     * After the first name is changed from Admin to Max, OK must close the dialog, leaving no
     * element with class dialog.
     */
    @Test
    public void maxadminsPersonalInformationIsItsPersons() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        assertTrue(get("?event=PERSONAL&targetid=logging").contains("value=\"Admin\""));
        get("?event=setvalue&targetid=profilepersonal_firstname-textbox&value=Max");
        assertFalse(get("?event=dialogok&targetid=profilepersonal_ok").contains("class=\"dialog\""));
    }

    @Test
    public void dialogsOfNoOtherButtonCloseWithTheirOwn() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        // Each pair holds the event that opens a dialog and the id of its own close control. The
        // page must link dialogclose to that id, and closing through it must leave no dialog.
        for (String[] open : new String[][] {{"PASSWORD", "profilepassword_close"}, {"helpabout", "helpabout_close"}, {"managequeries", "managequeries_close"}, {"IMPORT", "import_cancel"}})
        {
            // IMPORT targets designer_import, so the designer is loaded first and the event goes
            // to that control instead of to logging.
            if (open[0].equals("IMPORT")) get("?event=loadapp&value=designer");
            assertTrue(open[1], get("?event=" + open[0] + "&targetid=" + (open[0].equals("IMPORT") ? "designer_import" : "logging")).contains("?event=dialogclose&amp;targetid=" + open[1]));
            assertFalse(get("?event=dialogclose&targetid=" + open[1]).contains("class=\"dialog\""));
        }
    }

    /**
     * Requests between starttracking and stoptracking are recorded under names such as
     * logging-selectrecord-results_showlist. clearstats empties the record, and a select after
     * stoptracking adds nothing to it.
     */
    @Test
    public void performanceTrackingRecordsTheRequestsBetweenStartAndStop() throws Exception
    {
        get("?username=maxadmin");
        get("?event=loadapp&value=logging");
        get("?event=starttracking&targetid=logging");
        get("?event=selectrecord&targetid=results_showlist&value=0");
        assertTrue(get("?event=viewstats&targetid=logging").contains("<a href=\"" + CONSOLE + "\""));
        assertTrue(get(CONSOLE).contains("<caption>logging-selectrecord-results_showlist</caption>"));
        get("?event=clearstats&targetid=logging");
        assertFalse(get(CONSOLE).contains("selectrecord"));
        get("?event=stoptracking&targetid=logging");
        get("?event=selectrecord&targetid=results_showlist&value=1");
        // Row 1 differs from the row selected while tracking, yet no selectrecord entry may
        // appear.
        assertFalse(get(CONSOLE).contains("selectrecord"));
    }
}
