// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A row of SITE. */
public class Site extends Mbo implements SiteRemote
{
    public Site(MboSet ms) throws RemoteException { super(ms); }

    /** Refuses the organization when the site belongs to another one. */
    public void validateOrgSite(String orgId, String siteId) throws MXException, RemoteException
    {
        if (orgId == null || orgId.length() == 0 || siteId == null || siteId.length() == 0) return;
        String org = new SiteService(psdi.server.MXServer.getMXServer()).getOrgForSite(siteId, getUserInfo());
        if (org != null && !org.equals(orgId)) throw new MXApplicationException("site", "siteNotInOrg", new Object[] {siteId, orgId});
    }
}
