// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboSet;

/** A specification value of a location (LOCATIONSPEC). */
public class LocationSpec extends SpecificationMbo implements LocationSpecRemote
{
    public LocationSpec(MboSet ms) throws RemoteException { super(ms); }
}
