/*
 * Checks the business rules of person groups through the server's business objects. Adding a
 * member by resppartygroup fills in its person, group default flag and calendar. A duplicate
 * member, a second group default and a primary named as its own alternate are each refused when
 * saving or setting. An organization default makes a person the first available one for that
 * organization. A duplicated group carries its members. A group that a work order uses cannot be
 * deleted, while a copy that nothing uses can be. The expect helper saves and requires a given
 * error key.
 */
package psdi.app.persongroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PersonGroupTest
{
    @Test
    public void membersGetTheGroupDefaultAndCalendarAndAreChecked() throws Exception
    {
        // MXServer.main starts the server before getMXServer is read, and each test calls it.
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboRemote group = server.getMboSet("PERSONGROUP", server.getSystemUserInfo()).add();
        group.setValue("persongroup", "PUMPCREW");
        MboSetRemote team = group.getMboSet("PERSONGROUP_PRIMARYMEMBERS");
        // Setting only resppartygroup fills respparty with the same person, and the first member
        // becomes the group default with the DAY calendar.
        MboRemote wilson = member(team, "WILSON");
        assertEquals("WILSON", wilson.getString("respparty"));
        assertTrue(wilson.getBoolean("groupdefault"));
        assertEquals("DAY", wilson.getString("calnum"));
        MboRemote jones = member(team, "JONES");
        assertFalse(jones.getBoolean("groupdefault"));
        // A second WILSON makes the next save fail with groupmemberAlreadyExists, and removing it
        // lets the save after it pass.
        MboRemote again = member(team, "WILSON");
        expect(group, "groupmemberAlreadyExists");
        team.remove(again);
        group.getThisMboSet().save();

        MboRemote alternate = wilson.getMboSet("PRIMARYMEMBER_ALTERNATES").add();
        // The new alternate takes its resppartygroup from the primary it hangs under.
        assertEquals("WILSON", alternate.getString("resppartygroup"));
        try
        {
            alternate.setValue("respparty", "WILSON");
            fail("the primary was taken as its own alternate");
        }
        catch (MXException e)
        {
            assertEquals("groupalternatecantbesameasprimary", e.getErrorKey());
        }
        alternate.setValue("respparty", "JONES");
        // The alternate takes its calendar from the person set, here NIGHT for JONES.
        assertEquals("NIGHT", alternate.getString("calnum"));
        // The alternate is removed so that it is not saved.
        alternate.getThisMboSet().remove(alternate);

        // Two defaults in one group fail at save, and resetting the flag lets the next save pass.
        jones.setValue("groupdefault", true);
        expect(group, "MoreThanOneGroupDefault");
        jones.setValue("groupdefault", false);

        jones.setValue("usefororg", "NEWORG");
        jones.setValue("orgdefault", true);
        group.getThisMboSet().save();
        // After the save, JONES as default for NEWORG is the first available person for that
        // organization now.
        assertEquals("JONES", ((PersonGroup) group).getCurrentFirstAvailablePerson(new java.util.Date(), "NEWORG", null).getString("personid"));
    }

    @Test
    public void anUnusedGroupIsDeletedAUsedOneRefusedAndACopyTakesTheMembers() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote groups = server.getMboSet("PERSONGROUP", server.getSystemUserInfo());
        MboRemote group = groups.add();
        group.setValue("persongroup", "H32PG");
        member(group.getMboSet("PERSONGROUP_PRIMARYMEMBERS"), "WILSON");
        member(group.getMboSet("PERSONGROUP_PRIMARYMEMBERS"), "JONES");
        groups.save();
        // The copy gets the two members, and once renamed and saved it holds them under H32PG2.
        MboRemote copy = ((PersonGroup) group).duplicate();
        copy.setValue("persongroup", "H32PG2");
        groups.save();
        MboSetRemote members = server.getMboSet("PERSONGROUPTEAM", server.getSystemUserInfo());
        members.setWhere("persongroup = 'H32PG2'");
        assertEquals(2, members.count());

        MboRemote wo = server.getMboSet("WORKORDER", server.getUserInfo("WILSON")).add();
        wo.setValue("persongroup", "H32PG");
        // The work order refers to H32PG and gets a task relation, and after saving it holds the
        // group in use.
        wo.getMboSet("WOTASKRELATION").add().setValue("predwonum", "1001");
        wo.getThisMboSet().save();
        try
        {
            group.delete();
            fail("a group of a work order was deleted");
        }
        catch (MXException e)
        {
            assertEquals("deletepersongroupofworkorder", e.getErrorKey());
        }
        // Deleting the copy also removes its members, as the count below shows.
        copy.delete();
        groups.save();
        groups.setWhere("persongroup like 'H32PG%'");
        // Both sets are reset so the counts reread the database: one group, the original, and no
        // member left under H32PG2.
        groups.reset();
        members.reset();
        assertEquals("1 0", groups.count() + " " + members.count());
    }

    /**
     * Adds a member and sets only resppartygroup, leaving the rest to the object's own defaults.
     */
    private static MboRemote member(MboSetRemote team, String person) throws Exception
    {
        MboRemote m = team.add();
        m.setValue("resppartygroup", person);
        return m;
    }

    /**
     * Saves the group's set and requires it to fail with exactly this error key.
     */
    private static void expect(MboRemote group, String key) throws Exception
    {
        try
        {
            group.getThisMboSet().save();
            fail(key + " was not raised");
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }
}
