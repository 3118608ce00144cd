// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.dateselector;

import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Months by name for the date selector, and cron task schedules. */
public class DateSelectorUtil
{
    /** The month's index (January 0) from its full or short name in the locale. */
    public static int getMonthAsInt(Locale locale, String month) throws MXException
    {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        for (int i = 0; i < 12; i++)
            if (symbols.getMonths()[i].equalsIgnoreCase(month) || symbols.getShortMonths()[i].equalsIgnoreCase(month)) return i;
        throw new MXApplicationException("dateselector", "invalidmonth", new Object[] {month});
    }

    private long interval;

    /**
     * A cron task schedule: the text before its first comma is a count and a unit, s (seconds),
     * m (minutes), h (hours), d (days) or w (weeks), such as 30s or 1h.
     */
    public static DateSelectorUtil getSleepingTimeInObject(Locale locale, TimeZone tz, Date from, String schedule) throws MXException
    {
        // Only the interval before the first comma counts here; the server also applies the later
        // schedule fields, which this stub ignores.
        String first = schedule == null ? "" : schedule.split(",")[0].trim().toLowerCase();
        int unit = first.isEmpty() ? -1 : "smhdw".indexOf(first.charAt(first.length() - 1));
        long[] millis = {1000L, 60000L, 3600000L, 86400000L, 604800000L};
        DateSelectorUtil s = new DateSelectorUtil();
        try
        {
            s.interval = Long.parseLong(first.substring(0, first.length() - 1)) * millis[unit];
        }
        catch (RuntimeException e)
        {
            throw new MXApplicationException("dateselector", "invalidschedule", new Object[] {schedule});
        }
        if (s.interval <= 0) throw new MXApplicationException("dateselector", "invalidschedule", new Object[] {schedule});
        return s;
    }

    /** The next run of the schedule after the date. */
    public static Date getNextPreviewDate(Locale locale, TimeZone tz, Date from, DateSelectorUtil schedule)
    {
        return new Date(from.getTime() + schedule.interval);
    }

    public static long getSleepingTimeInMilliSecond(Date next, Date from) { return next.getTime() - from.getTime(); }
}
