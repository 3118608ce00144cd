// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A purchase order. */
public class PO extends Mbo implements PORemote
{
    public PO(MboSet ms) throws RemoteException { super(ms); }
}
