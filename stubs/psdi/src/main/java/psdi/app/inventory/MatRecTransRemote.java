// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import psdi.mbo.MboRemote;

/** A material receipt or return of a PO line. */
public interface MatRecTransRemote extends MboRemote
{
    boolean isTransfer() throws psdi.util.MXException, java.rmi.RemoteException;
}
