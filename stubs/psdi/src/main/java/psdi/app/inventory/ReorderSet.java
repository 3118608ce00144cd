// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.mr.MRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A user's reorder pad (REORDERPAD) as the reorder service hands it out: it knows the lock it was
 * granted (STOREROOM, DIRECTORDER, STOREROOMDIRECTORDER or MR, with its key) and gives it back when
 * the reorder is cancelled.
 */
public class ReorderSet extends MboSet implements ReorderSetRemote
{
    public String mutexType = "";
    public MRRemote mrPassedIn;
    private ReorderService service;
    private String key, siteID, orgID, userName;
    private Date insertDate;
    private boolean viewOnly;

    public ReorderSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Reorder(ms); }

    public void setKey(ReorderService service, String key, String type, String siteID, String orgID)
    {
        this.service = service;
        this.key = key;
        this.mutexType = type;
        this.siteID = siteID;
        this.orgID = orgID;
    }

    public void setInsertDate(ReorderService service, Date insertDate) { this.insertDate = insertDate; }
    public void setUserName(ReorderService service, String userName) { this.userName = userName; }
    public void setViewOnly(ReorderService service, boolean viewOnly) { this.viewOnly = viewOnly; }

    /** Gives back the locks this pad was granted. */
    public void cancelReorder() throws MXException, RemoteException
    {
        if (service == null) return;
        if (mutexType.startsWith("STOREROOM")) service.changeState(getUserInfo(), 2, "STOREROOM", key, siteID, orgID);
        if (mutexType.endsWith("DIRECTORDER")) service.changeState(getUserInfo(), 2, "DIRECTORDER", null, siteID, orgID);
        if (mutexType.equals("MR")) service.changeState(getUserInfo(), 2, "MR", key, siteID, orgID);
        service = null;
    }
}
