// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of the objects ContractAuth stands for. */
public class ContractAuthSet extends MboSet
{
    public ContractAuthSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new ContractAuth(ms); }
}
