// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The transactions (history) of workflow assignments. */
public interface WFTransactionSetRemote extends MboSetRemote
{
    void writeTransaction(String transType, String memo) throws MXException, RemoteException;
}
