// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A meter of a PM (PMMETER): a work order is due each FREQUENCY units after LASTPMWOGENREAD. */
public class PMMeter extends Mbo implements PMMeterRemote
{
    public PMMeter(MboSet ms) throws RemoteException { super(ms); }

    public double getReadingAtNextWO() throws MXException, RemoteException { return getDouble("LASTPMWOGENREAD") + getDouble("FREQUENCY"); }

    public double getUnitsToGoReading() throws MXException, RemoteException { return getReadingAtNextWO() - getDouble("READING"); }
}
