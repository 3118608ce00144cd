// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** The site service: organizations and sites. */
public interface SiteServiceRemote extends java.rmi.Remote
{
    String getOrgForSite(String siteid, UserInfo userInfo) throws MXException, RemoteException;
}
