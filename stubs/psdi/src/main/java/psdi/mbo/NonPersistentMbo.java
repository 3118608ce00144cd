// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

/** An object that lives only in memory. */
public class NonPersistentMbo extends Mbo
{
    public NonPersistentMbo(MboSet ms) throws RemoteException { super(ms); }
}
