// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A row of LOCATIONS. */
public class Location extends Mbo implements LocationRemote
{
    public Location(MboSet ms) throws RemoteException { super(ms); }
}
