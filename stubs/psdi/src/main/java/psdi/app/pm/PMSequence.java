// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A job plan of a PM used at an interval of its work orders (PMSEQUENCE: JPNUM, INTERVAL). */
public class PMSequence extends Mbo
{
    public PMSequence(MboSet ms) throws RemoteException { super(ms); }

    /** A row written under a PM, such as one copied to a new PM, belongs to that PM. */
    public void save() throws MXException, RemoteException
    {
        if (getOwner() instanceof PM) setValue("PMNUM", getOwner().getString("PMNUM"), NOACCESSCHECK);
    }
}
