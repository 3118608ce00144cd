// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A site record. */
public interface SiteRemote extends MboRemote
{
    /** Refuses an organization that the site does not belong to. */
    void validateOrgSite(String orgId, String siteId) throws MXException, RemoteException;
}
