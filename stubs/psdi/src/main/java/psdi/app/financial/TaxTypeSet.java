// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A set of plain objects of its dictionary object. */
public class TaxTypeSet extends MboSet implements TaxTypeSetRemote
{
    public TaxTypeSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }
}
