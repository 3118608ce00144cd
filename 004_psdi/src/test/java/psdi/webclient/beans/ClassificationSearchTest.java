package psdi.webclient.beans;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.webclient.WebSession;

/** The classification and attribute searches of the application beans, each over HTTP in its own session of the web client. */
public class ClassificationSearchTest extends WebSession
{
    /** The Locations application's Search by Classification dialog (SearchClassificationBean.classAndAttributesSearch). */
    @Test
    public void theListShowsTheLocationsOfTheClassWhoseSpecificationsHoldTheValuesGiven() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=location");
        // the class is chosen by the link of its node in the tree
        Matcher node = Pattern.compile("href=\"\\?([^\"]*)\">&gt;</a> </td><td>BOILER<").matcher(get("?event=searchclass&targetid=tb_searchclass"));
        // The BOILER node must be found before its link can be followed; group 1 is that link's
        // query.
        assertTrue(node.find());
        // The link's &amp; is turned back into & before it is sent; the chosen class then lists
        // its VOLTAGE attribute.
        assertTrue(get("?" + node.group(1).replace("&amp;", "&")).contains("<td>VOLTAGE</td>"));
        get("?event=selectrecord&targetid=searchclass_attributes&value=0");
        get("?event=setvalue&targetid=searchclass_newalnvalue-textbox&value=220V");
        get("?event=classAndAttributesSearch&targetid=searchclass_find");
        // BR200 holds VOLTAGE 220V and no OUTPUT: the class's attribute left empty asks nothing
        String list = get("?event=dialogclose&targetid=searchclass_close");
        // With 220V on the first attribute row, only BR200 of the three may be listed.
        assertTrue(list, list.contains("<td>BR200</td>") && !list.contains("<td>BR210</td>") && !list.contains("<td>BR100</td>"));
    }
}
