// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The set of AUTOKEY; under a new organization it gets a copy of each organization-level key (ORGLEVEL) at its first seed. */
public class AutoKeySet extends MboSet implements AutoKeySetRemote
{
    public AutoKeySet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    public void addOrgAutokeys() throws MXException, RemoteException
    {
        MboRemote org = getOwner();
        MboSetRemote templates = org.getMboSet("$orgautokeys", "AUTOKEY", "orglevel = 1 and orgid is null and siteid is null");
        for (int i = 0; templates.getMbo(i) != null; i++)
        {
            MboRemote key = add(NOACCESSCHECK);
            for (String attr : new String[] {"autokeyname", "prefix", "seed"})
                key.setValue(attr, templates.getMbo(i).getString(attr), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            key.setValue("orgid", org.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }
}
