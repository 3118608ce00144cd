// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The entry form of an organization's variables; its objects are of the class named by setObjClassPath. */
public interface MaxVarInputSetRemote extends MboSetRemote
{
    void setObjClassPath(String className) throws MXException, RemoteException;
}
