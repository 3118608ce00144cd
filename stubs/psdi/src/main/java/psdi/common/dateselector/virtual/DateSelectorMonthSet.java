// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.text.DateFormatSymbols;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The months of the year by name (object DATESELECTORMONTH, attribute MONTH), the list of a month field. */
public class DateSelectorMonthSet extends NonPersistentMboSet
{
    public DateSelectorMonthSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new NonPersistentMbo(ms); }

    public MboSetRemote getMonths() throws MXException, RemoteException
    {
        for (int i = 0; i < 12; i++) add(NOACCESSCHECK).setValue("month", DateFormatSymbols.getInstance(getUserInfo().getLocale()).getMonths()[i], NOACCESSCHECK);
        return this;
    }
}
