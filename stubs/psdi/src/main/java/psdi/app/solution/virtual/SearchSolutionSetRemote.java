// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.solution.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Solutions searched by description. */
public interface SearchSolutionSetRemote extends MboSetRemote
{
    String getLDSearchType() throws MXException, RemoteException;
}
