// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Service SITE: the organization of a site. */
public class SiteService extends AppService implements SiteServiceRemote
{
    public SiteService(MXServer mx) throws RemoteException { super(mx); }

    public String getOrgForSite(String siteid, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote sites = getMboSet("SITE", userInfo);
        SqlFormat sqf = new SqlFormat(userInfo, "siteid = :1");
        sqf.setObject(1, "SITE", "SITEID", siteid);
        sites.setWhere(sqf.format());
        MboRemote site = sites.getMbo(0);
        return site == null ? null : site.getString("orgid");
    }

    /** True when the organization has a site. */
    public boolean orgHasASite(String orgid) throws MXException, RemoteException
    {
        MboSetRemote sites = getMboSet("SITE", getMXServer().getSystemUserInfo());
        SqlFormat sqf = new SqlFormat(getMXServer().getSystemUserInfo(), "orgid = :1");
        sqf.setObject(1, "SITE", "ORGID", orgid);
        sites.setWhere(sqf.format());
        return !sites.isEmpty();
    }
}
