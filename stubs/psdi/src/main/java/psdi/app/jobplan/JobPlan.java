// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A job plan (JOBPLAN): its labor, materials and tools for an organization and site. */
public class JobPlan extends Mbo
{
    public JobPlan(MboSet ms) throws RemoteException { super(ms); }

    /** The rows of that component object of the plan that apply in the organization and site. */
    public MboSetRemote getJobPlanComponentSet(String object, String orgId, String siteId) throws MXException, RemoteException
    {
        psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "jpnum = :jpnum and (orgid = :1 or orgid is null) and (siteid = :2 or siteid is null)");
        sqf.setObject(1, object, "ORGID", orgId);
        sqf.setObject(2, object, "SITEID", siteId);
        return getMboSet("$component" + object, object, sqf.format());
    }
}
