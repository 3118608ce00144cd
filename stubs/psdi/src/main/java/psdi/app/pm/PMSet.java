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

    /** Whether generated work orders start a workflow: the WFONPMGENERATION setting names one. */
    public boolean checkWFEnabled() throws RemoteException { return psdi.server.MXServer.getMXServer().getProperty("mxe.pm.wfonpmgeneration") != null; }
}
