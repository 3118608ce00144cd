// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A preventive maintenance record, as the work order status rules call it. */
public interface PMRemote extends MboRemote
{
    void updateUponCompletion(MboRemote wo) throws MXException, RemoteException;

    void updateUponCancellation(MboRemote wo) throws MXException, RemoteException;
}
