// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of ITEMSTRUCT, with the item structures chosen to be applied to an asset. */
public class ItemStructSet extends MboSet implements ItemStructSetRemote
{
    private final Vector<MboRemote> itemStructs = new Vector<MboRemote>();

    public ItemStructSet(MboServerInterface ms) throws RemoteException { super(ms); }

    /**
     * Rows are plain Mbo objects in this stub, not the real item structure row class.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    public void clearItemStructsVector() throws MXException, RemoteException { itemStructs.clear(); }
}
