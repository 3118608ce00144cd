// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A contract's authorization for a site, with the vendor that the site orders from (CONTRACTAUTH). */
public class ContractAuth extends Mbo implements ContractAuthRemote
{
    public ContractAuth(MboSet ms) throws RemoteException { super(ms); }
}
