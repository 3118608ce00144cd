// Stand-in for the absent server framework: the remote interface of InvBalances, with the members that are called.
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface InvBalancesRemote extends MboRemote
{
    void updateCurrentBalance(double quantity) throws MXException, RemoteException;
    double getPhysicalCount() throws MXException, RemoteException;
    double getCurrentBalance() throws MXException, RemoteException;
    MboRemote adjustPhysicalCount(double quantity, Date pCountDate) throws MXException, RemoteException;
    MboRemote adjustCurrentBalance(double newBalance) throws MXException, RemoteException;
    MboRemote adjustCurrentBalance(double newBalance, String controlacc, String shrinkageacc) throws MXException, RemoteException;
    MboRemote reconcileBalances() throws MXException, RemoteException;
    void setAutoCreateInvLot(boolean flag) throws MXException, RemoteException;
}

