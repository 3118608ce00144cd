// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Field class of a location attribute: the value must be a location of the object's site; the list holds them. */
public class FldLocation extends MboValueAdapter
{
    public FldLocation(MboValue mbv, String locationType) throws MXException
    {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException
    {
        if (getMboValue().isNull()) return;
        MboSetRemote locations = locations();
        SqlFormat sqf = new SqlFormat(getMboValue().getMbo(), "location = :1 and siteid = :siteid");
        sqf.setObject(1, "LOCATIONS", "LOCATION", getMboValue().getString());
        locations.setWhere(sqf.format());
        locations.reset();
        if (locations.isEmpty())
            throw new MXApplicationException("locations", "invalidlocation", new Object[] {getMboValue().getString()});
    }

    public boolean hasList() { return true; }

    /** The site's locations that meet the list criteria. */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboSetRemote locations = locations();
        String where = "siteid = :siteid" + (getListCriteria() == null ? "" : " and " + getListCriteria());
        locations.setWhere(new SqlFormat(getMboValue().getMbo(), where).format());
        locations.reset();
        return locations;
    }

    private MboSetRemote locations() throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMboSet("LOCATIONS", getMboValue().getMbo().getUserInfo());
    }
}
