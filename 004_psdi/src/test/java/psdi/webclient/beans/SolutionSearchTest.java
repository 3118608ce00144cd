/*
 * Runs the solution lookup on service request 100 as wilson over HTTP. It checks which solutions
 * the search dialog lists and that a chosen solution is saved on the ticket. Find filters by
 * description text under a classification, and drafts are not listed. The first test clears the
 * solution and saves again at its end, which leaves the field empty.
 */
package psdi.webclient.beans;

import static org.junit.Assert.assertTrue;


import org.junit.Test;

import psdi.webclient.WebSession;

/** The Service Requests application's solution search (SearchBean), over HTTP in its own session of the web client. */
public class SolutionSearchTest extends WebSession
{
    @Test
    public void anActiveSolutionOfTheTicketsClassFoundByDescriptionIsReturnedToTheTicket() throws Exception
    {
        openRecord("wilson", "sr", "100");
        // The lookup opens with a classification value already filled in from the ticket.
        assertTrue(get("?event=lookup&targetid=main_solution").contains("value=\"SERVER\\LINUXSRV\""));
        get("?event=setvalue&targetid=searchsol_description-textbox&value=server");
        // S1002 is a draft, S1003 (server in its long description) is of the class above the ticket's
        String found = get("?event=find&targetid=searchsol_find");
        assertTrue(found, found.contains("<td>S1001</td>") && !found.contains("<td>S1002</td>") && !found.contains("<td>S1003</td>"));
        // Selecting the first found row returns to the ticket with S1001 in its solution field.
        assertTrue(get("?event=selectrecord&targetid=SearchSol&value=0").contains("value=\"S1001\""));
        get("?event=SAVE&targetid=tb_save");
        // Dropping the cookie starts a new session, so the reopened record shows what the save
        // wrote.
        cookie = null;
        assertTrue(openRecord("wilson", "sr", "100").contains("value=\"S1001\""));
        get("?event=setvalue&targetid=main_solution-textbox&value=");
        get("?event=SAVE&targetid=tb_save");
    }

    @Test
    public void theLongDescriptionMatchesUnderTheClassAndClearListsEveryActiveSolution() throws Exception
    {
        // With SERVER entered as the class, the text fan finds S1003 and not S1001. Clear then
        // empties the fields and lists the solutions again, still without draft S1002.
        openRecord("wilson", "sr", "100");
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
