/*
 * Checks the bulletin board for WILSON: three messages are visible and counted as unviewed, and
 * setUserValidMessages leaves the list at three.
 */
package psdi.app.bulletinboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class BBSetTest
{
    @Test
    public void userSeesTheMessagesOfItsGroupsAndSitesAndCountsTheUnviewed() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        BBSetRemote board = (BBSetRemote) server.getMboSet("BULLETINBOARD", new UserInfo("WILSON", "WILSON"));
        assertEquals(3, board.msgCountForIcon());
        assertEquals(3, board.getValidMessages().size());
        board.setUserValidMessages();
        assertEquals(3, board.getValidMessages().size());
        // Marking message 4 viewed drops the icon count to 2 and records 4 in the service's cache.
        board.addBBMsgStatus(4);
        assertEquals(2, board.msgCountForIcon());
        assertEquals(java.util.Arrays.asList(4), ((BBServiceRemote) server.lookup("BULLETBOARD")).getBulletinBoardCache().getViewedMessages());
    }
}
