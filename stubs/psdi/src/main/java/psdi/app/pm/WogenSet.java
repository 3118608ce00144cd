// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The work orders a PM run generates or forecasts, numbered by run (WOGEN.RUN). */
public class WogenSet extends MboSet implements WogenSetRemote
{
    public WogenSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    public void giveRun() throws MXException, RemoteException
    {
        psdi.mbo.MboSetRemote all = getMboServer().getMboSet("WOGEN", getUserInfo());
        int run = (int) all.max("RUN") + 1;
        for (int i = 0; getMbo(i) != null; i++) getMbo(i).setValue("RUN", run, NOACCESSCHECK);
    }
}
