// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A lot of an item in a storeroom (INVLOT). */
public class InvLot extends Mbo
{
    public InvLot(MboSet ms) throws RemoteException { super(ms); }
}
