/*
 * Field logic for a day-of-month value. It offers a pick list of days and rejects any day outside
 * 0 to 31. It also rejects a day past the last day of the month chosen in the same record's
 * yearmonth field.
 */
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldDaysOfMonth extends MboValueAdapter
{

    public FldDaysOfMonth(MboValue mbovalue)
        throws MXException
    {
        super(mbovalue);
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        // The bind variable is this field's own name, so the list is filtered by the field's
        // current value.
        String whereClause = "dayofmonth = :" + getMboValue().getName();
        MboSetRemote ms = getMboValue().getMbo().getMboSet("$DATESELECTORDOM", "DATESELECTORDOM", whereClause);
        // When nothing matches, the list falls back to the set built by getDatesForMonth. The cast
        // relies on this relationship yielding a DateSelectorDOMSet.
        if (ms.isEmpty())
            ms = ((DateSelectorDOMSet)ms).getDatesForMonth();
        return ms;
    }

    public boolean hasList()
    {
        return true;
    }

    public void validate()
        throws MXException, RemoteException
    {
        MboValue me = getMboValue();
        if (me.isNull())
            return;
        int dom = MXFormat.stringToInt(me.getString());
        if (dom < 0 || dom > 31)
            throw new MXApplicationException("dateselector", "invaliddom");
        MboRemote mbomo = me.getMbo();
        if (!mbomo.isNull("yearmonth"))
        {
            int monthIndex = DateSelectorUtil.getMonthAsInt(mbomo.getUserInfo().getLocale(), mbomo.getString("yearmonth"));
            Calendar cal = Calendar.getInstance();
            cal.setLenient(false);
            cal.setTime(new Date());
            // Fields 2 and 5 are Calendar.MONTH and DAY_OF_MONTH, and the year is the current one.
            // For example, with February in a non-leap year maxDOM is 28, so 29 is rejected.
            cal.set(2, monthIndex);
            cal.set(5, 1);
            int maxDOM = cal.getActualMaximum(5);
            if (dom > maxDOM)
                throw new MXApplicationException("dateselector", "invaliddom");
        }
    }
}
