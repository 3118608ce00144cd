// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Meters deployed on assets or locations. */
public class DeployedMeterSet extends MboSet
{
    public DeployedMeterSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new DeployedMeter(ms); }
}
