// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The work orders a PM run generates or forecasts (WOGEN). */
public interface WogenSetRemote extends MboSetRemote
{
    /** Gives every row of the set the next run number. */
    void giveRun() throws MXException, RemoteException;
}
