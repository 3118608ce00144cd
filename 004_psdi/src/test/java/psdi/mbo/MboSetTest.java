/*
 * Works SITE records through MboSetRemote against the running server. A save that holds a
 * duplicate rolls back, and read-only fields refuse values unless access checks are off. New
 * records of several objects take keys, defaults and item sets.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class MboSetTest
{
    /**
     * Each call builds a new SITE set under the system user, filtered by the given where clause.
     */
    private static MboSetRemote sites(String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("SITE", MXServer.getMXServer().getSystemUserInfo());
        set.setWhere(where);
        return set;
    }

    @Test
    public void savesAddsAndDeletesTogetherAndRollsBackOnError() throws Exception
    {
        MXServer.main(new String[0]);
        MboSetRemote set = sites("orgid = 'EAGLENA'");
        // texas is stored as TEXAS, which the later queries on TEXAS rely on.
        set.add().setValue("siteid", "texas");
        set.getMbo(set.count() - 1).setValue("orgid", "EAGLENA");
        // BEDFORD already exists, so this row makes the save fail.
        set.add().setValue("siteid", "BEDFORD");
        set.getMbo(set.count() - 1).setValue("orgid", "EAGLENA");
        try
        {
            set.save();
            fail("a second BEDFORD was saved");
        }
        catch (MXException e)
        {
            // The valid TEXAS row was not saved either, so the failed save wrote none of the set.
            assertEquals(0, sites("siteid = 'TEXAS'").count());
        }

        set = sites("orgid = 'EAGLENA'");
        MboRemote texas = set.add();
        texas.setValue("siteid", "texas");
        texas.setValue("orgid", "EAGLENA");
        set.save();
        assertEquals(1, sites("siteid = 'TEXAS'").count());
        MboSetRemote again = sites("siteid = 'TEXAS'");
        MboRemote site = again.getMbo(0);
        site.setFieldFlag("orgid", MboConstants.READONLY, true);
        try
        {
            site.setValue("orgid", "OTHER");
            fail("a read-only field took a value");
        }
        catch (MXAccessException e)
        {
            // NOACCESSCHECK lets the value through despite the read-only flag.
            site.setValue("orgid", "OTHER", MboConstants.NOACCESSCHECK);
        }
        site.delete();
        again.save();
        // Deleting and saving leaves no TEXAS row behind.
        assertEquals(0, sites("siteid = 'TEXAS'").count());
    }

    /** New loggers, taxes and users take keys that no row holds; new inventory and items their columns' defaults and the user's item set. */
    @Test
    public void newObjectsTakeFreeKeysTheirDictionaryDefaultsAndItemSet() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // Each row names an object, followed by attribute names and values in pairs.
        for (String[] row : new String[][] {{"MAXLOGGER", "LOGGER", "newlogger", "LOGKEY", "log4j.logger.maximo.newlogger", "LOGLEVEL", "INFO"}, {"TAX", "TAXCODE", "NEWTAX"},
                {"MAXUSER", "USERID", "NEWUSER"}})
        {
            MboSetRemote set = server.getMboSet(row[0], server.getSystemUserInfo());
            MboRemote added = set.add();
            for (int i = 1; i < row.length; i += 2) added.setValue(row[i], row[i + 1]);
            set.save();
            // Each added record is deleted again so that no row stays.
            added.delete();
            set.save();
        }
        psdi.security.UserInfo wilson = server.getUserInfo("WILSON");
        // A new inventory record for WILSON defaults its category to STK.
        assertEquals("STK", server.getMboSet("INVENTORY", wilson).add().getString("category"));
        MboSetRemote items = server.getMboSet("ITEM", wilson);
        MboRemote item = items.add();
        item.setValue("itemnum", "NEWITEM");
        // WILSON's item set, SET1, fills itemsetid, and itemtype defaults to ITEM.
        assertEquals("ITEM SET1", item.getString("itemtype") + " " + item.getString("itemsetid"));
        items.save();
        item.delete();
        items.save();
    }
}
