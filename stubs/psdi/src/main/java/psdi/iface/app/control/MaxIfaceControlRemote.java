// Stand-in for the absent server framework: written from its callers in this project.
package psdi.iface.app.control;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An integration control. */
public interface MaxIfaceControlRemote extends MboRemote
{
    void setControlType(String controlType) throws MXException, RemoteException;
}
