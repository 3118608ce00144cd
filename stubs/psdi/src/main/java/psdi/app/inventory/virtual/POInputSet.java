// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A set of no table whose rows its setup makes from the PO that owns it, when the set under a PO is first read. */
public abstract class POInputSet extends MboSet
{
    protected boolean setUp;

    public POInputSet(MboServerInterface ms) throws RemoteException { super(ms); }

    /** Makes the rows from the owning PO. */
    public abstract void setup() throws MXException, RemoteException;

    /** Makes the rows from the owning PO unless they are made. */
    private void setUpOnce() throws MXException, RemoteException
    {
        if (!setUp && getOwner() != null && getOwner().isBasedOn("PO")) setup();
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException
    {
        setUpOnce();
        return super.getMbo(index);
    }

    public int count() throws MXException, RemoteException
    {
        setUpOnce();
        return super.count();
    }

    public void reset() throws MXException, RemoteException
    {
        super.reset();
        setUp = false;
    }
}
