// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.actualci;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An actual configuration item. */
public interface ActCIRemote extends MboRemote
{
    void createAuthorizedCI(String classStructureId, String ciClassId, boolean copyAttributes) throws MXException, RemoteException;
}
