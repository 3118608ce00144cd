// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** The contract service (CONTRACT). */
public interface ContractServiceRemote
{
    /** The authorizations (CONTRACTAUTH) of the approved contracts that the line may order from. */
    Vector<MboRemote> findValidContracts(MboRemote line, String vendor, String catalogCode, boolean createRel) throws MXException, RemoteException;
}
