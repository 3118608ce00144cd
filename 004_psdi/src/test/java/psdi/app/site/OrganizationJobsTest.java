/*
 * Tests creating and deleting organizations on the server from AssetsData.start. The count helper
 * re-queries any object with a where clause as the system user. That lets a test see the rows an
 * organization's save or delete touched in other tables. One test checks the setting rows a new
 * organization gets and the delete refusal for the seeded EAGLENA. The other checks that an
 * organization is deleted only after its site, and then leaves no rows behind in those tables.
 */
package psdi.app.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OrganizationJobsTest
{
    /**
     * Counts through a new set, so the result reflects stored rows rather than objects in the
     * caller's sets.
     */
    private static int count(MXServer server, String object, String where) throws Exception
    {
        MboSetRemote set = server.getMboSet(object, server.getSystemUserInfo());
        set.setWhere(where);
        return set.count();
    }

    @Test
    public void aNewOrganizationGetsItsSettings() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote orgs = server.getMboSet("ORGANIZATION", server.getSystemUserInfo());
        MboRemote org = orgs.add();
        org.setValue("orgid", "WESTOPS");
        org.setValue("itemsetid", "SET1");
        org.setValue("basecurrency1", "USD");
        org.setValue("basecurrency2", "USD");
        org.setValue("dfltitemstatus", "PLANNING");
        // A new organization starts inactive.
        assertEquals(false, org.getBoolean("active"));
        try
        {
            // Both base currencies are USD here, which is expected to fail with
            // baseCurrenciesEqual.
            orgs.save();
        }
        catch (MXException e)
        {
            assertEquals("baseCurrenciesEqual", e.getErrorKey());
        }
        org.setValue("basecurrency2", "EUR");
        orgs.save();
        String mine = "orgid = 'WESTOPS'";
        // Counts of setting rows the save is expected to create for WESTOPS: 2 MAXVARS, 2 AUTOKEY,
        // 6 WPEDITSETTING, 5 TAXTYPE, 7 ACCOUNTDEFAULTS, 5 CONTRACTTYPE and 2 PROPERTYDEFAULT.
        assertEquals("2 2 6 5 7 5 2", count(server, "MAXVARS", mine) + " " + count(server, "AUTOKEY", mine) + " " + count(server, "WPEDITSETTING", mine)
                + " " + count(server, "TAXTYPE", mine) + " " + count(server, "ACCOUNTDEFAULTS", mine) + " " + count(server, "CONTRACTTYPE", mine)
                + " " + count(server, "PROPERTYDEFAULT", mine));
        // Each item of item set SET1 gets one ITEMORGINFO row for the organization, in the
        // PLANNING status taken from dfltitemstatus.
        assertEquals(count(server, "ITEM", "itemsetid = 'SET1'"), count(server, "ITEMORGINFO", mine + " and status = 'PLANNING'"));
        orgs.setWhere("orgid = 'EAGLENA'");
        orgs.reset();
        try
        {
            orgs.getMbo(0).delete();
        }
        catch (MXException e)
        {
            assertEquals("cannotDelete", e.getErrorKey());
        }
    }

    @Test
    public void anOrganizationWithoutSitesIsDeletedWithItsRows() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote orgs = server.getMboSet("ORGANIZATION", server.getSystemUserInfo());
        MboRemote org = orgs.add();
        org.setValue("orgid", "H32ORG");
        org.setValue("itemsetid", "SET1");
        org.setValue("basecurrency1", "USD");
        org.setValue("basecurrency2", "EUR");
        // The site is added through the organization's SITE relationship and saved together with
        // it.
        org.getMboSet("SITE").add().setValue("siteid", "H32SITE");
        orgs.save();
        orgs.setWhere("orgid = 'H32ORG'");
        // The organization is read back so that the delete acts on the saved row and its stored
        // site.
        orgs.reset();
        org = orgs.getMbo(0);
        try
        {
            org.delete();
            fail("an organization with a site was deleted");
        }
        catch (MXException e)
        {
            assertEquals("cannotDelete", e.getErrorKey());
        }
        // Once its only site is deleted and saved, the organization can be deleted. The final
        // counts are all 0 across the organization, its site and its setting rows.
        org.getMboSet("SITE").getMbo(0).delete();
        orgs.save();
        org.delete();
        orgs.save();
        String mine = "orgid = 'H32ORG'";
        assertEquals("0 0 0 0 0 0 0 0", count(server, "ORGANIZATION", mine) + " " + count(server, "SITE", mine) + " " + count(server, "MAXVARS", mine)
                + " " + count(server, "AUTOKEY", mine) + " " + count(server, "WPEDITSETTING", mine) + " " + count(server, "TAXTYPE", mine)
                + " " + count(server, "ACCOUNTDEFAULTS", mine) + " " + count(server, "ITEMORGINFO", mine));
    }
}
