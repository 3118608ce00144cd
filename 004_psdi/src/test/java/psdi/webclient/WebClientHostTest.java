/*
 * Checks that the attribute search's clear event removes both attribute rows entered in it, FLOW
 * and HEAD, and raises no message box.
 */
package psdi.webclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Faults of the web client's engine on a user's path, over HTTP. */
public class WebClientHostTest extends WebSession
{
    @Test
    public void theAttributeSearchClearsEveryRow() throws Exception
    {
        // The asset record PUMP100 is opened for wilson before the attribute search starts.
        openRecord("wilson", "asset", "PUMP100");
        get("?event=attrsearch&targetid=main_itemnum-textbox");
        get("?event=setvalue&targetid=attrsearch_newassetattrid-textbox&value=FLOW");
        get("?event=newrow&targetid=attrsearch_newrow");
        assertTrue(get("?event=setvalue&targetid=attrsearch_newassetattrid-textbox&value=HEAD").contains("<td>HEAD</td>"));
        String cleared = get("?event=clearSearch&targetid=attrsearch_clear");
        // Any one of a message box, the FLOW row or the HEAD row fails the check.
        assertFalse(cleared, cleared.contains("id=\"msgbox\"") || cleared.contains("<td>FLOW</td>") || cleared.contains("<td>HEAD</td>"));
    }
}
