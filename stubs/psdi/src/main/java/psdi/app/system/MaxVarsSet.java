// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The set of MAXVARS; under a new organization it gets that organization's variables (MAXVARTYPE ORG, their defaults). */
public class MaxVarsSet extends MboSet implements MaxVarsSetRemote
{
    public MaxVarsSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    public void addSiteOrgMaxvars() throws MXException, RemoteException
    {
        MboRemote org = getOwner();
        MboSetRemote types = org.getMboSet("$orgvartypes", "MAXVARTYPE", "vartype = 'ORG'");
        for (int i = 0; types.getMbo(i) != null; i++)
        {
            MboRemote var = add(NOACCESSCHECK);
            var.setValue("varname", types.getMbo(i).getString("varname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            var.setValue("varvalue", types.getMbo(i).getString("defaultvalue"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            var.setValue("orgid", org.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }
}
