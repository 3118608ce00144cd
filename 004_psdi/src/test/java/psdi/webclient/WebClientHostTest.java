package psdi.webclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Faults of the web client's engine on a user's path, over HTTP. */
public class WebClientHostTest extends WebSession
{
    @Test
    public void theAttributeSearchClearsEveryRow() throws Exception
    {
        get("?username=wilson");
        Matcher row = Pattern.compile("value=(\\d+)\">&gt;</a> </td><td>PUMP100<").matcher(get("?event=loadapp&value=asset"));
        assertTrue(row.find());
        get("?event=selectrecord&targetid=results_showlist&value=" + row.group(1));
        get("?event=attrsearch&targetid=main_itemnum-textbox");
        get("?event=setvalue&targetid=attrsearch_newassetattrid-textbox&value=FLOW");
        get("?event=newrow&targetid=attrsearch_newrow");
        assertTrue(get("?event=setvalue&targetid=attrsearch_newassetattrid-textbox&value=HEAD").contains("<td>HEAD</td>"));
        String cleared = get("?event=clearSearch&targetid=attrsearch_clear");
        assertFalse(cleared, cleared.contains("id=\"msgbox\"") || cleared.contains("<td>FLOW</td>") || cleared.contains("<td>HEAD</td>"));
    }
}
