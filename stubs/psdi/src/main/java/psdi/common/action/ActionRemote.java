// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An action (ACTION row) that escalations and workflow run on a record. */
public interface ActionRemote extends MboRemote
{
    void executeAction(MboRemote target) throws MXException, RemoteException;

    void executeAction(MboRemote target, String[] params) throws MXException, RemoteException;
}
