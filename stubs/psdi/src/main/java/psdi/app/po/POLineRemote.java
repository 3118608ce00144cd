// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A line of a PO. */
public interface POLineRemote extends MboRemote
{
    boolean isInspectionRequired() throws MXException, RemoteException;
    boolean isServiceType() throws MXException, RemoteException;
    void receiptComplete() throws MXException, RemoteException;
}
