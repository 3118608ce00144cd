// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A location field of a transaction that has work order, asset and GL debit fields of its own
 * (named by the subclass): a new location drops a work order or an asset that is elsewhere, and
 * gives the debit account the location's GL account.
 */
public class FldCommonLocation extends FldLocation
{
    private String wonumField, assetnumField, glDebitAcctField;

    public FldCommonLocation(MboValue mbv, String locationType) throws MXException { super(mbv, locationType); }

    public void setWonumField(String attr) { wonumField = attr; }
    public void setAssetnumField(String attr) { assetnumField = attr; }
    /** A labor code does not depend on the location: the field is left as it is. */
    public void setLaborcodeField(String attr) { }
    public void setGLDebitAcctField(String attr) { glDebitAcctField = attr; }

    public void action() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        String location = getMboValue().getString();
        if (assetnumField != null && !mbo.isNull(assetnumField) && elsewhere(row(mbo, "ASSET", "assetnum = :" + assetnumField), location))
            mbo.setValueNull(assetnumField, NOACCESSCHECK);
        if (wonumField != null && !mbo.isNull(wonumField) && elsewhere(row(mbo, "WORKORDER", "wonum = :" + wonumField), location))
            mbo.setValueNull(wonumField, NOACCESSCHECK);
        MboRemote loc = row(mbo, "LOCATIONS", "location = :" + getMboValue().getName());
        if (glDebitAcctField != null && loc != null && !loc.isNull("GLACCOUNT")) mbo.setValue(glDebitAcctField, loc.getString("GLACCOUNT"), NOACCESSCHECK);
    }

    private static boolean elsewhere(MboRemote row, String location) throws MXException, RemoteException
    {
        return row != null && !location.equals(row.getString("LOCATION"));
    }

    /** The row of the object that the where clause, bound to the record, selects in the record's site. */
    private static MboRemote row(MboRemote mbo, String object, String where) throws MXException, RemoteException
    {
        psdi.mbo.MboSetRemote rows = psdi.server.MXServer.getMXServer().getMboSet(object, mbo.getUserInfo());
        rows.setWhere(new psdi.mbo.SqlFormat(mbo, where + " and siteid = :siteid").format());
        return rows.getMbo(0);
    }
}
