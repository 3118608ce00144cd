// Stand-in for the absent server framework: the remote interface of LocSystem, with the members that are called.
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface LocSystemRemote extends MboRemote
{
    int getNumberOfSystemsForSite(String siteid) throws MXException, RemoteException;
    boolean isNetwork() throws MXException, RemoteException;
    void makeHierarchyANetwork() throws MXException, RemoteException;
    void makeNetworkAHierarchy() throws MXException, RemoteException;
    boolean isPrimarySystem() throws MXException, RemoteException;
    boolean isLocAncestorAlreadyMarkedForDeletion(String locancestorid) throws MXException, RemoteException;
    void recordLocHierarchyDeletedLocAncestors(Vector<String> deletedLocAncestors) throws MXException, RemoteException;
}

