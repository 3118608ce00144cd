/*
 * Checks newreading on two meters: a continuous one that derives its delta and refuses a value
 * above the rollover, and a characteristic one that accepts only values from its domain. expect
 * asserts that a reading is refused with a given error key.
 */
package psdi.app.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldDeployedMeterNewReadingTest
{
    @Test
    public void continuousReadingGivesItsDeltaAndCharacteristicReadingTakesItsDomain() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote meters = server.getMboSet("ASSETMETER", server.getSystemUserInfo());
        // Ordered by assetmeterid so that row 0 is the hours meter and row 1 the color meter.
        meters.setOrderBy("assetmeterid");
        MboRemote hours = meters.getMbo(0);
        hours.setValue("newreading", "620");
        // 620 gives a delta of 120, so the stored last reading is 500.
        assertEquals(120.0, hours.getDouble("deltavalue"), 0.001);
        assertFalse(hours.isNull("newreadingdate"));
        // 1200 is above the rollover and must be refused.
        expect(hours, "1200", "cantExceedRollover");

        MboRemote color = meters.getMbo(1);
        expect(color, "BLUE", "invalidForMeterDomain");
        color.setValue("newreading", "RED");
        assertFalse(color.isNull("newreadingdate"));
        // getList gives the values allowed for newreading, and this meter has two of them.
        assertEquals(2, ((psdi.mbo.Mbo) color).getList("newreading").count());
    }

    /**
     * The AssertionError from fail is not an MXException, so an accepted reading fails the test
     * instead of being caught.
     */
    private static void expect(MboRemote meter, String reading, String key) throws Exception
    {
        try
        {
            meter.setValue("newreading", reading);
            fail(reading + " was taken");
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }
}
