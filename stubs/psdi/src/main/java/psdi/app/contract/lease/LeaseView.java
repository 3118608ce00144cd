// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract.lease;

import java.rmi.RemoteException;

import psdi.app.contract.Contract;
import psdi.mbo.MboSet;

/** A lease or rental contract (LEASEVIEW). */
public class LeaseView extends Contract
{
    public LeaseView(MboSet ms) throws RemoteException { super(ms); }
}
