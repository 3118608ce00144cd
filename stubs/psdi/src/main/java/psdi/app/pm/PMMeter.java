// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.app.meter.DeployedMeter;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A meter of a PM (PMMETER): a work order is due each FREQUENCY units after LASTPMWOGENREAD. */
public class PMMeter extends Mbo implements PMMeterRemote
{
    public PMMeter(MboSet ms) throws RemoteException { super(ms); }

    public double getReadingAtNextWO() throws MXException, RemoteException { return getDouble("LASTPMWOGENREAD") + getDouble("FREQUENCY"); }

    /** The reading of the next work order less the current reading of the PM's asset meter (ASSETPMMETER), or location meter. */
    public double getUnitsToGoReading() throws MXException, RemoteException
    {
        MboRemote meter = getMboSet(getOwner() != null && getOwner().isNull("assetnum") ? "LOCATIONPMMETER" : "ASSETPMMETER").getMbo(0);
        return getReadingAtNextWO() - ((DeployedMeter) meter).getReadingValueAsDouble(null);
    }

    /** A meter written under a PM is on the PM's asset or location. */
    public void save() throws MXException, RemoteException
    {
        if (!(getOwner() instanceof PM)) return;
        setValue("ASSETNUM", getOwner().getString("ASSETNUM"), NOACCESSCHECK);
        setValue("LOCATION", getOwner().getString("LOCATION"), NOACCESSCHECK);
    }
}
