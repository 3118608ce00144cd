// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.PurchasingMboRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A purchase requisition (PR). */
public interface PRRemote extends PurchasingMboRemote
{
    PRLineRemote createPRLineFromReorder(String description, String storeroom, MboRemote reorder) throws MXException, RemoteException;
}
