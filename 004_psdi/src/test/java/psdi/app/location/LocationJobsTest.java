/*
 * Tests of location systems, the location hierarchy, storerooms and searches by specification, all
 * against one server started once for the class in start. Most reads go through set, a system-user
 * set with a where clause, while several calls act as WILSON. errorKey runs a lambda and returns
 * the error key of the MXException it throws, or null if it throws none, so one assertion can
 * check a rule. The tests change shared data: primarySystemStaysOnePerSite restores BEDFORD's
 * primary system, and storeroomsAndAddingItems removes the authorization rows it inserts.
 */
package psdi.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LocationJobsTest
{
    private static MXServer server;
    /**
     * WILSON's UserInfo is built directly from two strings rather than fetched from the server.
     */
    private static UserInfo wilson = new UserInfo("WILSON", "WILSON");

    @BeforeClass
    public static void start() throws Exception
    {
        server = AssetsData.start();
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        set.setWhere(where);
        return set;
    }

    private static String errorKey(Callable call) throws Exception
    {
        try
        {
            call.run();
        }
        catch (MXException e)
        {
            return e.getErrorKey();
        }
        return null;
    }

    /**
     * A nested interface, so the lambdas passed to errorKey may throw checked exceptions.
     */
    interface Callable { void run() throws Exception; }

    @Test
    public void primarySystemStaysOnePerSite() throws Exception
    {
        MboSetRemote network = server.getMboSet("LOCSYSTEM", wilson);
        network.setWhere("systemid = 'PIPES'");
        assertFalse(network.add().getBoolean("primarysystem")); // BEDFORD's primary system is outside this set
        // The LOCATION service accepts the PIPES set as leaving each site with one primary system.
        assertTrue(((LocationServiceRemote) server.lookup("LOCATION")).verifyAllLocSystemSitesHaveOnePrimarySystem(wilson, network));
        MboSetRemote systems = server.getMboSet("LOCSYSTEM", wilson);
        systems.setWhere("siteid = 'BEDFORD'");
        // Ordered by locsystemid, so getMbo(0) is BEDFORD's first system, which the steps below
        // treat as the primary.
        systems.setOrderBy("locsystemid");
        MboRemote primary = systems.getMbo(0);
        MboRemote added = systems.add();
        added.setValue("systemid", "HVAC");
        assertFalse(added.getBoolean("primarysystem"));
        // Making HVAC primary clears primary on the first row at once, before any save.
        added.setValue("primarysystem", true);
        assertFalse(primary.getBoolean("primarysystem"));
        // With HVAC primary, network true is refused with notprimary, and switching primary off
        // again on the only primary row is refused with needoneprimarysystem.
        assertEquals("notprimary", errorKey(() -> added.setValue("network", true, 2L)));
        assertEquals("needoneprimarysystem", errorKey(() -> added.setValue("primarysystem", false)));
        systems.save();
        // After the save, the service reports HVAC as BEDFORD's primary system.
        assertEquals("HVAC", ((LocationServiceRemote) server.lookup("LOCATION")).getPrimarySystem(server.getSystemUserInfo(), "BEDFORD"));
        // The system PRIMARY at BEDFORD cannot be deleted, and the error key is deletelocsystem.
        assertEquals("deletelocsystem", errorKey(() -> set("LOCSYSTEM", "systemid = 'PRIMARY' and siteid = 'BEDFORD'").getMbo(0).delete()));
        // Puts PRIMARY back as BEDFORD's primary system and saves, because the class's other tests
        // share this server.
        added.setValue("primarysystem", false, 11L);
        primary.setValue("primarysystem", true, 11L);
        systems.save();
    }

    @Test
    public void hierarchyDefaultsAndChecksParents() throws Exception
    {
        MboRemote burner = set("LOCATIONS", "location = 'BR210'").getMbo(0);
        assertEquals("BR200", burner.getString("parent"));
        // With systemid set to ELECTRIC, BR100 is refused as a parent with locationIsNotInSystem;
        // none of these changes to BR210 are saved.
        burner.setValue("systemid", "ELECTRIC", 11L);
        assertEquals("locationIsNotInSystem", errorKey(() -> burner.setValue("parent", "BR100")));
        assertEquals("mayMakeNetworkMultiParents", errorKey(() -> burner.getMboSet("LOCHIERARCHY").add()));
        // A LOCANCESTOR added under BR210's first hierarchy row defaults its ancestor to BR210
        // itself and its system to PRIMARY.
        MboRemote ancestor = burner.getMboSet("LOCHIERARCHY").getMbo(0).getMboSet("LOCANCESTOR").add();
        assertEquals("BR210", ancestor.getString("ancestor"));
        assertEquals("PRIMARY", ancestor.getString("systemid"));
        // Adding to a LOCANCESTOR set that has no owner is refused with addlocation.
        assertEquals("addlocation", errorKey(() -> set("LOCANCESTOR", "").add()));
    }

    @Test
    public void storeroomsAndAddingItems() throws Exception
    {
        LocationServiceRemote service = (LocationServiceRemote) server.lookup("LOCATION");
        MboSetRemote stores = service.getStoreLocations(wilson);
        // WILSON sees two storerooms, with TOOLCRIB second in the set's order.
        assertEquals(2, stores.count());
        assertEquals("TOOLCRIB", stores.getMbo(1).getString("location"));
        assertEquals("CENTRAL", service.getDefaultStoreroom(wilson));
        MboSetRemote items = set("ITEM", "itemnum in ('PUMP-10', 'VALVE-30')");
        // The returned set is saved, and the VALVE-30 inventory read afterwards has location
        // TOOLCRIB, condition NEW and status PLANNING.
        MboSetRemote added = service.addItemsToStoreroom(wilson, items, "TOOLCRIB", "BEDFORD", false);
        added.save();
        assertEquals("TOOLCRIB", set("INVENTORY", "itemnum = 'VALVE-30'").getMbo(0).getString("location"));
        assertEquals("NEW", set("INVENTORY", "itemnum = 'VALVE-30'").getMbo(0).getString("conditioncode"));
        assertEquals("PLANNING", set("INVENTORY", "itemnum = 'VALVE-30'").getMbo(0).getString("status"));
        // Adding PUMP-10 to CENTRAL throws nothing at once; the following
        // warningsFromAddItemsToStore call throws inventoryNotCreated.
        service.addItemsToStoreroom(wilson, set("ITEM", "itemnum = 'PUMP-10'"), "CENTRAL", "BEDFORD", false);
        assertEquals("inventoryNotCreated", errorKey(() -> service.warningsFromAddItemsToStore()));
        MboSetRemote seals = set("ITEM", "itemnum = 'SEAL-20'");
        // This overload takes the location row, whose addtostoreloc and addtostoresiteid fields
        // name the target storeroom.
        seals.setApp("ITEM");
        MboRemote crib = set("LOCATIONS", "location = 'TOOLCRIB'").getMbo(0);
        crib.setValue("addtostoreloc", "TOOLCRIB");
        crib.setValue("addtostoresiteid", "BEDFORD");
        service.addItemsToStoreroom(wilson, seals, crib, false, null);
        service.addItemsToStoreroom(wilson, seals, crib, false, null);
        // After SEAL-20 is added twice, getUnauthItemSet holds one entry.
        assertEquals(1, service.getUnauthItemSet().size());
        java.sql.Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        // An EVERYONE site authorization at NASHUA and a location authorization for CENTRAL cut
        // WILSON's storerooms to one.
        psdi.JobsDatabase.run(con, "insert into siteauth values ('EVERYONE', 'NASHUA', 'EAGLENA')", "insert into locauth values ('EVERYONE', 'CENTRAL', 'BEDFORD')");
        try
        {
            assertEquals(1, service.getStoreLocations(wilson).count());
        }
        finally
        {
            // The deletes run in finally so the restriction ends with the test; delete from
            // locauth removes every locauth row.
            psdi.JobsDatabase.run(con, "delete from siteauth where siteid = 'NASHUA'", "delete from locauth");
        }
    }

    @Test
    public void locationsBySpecificationValues() throws Exception
    {
        LocationSpecSetRemote specs = (LocationSpecSetRemote) set("LOCATIONSPEC", "");
        // Each inner array gives the attribute test, the ALN test, the numeric test and the data
        // type, so the numeric slot is null for this ALN search; the second argument is '1001'.
        String where = specs.whereClauseOnAttrAndValues(new String[][] {{"assetattrid = 'VOLTAGE'", "alnvalue) like '%220%'", null, "ALN"}}, "'1001'");
        // The returned clause is appended directly after siteid = 'BEDFORD' with nothing in
        // between.
        MboSetRemote found = set("LOCATIONS", "siteid = 'BEDFORD'" + where);
        assertEquals(1, found.count());
        assertEquals("BR200", found.getMbo(0).getString("location"));
        where = specs.whereClauseOnAttrAndValues(new String[][] {{"assetattrid = 'OUTPUT'", null, "numvalue > 30", "NUMERIC"}}, null);
        assertEquals("BR210", set("LOCATIONS", "siteid = 'BEDFORD'" + where).getMbo(0).getString("location"));
    }
}
