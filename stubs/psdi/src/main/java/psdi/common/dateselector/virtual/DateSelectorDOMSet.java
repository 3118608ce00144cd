// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The days of the owner's month (yearmonth), or 31 days without one (object DATESELECTORDOM, attribute DAYOFMONTH). */
public class DateSelectorDOMSet extends NonPersistentMboSet
{
    public DateSelectorDOMSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new NonPersistentMbo(ms); }

    public MboSetRemote getDatesForMonth() throws MXException, RemoteException
    {
        int days = 31;
        if (getOwner() != null && !getOwner().isNull("yearmonth"))
        {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, DateSelectorUtil.getMonthAsInt(getUserInfo().getLocale(), getOwner().getString("yearmonth")));
            days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        for (int d = 1; d <= days; d++) add(NOACCESSCHECK).setValue("dayofmonth", (d < 10 ? "0" : "") + d, NOACCESSCHECK);
        return this;
    }
}
