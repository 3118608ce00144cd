/*
 * Checks the day and month fields of a new DATESELECTOR with the English locale. Choosing a month
 * resets the day to 01. The month list has twelve entries and the day list has as many entries as
 * the month has days. A day past the month's end is refused and the previous day is kept.
 */
package psdi.common.dateselector.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

public class DateSelectorFieldsTest
{
    @Test
    public void monthResetsTheDayAndTheDayMustFitTheMonth() throws Exception
    {
        // The US locale makes the month names English, to match February and December.
        Locale.setDefault(Locale.US);
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboRemote selector = server.getMboSet("DATESELECTOR", server.getSystemUserInfo()).add();
        selector.setValue("yearmonthday", "15");
        // Changing the month sets the day from 15 back to 01.
        selector.setValue("yearmonth", "February");
        assertEquals("01", selector.getString("yearmonthday"));
        MboSetRemote months = ((Mbo) selector).getList("yearmonth");
        assertEquals(12, months.count());
        assertEquals("December", months.getMbo(11).getString("month"));
        int days = ((Mbo) selector).getList("yearmonthday").count();
        // February has 28 or 29 days depending on the year, so both counts are accepted.
        assertEquals(true, days == 28 || days == 29);
        try
        {
            // The 30th does not fit February, so it is refused with invaliddom and the day stays
            // 01.
            selector.setValue("yearmonthday", "30");
            fail("30 February was taken");
        }
        catch (MXApplicationException e)
        {
            assertEquals("invaliddom", e.getErrorKey());
        }
        assertEquals("01", selector.getString("yearmonthday"));
    }
}
