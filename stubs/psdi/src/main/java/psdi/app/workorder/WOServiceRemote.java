// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.server.ServiceRemote;
import psdi.util.MXException;

/** The work order service, looked up as WORKORDER. */
public interface WOServiceRemote extends ServiceRemote
{
    /** A where clause of a named criterion, e.g. NOTCOMPLETE: the work orders not complete, closed or cancelled. */
    String getCriteria(String name) throws MXException, RemoteException;
}
