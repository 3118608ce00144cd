// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.craft;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/** Craft rates. */
public class CraftRateSet extends MboSet
{
    public CraftRateSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new CraftRate(ms); }

    /** The rates of the planned labor's craft, skill level and contract. */
    public CraftRateSet matchLabor(Mbo labor) throws MXException, RemoteException
    {
        setWhere(new SqlFormat(labor, "craft = :craft and orgid = :orgid and (contractnum = :contractnum or :contractnum is null)").format());
        reset();
        return this;
    }
}
