// Stand-in for the absent server framework: the remote interface of LocHierarchySet, with the members that are called.
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface LocHierarchySetRemote extends MboSetRemote
{
    boolean isChildOfThisLocHierarchyProcessedForDeletion(String lochierarchyid) throws MXException, RemoteException;
    boolean isLocAncestorAlreadyMarkedForDeletion(String locancestorid) throws MXException, RemoteException;
    Vector<String> getDeletionsProcessed() throws MXException, RemoteException;
    Vector<String> getDeletedLocAncestors() throws MXException, RemoteException;
    void setDeletionsProcessed(Vector<String> deletionsProcessed) throws MXException, RemoteException;
    void setDeletedLocAncestors(Vector<String> deletedLocAncestors) throws MXException, RemoteException;
    void recordChildrenOfThisLocHierarchyProcessedForDeletion(String lochierarchyid) throws MXException, RemoteException;
    void recordLocAncestorAsMarkedForDeletion(String locancestorid) throws MXException, RemoteException;
    void recordNewTopLevelLocHierForNetworkedLocHier(String newTopLevelLocHier) throws MXException, RemoteException;
    boolean isTopLevelForNetworkedLocHierAdded(String newTopLevelLocHier) throws MXException, RemoteException;
}

