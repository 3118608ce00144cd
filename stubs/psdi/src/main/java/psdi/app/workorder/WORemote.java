// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/** A work order, as its callers see it. */
public interface WORemote extends MboRemote
{
    /** How the record's class is named in messages: its WOCLASS, or "work order". */
    String getWOClassDescription(StatefulMbo mbo) throws MXException, RemoteException;

    /** Cancels what the work order still holds open: its material reservations. */
    void woCancel() throws MXException, RemoteException;

    /** The work orders chosen together with this one for a change. */
    void setHashForSelectedRecord(java.util.HashSet selected) throws MXException, RemoteException;

    /** The keys ("wonum|siteid") of the child work orders (or of the tasks) in process-flow order. */
    java.util.Vector getChildPFCOrder(boolean children, boolean flowControlledOnly) throws MXException, RemoteException;

    /** Takes the values of the generated work order row (WOGEN) that it has attributes for. */
    void setAttrFromWoGen(MboRemote wogen) throws MXException, RemoteException;

    /** Puts the work order on a route, with the storeroom its materials come from. */
    void applyRoute(String route, String storeLoc, String storeLocSite) throws MXException, RemoteException;
}
