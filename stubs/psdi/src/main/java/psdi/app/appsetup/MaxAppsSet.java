// Stand-in for the absent server framework: written from its callers in this project (the
// Application Designer's bean).
package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The applications (MAXAPPS). */
public class MaxAppsSet extends MboSet
{
    public MaxAppsSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MaxApps(ms); }
}
