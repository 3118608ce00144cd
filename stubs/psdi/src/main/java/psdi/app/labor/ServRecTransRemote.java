// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.labor;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A service receipt of a PO line. */
public interface ServRecTransRemote extends MboRemote
{
    /** Completes a receipt that waits for inspection, as of the date. */
    void approve(Date date, boolean checkOnly) throws MXException, RemoteException;
}
