/*
 * Checks the new last reading on an ASSETMETER row: a value above the rollover is refused with
 * cantExceedRollover, an accepted value stamps the inspector and the date, and clearing the
 * reading clears both.
 */
package psdi.app.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldDeployedMeterLastReadingNewTest
{
    @Test
    public void newLastReadingStaysUnderTheRolloverAndIsStamped() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        // First row of an unordered ASSETMETER set; 1200 is refused and 900 accepted on this row.
        MboRemote meter = server.getMboSet("ASSETMETER", server.getSystemUserInfo()).getMbo(0);
        try
        {
            meter.setValue("lastreadingnew", 1200.0);
            fail("a reading over the rollover was taken");
        }
        catch (MXException e)
        {
            assertEquals("cantExceedRollover", e.getErrorKey());
        }
        meter.setValue("lastreadingnew", 900.0);
        // As the system user, the stamped inspector is MAXADMIN, and the date is set and becomes
        // required.
        assertEquals("MAXADMIN", meter.getString("lastreadinginspctrnew"));
        assertFalse(meter.isNull("lastreadingdatenew"));
        assertTrue(((Mbo) meter).getMboValue("lastreadingdatenew").isFlagSet(MboConstants.REQUIRED));
        // Nulling the reading clears the date and the inspector and leaves the inspector READONLY.
        meter.setValueNull("lastreadingnew");
        assertTrue(meter.isNull("lastreadingdatenew") && meter.isNull("lastreadinginspctrnew"));
        assertTrue(((Mbo) meter).getMboValue("lastreadinginspctrnew").isFlagSet(MboConstants.READONLY));
    }
}
