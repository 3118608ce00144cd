// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.migexits;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** Base of the user exits that an enterprise service names: each hook does nothing unless an exit overrides it. */
public class UserExit
{
    /** Called with the top Mbo of each noun once its data is set. */
    public void setUserMboIn(MboRemote mbo) throws MXException, RemoteException { }
}
