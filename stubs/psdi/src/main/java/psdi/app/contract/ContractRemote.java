// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/** A contract: purchase, lease or rental (views PURCHVIEW, LEASEVIEW). */
public interface ContractRemote extends StatefulMboRemote
{
    void canChangeLineStatus() throws MXException, RemoteException;
    boolean isRevisionInProgress() throws MXException, RemoteException;
}
