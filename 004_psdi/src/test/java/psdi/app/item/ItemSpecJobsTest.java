/*
 * Tests of item specifications. In the first, a changed spec value on a rotating item reaches one
 * of its assets but not the other, and a spec fetched on its own cannot be deleted. In the second,
 * a spec is added, saved and deleted under a new item. Both start the data with AssetsData.start
 * and read results through set, which returns a system-user set filtered by a where clause.
 */
package psdi.app.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ItemSpecJobsTest
{
    private static MboSetRemote set(MXServer server, String object, String where) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        set.setWhere(where);
        return set;
    }

    @Test
    public void rotatingItemSpecificationReachesItsAssets() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote items = set(server, "ITEM", "itemnum = 'RPUMP'");
        MboRemote spec = items.getMbo(0).getMboSet("ITEMSPEC").getMbo(0);
        // Only the first ITEMSPEC row of RPUMP changes, to 150.
        spec.setValue("numvalue", 150.0);
        items.save();
        // After the save, RPUMP1's spec holds 150 while RPUMP2's stays 120.
        assertEquals(150, set(server, "ASSETSPEC", "assetnum = 'RPUMP1'").getMbo(0).getInt("numvalue"));
        assertEquals(120, set(server, "ASSETSPEC", "assetnum = 'RPUMP2'").getMbo(0).getInt("numvalue"));
        try
        {
            set(server, "ITEMSPEC", "itemnum = 'RPUMP'").getMbo(0).delete();
            fail("deleted outside its item");
        }
        catch (MXException e)
        {
            assertEquals("noDeleteItemSpec", e.getErrorKey());
        }
    }

    @Test
    public void aSpecificationIsAddedSavedAndDeletedUnderItsItem() throws Exception
    {
        MXServer server = AssetsData.start();
        // The item is made as WILSON, not as the system user.
        MboSetRemote items = server.getMboSet("ITEM", server.getUserInfo("WILSON"));
        MboRemote item = items.add();
        item.setValue("itemnum", "H32PUMP");
        item.setValue("classstructureid", "H32CLASS");
        // The item is saved before the spec is added under it.
        items.save();
        MboRemote spec = item.getMboSet("ITEMSPEC").add();
        spec.setValue("assetattrid", "H32FLOW");
        spec.setValue("numvalue", 40.0);
        items.save();
        // The saved spec is expected with displaysequence 1.
        MboSetRemote saved = set(server, "ITEMSPEC", "itemnum = 'H32PUMP' and classstructureid = 'H32CLASS' and displaysequence = 1");
        assertEquals(1, saved.count());
        item.getMboSet("ITEMSPEC").getMbo(0).delete();
        items.save();
        // reset makes the set read again, so the count reflects the delete.
        saved.reset();
        assertEquals(0, saved.count());
    }
}
