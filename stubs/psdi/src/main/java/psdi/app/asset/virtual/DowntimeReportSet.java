// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The rows of the downtime report dialog, which the report runs on when the dialog is confirmed. */
public abstract class DowntimeReportSet extends NonPersistentMboSet
{
    public DowntimeReportSet(MboServerInterface ms) throws RemoteException { super(ms); }

    public abstract void execute() throws MXException, RemoteException;
}
