// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of the objects ContractLine stands for. */
public class ContractLineSet extends MboSet implements ContractLineSetRemote
{
    public ContractLineSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new ContractLine(ms); }
}
