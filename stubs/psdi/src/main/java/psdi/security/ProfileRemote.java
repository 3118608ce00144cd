// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security;

import java.rmi.RemoteException;
import java.util.TreeSet;

import psdi.util.MXException;

/** What a user may do: read from the security tables for the user's groups. */
public interface ProfileRemote
{
    boolean oneGroupHasAllSites() throws MXException, RemoteException;
    boolean getAppOptionAuth(String app, String option, String siteid) throws MXException, RemoteException;
    java.util.Set<String> getApps() throws MXException, RemoteException;
    boolean getAppAuth(String app) throws MXException, RemoteException;
    java.util.Set<String> getAppOptions(String app) throws MXException, RemoteException;
    java.util.Map<String, java.util.Map<String, String>> getModules(UserInfo ui) throws MXException, RemoteException;
    java.util.Map<String, java.util.Map<String, String>> getSystemOptionMap(UserInfo ui) throws MXException, RemoteException;
    int getAppLevel(String app) throws MXException, RemoteException;
    boolean siteLevelApp(String app) throws MXException, RemoteException;
    boolean orgLevelApp(String app) throws MXException, RemoteException;
    TreeSet<String> getReadableSites(String app) throws MXException, RemoteException;
    TreeSet<String> getReadableOrgs(String app) throws MXException, RemoteException;
    String getSitesString() throws MXException, RemoteException;
    java.util.TreeSet<String> getSites() throws MXException, RemoteException;
    java.util.TreeSet<String> getOrgs() throws MXException, RemoteException;
    String getReadableSitesString(String app) throws MXException, RemoteException;
    String getStorerooms(String siteid) throws MXException, RemoteException;
    String getInsertSite() throws MXException, RemoteException;
}
