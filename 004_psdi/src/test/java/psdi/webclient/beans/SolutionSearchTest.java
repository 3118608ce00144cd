package psdi.webclient.beans;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.webclient.WebSession;

/** The Service Requests application's solution search (SearchBean), over HTTP in its own session of the web client. */
public class SolutionSearchTest extends WebSession
{
    /** Signs wilson in and opens service request 100; its page. */
    private String openTicket() throws Exception
    {
        get("?username=wilson");
        Matcher row = Pattern.compile("value=(\\d+)\">&gt;</a> </td><td>100<").matcher(get("?event=loadapp&value=sr"));
        assertTrue(row.find());
        return get("?event=selectrecord&targetid=results_showlist&value=" + row.group(1));
    }

    @Test
    public void anActiveSolutionOfTheTicketsClassFoundByDescriptionIsReturnedToTheTicket() throws Exception
    {
        openTicket();
        assertTrue(get("?event=lookup&targetid=main_solution").contains("value=\"SERVER\\LINUXSRV\""));
        get("?event=setvalue&targetid=searchsol_description-textbox&value=server");
        // S1002 is a draft, S1003 (server in its long description) is of the class above the ticket's
        String found = get("?event=find&targetid=searchsol_find");
        assertTrue(found, found.contains("<td>S1001</td>") && !found.contains("<td>S1002</td>") && !found.contains("<td>S1003</td>"));
        assertTrue(get("?event=selectrecord&targetid=SearchSol&value=0").contains("value=\"S1001\""));
        get("?event=SAVE&targetid=tb_save");
        cookie = null;
        assertTrue(openTicket().contains("value=\"S1001\""));
        get("?event=setvalue&targetid=main_solution-textbox&value=");
        get("?event=SAVE&targetid=tb_save");
    }

    @Test
    public void theLongDescriptionMatchesUnderTheClassAndClearListsEveryActiveSolution() throws Exception
    {
        openTicket();
        get("?event=lookup&targetid=main_solution");
        get("?event=setvalue&targetid=searchsol_classification-textbox&value=SERVER");
        get("?event=setvalue&targetid=searchsol_description-textbox&value=fan");
        String found = get("?event=find&targetid=searchsol_find");
        assertTrue(found, found.contains("<td>S1003</td>") && !found.contains("<td>S1001</td>"));
        String cleared = get("?event=clear&targetid=searchsol_clear");
        assertTrue(cleared, cleared.contains("<td>S1001</td>") && cleared.contains("<td>S1004</td>") && !cleared.contains("<td>S1002</td>")
            && !cleared.contains("value=\"fan\""));
    }
}
