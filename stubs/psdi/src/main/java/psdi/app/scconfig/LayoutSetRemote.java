// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The portlet layouts of a start center configuration. */
public interface LayoutSetRemote extends MboSetRemote
{
    void displayConfiguration() throws MXException, RemoteException;
}
