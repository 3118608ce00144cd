// Stand-in for the absent server framework: the remote interface of LocSystemSet, with the members that are called.
package psdi.app.location;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface LocSystemSetRemote extends MboSetRemote
{
    MboRemote getCurrentPrimarySystemInSite(MboRemote locSystem) throws MXException, RemoteException;
    void mustHaveOneAndOnlyOnePrimarySystemInSite() throws MXException, RemoteException;
}

