// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.PurchasingMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/** A purchase requisition: a new one is numbered by its unique id and waits for approval (WAPPR). */
public class PR extends PurchasingMbo implements PRRemote
{
    public PR(MboSet ms) throws MXException, RemoteException { super(ms); }

    public void add() throws MXException, RemoteException
    {
        super.add();
        setValue("prnum", Long.toString(getUniqueIDValue()), NOACCESSCHECK);
        setValue("status", "WAPPR", NOACCESSCHECK);
    }

    /** This stand-in keeps no rules between the requisition statuses (PRSTATUS). */
    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this)
        {
            public void canChangeStatus(String current, String desired, long accessModifier) { }
        };
    }

    /** This stand-in keeps no status history (PRSTATUS). */
    protected MboSetRemote getStatusHistory() { return null; }

    public String getStatusListName() { return "PRSTATUS"; }

    /** A new line of the requisition for the reorder row's item, numbered after the last one. */
    public PRLineRemote createPRLineFromReorder(String description, String storeroom, MboRemote reorder) throws MXException, RemoteException
    {
        MboSetRemote lines = getMboSet("PRLINE");
        MboRemote line = lines.add();
        line.setValue("prnum", getString("prnum"), NOACCESSCHECK);
        line.setValue("prlinenum", lines.count(), NOACCESSCHECK);
        line.setValue("itemnum", reorder.getString("itemnum"), NOACCESSCHECK);
        line.setValue("itemsetid", reorder.getString("itemsetid"), NOACCESSCHECK);
        line.setValue("description", description, NOACCESSCHECK);
        line.setValue("storeloc", storeroom, NOACCESSCHECK);
        return (PRLineRemote) line;
    }
}
