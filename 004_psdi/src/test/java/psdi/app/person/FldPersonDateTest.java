/*
 * Checks the cross-field date rules on a new PERSON: birthdate against hire date, termination date
 * against hire date, and the delegate range. delegatetodate is editable only while
 * delegatefromdate is set and is cleared with it. A save and a reread then confirm the birthdate
 * was kept.
 */
package psdi.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPersonDateTest
{
    @Test
    public void personDatesAreCrossChecked() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // One pattern and the default zone parse and format every date, so the final comparison
        // round-trips.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        MboRemote person = server.getMboSet("PERSON", server.getSystemUserInfo()).add();
        person.setValue("personid", "JDATES");
        // With no delegatefromdate yet, delegatetodate starts READONLY.
        assertTrue(((Mbo) person).getMboValue("delegatetodate").isFlagSet(MboConstants.READONLY));
        person.setValue("hiredate", f.parse("2020-03-01"));
        // A birthdate after the 2020-03-01 hire date is refused.
        expect(person, "birthdate", f.parse("2021-01-01"), "InvalidBirthdateForHireDate");
        person.setValue("birthdate", f.parse("1990-05-05"));
        // A termination date equal to the hire date is refused as well.
        expect(person, "terminationdate", f.parse("2020-03-01"), "InvalidTerminationdate");

        person.setValue("delegatefromdate", f.parse("2024-06-10"));
        assertTrue(!((Mbo) person).getMboValue("delegatetodate").isFlagSet(MboConstants.READONLY));
        // A to date of 2024-06-01, before the from date of 2024-06-10, is refused.
        expect(person, "delegatetodate", f.parse("2024-06-01"), "InvalidDelegateTodate");
        person.setValue("delegatetodate", f.parse("2024-06-20"));
        // Clearing the from date also clears the to date that was accepted.
        person.setValueNull("delegatefromdate");
        assertTrue(person.isNull("delegatetodate"));
        person.getThisMboSet().save();
        psdi.mbo.MboSetRemote saved = server.getMboSet("PERSON", server.getSystemUserInfo());
        saved.setWhere("personid = 'JDATES'");
        assertEquals("1990-05-05", f.format(saved.getMbo(0).getDate("birthdate")));
    }

    /**
     * Same pattern as the meter tests: fail runs only if setValue accepts the value, and the
     * caught error key must match.
     */
    private static void expect(MboRemote mbo, String attr, java.util.Date value, String key) throws Exception
    {
        try
        {
            mbo.setValue(attr, value);
            fail(attr + " was taken");
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }
}
