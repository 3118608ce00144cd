/*
 * Checks the virtual predessorwos field on three seeded work orders. A plain work order shows a
 * comma-separated list of its predecessor work orders, a task row shows a task id, and one with no
 * predecessors shows an empty string. The field is read-only whether it is empty or not.
 */
package psdi.app.workorder.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class FldPredessorWOsTest
{
    @Test
    public void listsPredecessorWorkOrdersOrTaskIdsReadOnly() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        wos.setWhere("wonum in ('1003', '1003-20', '1001')");
        // The sort is by string, so index 0 is 1001, index 1 is 1003 and index 2 is 1003-20.
        wos.setOrderBy("wonum");
        assertEquals("", wos.getMbo(0).getString("predessorwos"));
        assertEquals("1001,1002", wos.getMbo(1).getString("predessorwos"));
        assertEquals("10", wos.getMbo(2).getString("predessorwos"));
        // The field is read-only when it holds a list.
        assertTrue(((Mbo) wos.getMbo(1)).getMboValue("predessorwos").isFlagSet(MboConstants.READONLY));
        // The field is read-only when it is empty.
        assertTrue(((Mbo) wos.getMbo(0)).getMboValue("predessorwos").isFlagSet(MboConstants.READONLY));
    }
}
