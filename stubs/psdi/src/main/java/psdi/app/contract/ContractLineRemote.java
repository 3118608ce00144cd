// Stand-in for the absent server framework: the remote interface of ContractLine, with the members that are called.
package psdi.app.contract;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ContractLineRemote extends MboRemote
{
    MboRemote copyPurchContractLine(MboRemote releasePOLineRemote, MboRemote createRelInput) throws MXException, RemoteException;
    String getInternalLineStatus() throws MXException, RemoteException;
    String getInternalContractType() throws MXException, RemoteException;
    String getInternalRevStatus() throws MXException, RemoteException;
    void createSchedule() throws MXException, RemoteException;
    void canCreateSchedule() throws MXException, RemoteException;
    void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException;
    String getInternalLineType() throws MXException, RemoteException;
    boolean isServiceType() throws MXException, RemoteException;
    MboRemote getInvVendorRemote() throws MXException, RemoteException;
    void changeLineStatus(String lineStatus) throws MXException, RemoteException;
    void setVendorItem(boolean value) throws MXException, RemoteException;
    boolean getVendorItem() throws MXException, RemoteException;
    boolean isContractReferencedOnPOLine() throws MXException, RemoteException;
}

