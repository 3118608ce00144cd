// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.craft;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/** A craft's rate, possibly under a labor contract (CONTRACTNUM). */
public class CraftRate extends Mbo
{
    public CraftRate(MboSet ms) throws RemoteException { super(ms); }

    /** The contract of the rate in force on that date, or null. */
    public MboRemote getValidContract(Date date) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(this, "contractnum = :contractnum and orgid = :orgid and (startdate is null or startdate <= :1) and (enddate is null or enddate >= :1)");
        sqf.setTimestamp(1, date);
        return getMboSet("$contract", "CONTRACT", sqf.format()).getMbo(0);
    }
}
