// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;

/** An inbound communication (INBOUNDCOMM row) and what its processing found out about the mail. */
public interface InboundCommRemote extends MboRemote
{
    void setFormatMode(int mode) throws RemoteException;
    int getFormatMode() throws RemoteException;
    int getSenderSecurityType() throws RemoteException;
    void setFreeFormAction(String action) throws RemoteException;
    String getFreeFormAction() throws RemoteException;
    void setQueryWhereClause(String where) throws RemoteException;
    String getQueryWhereClause() throws RemoteException;
    void setResultColumn(String columns) throws RemoteException;
    String getResultColumn() throws RemoteException;
    void setAttrHash(Hashtable attrs) throws RemoteException;
    Hashtable getAttrHash() throws RemoteException;
    void setAppName(String app) throws RemoteException;
    String getAppName() throws RemoteException;
}
