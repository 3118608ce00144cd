// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A purchase requisition line (PRLINE). */
public class PRLine extends Mbo implements PRLineRemote
{
    public PRLine(MboSet ms) throws RemoteException { super(ms); }
}
