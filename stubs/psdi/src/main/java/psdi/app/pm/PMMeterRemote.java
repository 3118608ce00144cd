// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A meter that triggers a PM's work orders. */
public interface PMMeterRemote extends MboRemote
{
    /** The meter units left until the next work order is due. */
    double getUnitsToGoReading() throws MXException, RemoteException;
}
