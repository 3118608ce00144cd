// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A meter of a work order (WOMETER): the reading at which a PM generated it. */
public class WOMeter extends Mbo implements WOMeterRemote
{
    public WOMeter(MboSet ms) throws RemoteException { super(ms); }
}
