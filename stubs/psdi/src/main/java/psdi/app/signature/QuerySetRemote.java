// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The saved queries: those of the user for an application. */
public interface QuerySetRemote extends MboSetRemote
{
    void getQueriesForUser(String app) throws MXException, RemoteException;
}
