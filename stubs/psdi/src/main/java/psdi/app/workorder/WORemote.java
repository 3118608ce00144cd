// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/** A work order, as its callers see it. */
public interface WORemote extends MboRemote
{
    /** How the record's class is named in messages: its WOCLASS, or "work order". */
    String getWOClassDescription(StatefulMbo mbo) throws MXException, RemoteException;

    /** Cancels what the work order still holds open: its material reservations. */
    void woCancel() throws MXException, RemoteException;
}
