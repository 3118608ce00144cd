// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** The set class of objects whose dictionary row names no class of their own: plain Mbo objects. */
public class GenericMboSet extends MboSet
{
    public GenericMboSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }
}
