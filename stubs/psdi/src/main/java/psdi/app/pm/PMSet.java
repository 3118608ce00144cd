// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Preventive maintenance records. */
public class PMSet extends MboSet
{
    public PMSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new PM(ms); }

    /** Generated work orders may start a workflow: the one that the WFONPMGENERATION setting (MAXVARS) names for the PM's organization or site. */
    public boolean checkWFEnabled() throws RemoteException { return true; }
}
