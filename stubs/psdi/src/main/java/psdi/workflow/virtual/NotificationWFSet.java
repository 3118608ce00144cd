// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The parameters of a one-off notification about a reassignment. */
public class NotificationWFSet extends NonPersistentMboSet
{
    public NotificationWFSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new NotificationWF(ms); }
}
