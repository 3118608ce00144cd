/*
 * Field logic for a month value. It offers a pick list of months, falling back to the set from
 * getMonths when the filtered query finds none, and on any change it resets the record's
 * yearmonthday field to "01".
 */
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldMonthsOfYear extends MboValueAdapter
{

    public FldMonthsOfYear(MboValue mbovalue)
        throws MXException
    {
        super(mbovalue);
    }

    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        String whereClause = "month = :" + getMboValue().getName();
        MboSetRemote ms = getMboValue().getMbo().getMboSet("$DATESELECTORMONTH", "DATESELECTORMONTH", whereClause);
        if (ms.isEmpty())
            ms = ((DateSelectorMonthSet)ms).getMonths();
        return ms;
    }

    public boolean hasList()
    {
        return true;
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbomo = getMboValue().getMbo();
        // Resetting the day means a day chosen under the earlier month is not kept after the month
        // changes.
        if (getMboValue().isModified())
            mbomo.setValue("yearmonthday", "01", 11L);
    }
}
