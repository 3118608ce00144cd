// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Conversions between stored values and their display text, by locale. */
public class MXFormat
{
    public static int stringToInt(String s) throws MXException { return (int) stringToLong(s, Locale.getDefault()); }
    public static long stringToLong(String s, Locale l) throws MXException { return (long) parse(s, NumberFormat.getIntegerInstance(l)); }
    public static double stringToDouble(String s) throws MXException { return stringToDouble(s, Locale.getDefault()); }
    public static double stringToDouble(String s, Locale l) throws MXException { return parse(s, NumberFormat.getNumberInstance(l)); }
    public static double stringToAmount(String s) throws MXException { return stringToAmount(s, Locale.getDefault()); }
    public static double stringToAmount(String s, Locale l) throws MXException { return stringToDouble(s, l); }

    private static double parse(String s, NumberFormat f) throws MXException
    {
        ParsePosition pos = new ParsePosition(0);
        Number n = s == null ? null : f.parse(s.trim(), pos);
        if (n == null || pos.getIndex() != s.trim().length()) throw new MXApplicationException("system", "invalidnumber", new Object[] {s});
        return n.doubleValue();
    }

    public static String longToString(long v, Locale l) { return NumberFormat.getIntegerInstance(l).format(v); }
    public static String doubleToString(double v, Locale l) { return NumberFormat.getNumberInstance(l).format(v); }
    public static String doubleToString(double v, int scale) { return doubleToString(v, scale, Locale.getDefault()); }

    public static String doubleToString(double v, int scale, Locale l)
    {
        NumberFormat f = NumberFormat.getNumberInstance(l);
        f.setMinimumFractionDigits(scale);
        f.setMaximumFractionDigits(scale);
        return f.format(v);
    }

    public static String amountToString(double v, int scale) { return doubleToString(v, scale); }
    public static String amountToString(double v, int scale, Locale l) { return doubleToString(v, scale, l); }

    /** Hours as h:mm. */
    public static String doubleToDuration(double v) { return doubleToDuration(v, Locale.getDefault()); }

    public static String doubleToDuration(double v, Locale l)
    {
        long minutes = Math.round(Math.abs(v) * 60);
        return (v < 0 ? "-" : "") + minutes / 60 + ":" + String.format(l, "%02d", minutes % 60);
    }

    public static double durationToDouble(String s) throws MXException { return durationToDouble(s, Locale.getDefault()); }

    public static double durationToDouble(String s, Locale l) throws MXException
    {
        int colon = s.indexOf(':');
        if (colon < 0) return stringToDouble(s, l);
        double h = stringToDouble(s.substring(0, colon), l);
        double m = stringToDouble(s.substring(colon + 1), l) / 60;
        return s.trim().startsWith("-") ? h - m : h + m;
    }

    public static boolean stringToBoolean(String s) throws MXException { return stringToBoolean(s, Locale.getDefault()); }

    public static boolean stringToBoolean(String s, Locale l) throws MXException
    {
        String v = s == null ? "" : s.trim().toUpperCase(l);
        if (v.equals("Y") || v.equals("YES") || v.equals("1") || v.equals("TRUE")) return true;
        if (v.equals("N") || v.equals("NO") || v.equals("0") || v.equals("FALSE")) return false;
        throw new MXApplicationException("system", "invalidboolean", new Object[] {s});
    }

    public static String booleanToString(boolean b) { return b ? "Y" : "N"; }
    public static String booleanToString(boolean b, Locale l) { return booleanToString(b); }
    public static double booleanToDouble(boolean b) { return b ? 1 : 0; }
    public static long booleanToLong(boolean b) { return b ? 1 : 0; }

    public static Date stringToDate(String s, Locale l) throws MXException { return parseDate(s, DateFormat.getDateInstance(DateFormat.SHORT, l)); }
    public static Date stringToTime(String s, Locale l) throws MXException { return parseDate(s, DateFormat.getTimeInstance(DateFormat.SHORT, l)); }

    public static Date stringToDateTime(String s, Locale l, TimeZone tz) throws MXException
    {
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, l);
        f.setTimeZone(tz);
        return parseDate(s, f);
    }

    private static Date parseDate(String s, DateFormat f) throws MXException
    {
        ParsePosition pos = new ParsePosition(0);
        Date d = s == null ? null : f.parse(s.trim(), pos);
        if (d == null) throw new MXApplicationException("system", "invaliddate", new Object[] {s});
        return d;
    }

    public static String dateToString(Date d, Locale l) { return DateFormat.getDateInstance(DateFormat.SHORT, l).format(d); }

    public static String dateToString(Date d, Locale l, java.util.TimeZone tz)
    {
        DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, l);
        f.setTimeZone(tz);
        return f.format(d);
    }

    /** The word for yes that a user reads, and the value of yes as stored. */
    public static String getDisplayYesValue(Locale l) { return "Y"; }
    public static String getStoreYesValue() { return "1"; }
    /** The word for no that a user reads. */
    public static String getDisplayNoValue(Locale l) { return "N"; }
    public static String timeToString(Date d, Locale l) { return DateFormat.getTimeInstance(DateFormat.SHORT, l).format(d); }

    public static String dateTimeToString(Date d, Locale l, TimeZone tz)
    {
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, l);
        f.setTimeZone(tz);
        return f.format(d);
    }

    /** The same day at midnight. */
    public static Date getDateOnly(Date d)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
