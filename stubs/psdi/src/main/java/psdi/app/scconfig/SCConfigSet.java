// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The start center configurations, the users' and the templates. */
public class SCConfigSet extends MboSet
{
    public SCConfigSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new SCConfig(ms); }
}
