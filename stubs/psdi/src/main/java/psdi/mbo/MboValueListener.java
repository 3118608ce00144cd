// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** A field class: checks a new value and acts on it. */
public interface MboValueListener
{
    void init() throws MXException, RemoteException;
    void validate() throws MXException, RemoteException;
    void action() throws MXException, RemoteException;
    boolean hasList() throws RemoteException;
    MboSetRemote getList() throws MXException, RemoteException;
    void initValue() throws MXException, RemoteException;
}
