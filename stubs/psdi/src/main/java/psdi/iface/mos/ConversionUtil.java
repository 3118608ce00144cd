// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.LocalDateTime;
import java.util.Date;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Conversion of integration text (ISO 8601 dates, 1/0 or true/false flags) to values. */
public class ConversionUtil
{
    /** An ISO 8601 date or date-time, with or without offset; null for null. */
    public static Date stringToDate(String s) throws MXException
    {
        if (s == null) return null;
        try
        {
            if (s.length() <= 10) return java.sql.Date.valueOf(LocalDate.parse(s));
            if (s.matches(".*([+-]\\d\\d:\\d\\d|Z)$")) return Date.from(OffsetDateTime.parse(s).toInstant());
            return java.sql.Timestamp.valueOf(LocalDateTime.parse(s));
        }
        catch (RuntimeException e)
        {
            throw new MXApplicationException("iface", "invaliddate", new Object[] {s}, e);
        }
    }

    public static boolean stringToBoolean(String s) { return s != null && (s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y")); }
}
