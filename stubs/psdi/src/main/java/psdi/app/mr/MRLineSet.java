// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.app.common.DefaultOrderPrice;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Material request lines; one price finder serves the set's lines. */
public class MRLineSet extends MboSet
{
    private DefaultOrderPrice price;

    public MRLineSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MRLine(ms); }

    public DefaultOrderPrice getPriceObject()
    {
        if (price == null) price = new DefaultOrderPrice(0);
        return price;
    }
}
