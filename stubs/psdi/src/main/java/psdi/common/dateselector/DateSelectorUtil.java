// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.dateselector;

import java.text.DateFormatSymbols;
import java.util.Locale;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Months by name for the date selector. */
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
}
