/*
 * Checks MaxType conversions for a duration and a yes/no value, and the length limit on text
 * values, after starting the server.
 */
package psdi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import psdi.server.MXServer;

public class MaxTypeTest
{
    @Test
    public void convertsBetweenTypesAndRefusesTooLongText() throws Exception
    {
        MXServer.main(new String[0]);
        MaxType duration = new MaxType(Locale.US, TimeZone.getDefault(), MaxType.DURATION, "1:30");
        // The text 1:30 reads as one and a half, 1 + 30/60, and formats back to the same text in
        // the US locale.
        assertEquals(1.5, duration.asDouble(), 0.0001);
        assertEquals("1:30", duration.asLocaleString(Locale.US));
        assertEquals(true, new MaxType(Locale.US, TimeZone.getDefault(), MaxType.YORN, "Y").asBoolean());
        MaxType aln = new MaxType(MaxType.ALN);
        aln.setMaxLength(3);
        try
        {
            // abcd has four characters against a maximum length of three, so setValue must throw
            // with this exact message.
            aln.setValue("abcd");
            fail("text longer than the field was taken");
        }
        catch (MXApplicationException e)
        {
            assertEquals("BMXAA4083E - The value abcd is longer than the field allows.", e.getMessage());
        }
    }
}
