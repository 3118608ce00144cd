// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface MaxVarsSetRemote extends MboSetRemote
{
    void addSiteOrgMaxvars() throws MXException, RemoteException;
}
