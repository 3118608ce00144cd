// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of INVBALANCES; counts the balances whose adjustment changed nothing. */
public class InvBalancesSet extends MboSet
{
    private int errorCount;

    public InvBalancesSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new InvBalances(ms); }

    void increaseErrorCount() { errorCount++; }

    /** How many balances were left as they were. */
    public int getErrorCount() { return errorCount; }
}
