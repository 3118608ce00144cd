/*
 * Starts the server, fetches the PARSER service and evaluates boolean, integer and string
 * expressions against the first SITE record, whose fields the expressions name with a leading
 * colon.
 */
package psdi.common.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;

public class ParserServiceTest
{
    @Test
    public void evaluatesConditionsOnAnObjectAndFallsBackToTheDatabase() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        ParserService parser = (ParserService) server.lookup("PARSER");
        MboRemote site = server.getMboSet("SITE", server.getSystemUserInfo()).getMbo(0);
        assertTrue(parser.getBoolean(":siteid = 'BEDFORD' and not (:siteuid > 1 or :orgid <> 'EAGLENA')", site));
        // With siteuid 1, (1 + 2) * 2 + 1 gives 7; the same value makes :siteuid > 1 false in the
        // check above, so its not clause holds.
        assertEquals(7, parser.getInt("(:siteuid + 2) * 2 + 1", site));
        assertEquals(TreeNode.STRING, parser.getNodeDataType(":orgid || '-' || :siteid", site));
        assertEquals("EAGLENA-BEDFORD", parser.getString(":orgid || '-' || :siteid", site));
        assertTrue(parser.getBoolean(":siteid like 'BED%'", site));
        assertFalse(parser.getBoolean(":siteid like 'NAS%'", site));
    }
}
