// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.report.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The ad-hoc report designer's dialog object. */
public class UserReportSet extends NonPersistentMboSet
{
    public UserReportSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new UserReport(ms); }
}
