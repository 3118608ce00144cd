// Stand-in for the absent server framework: the remote interface of LocAncestor, with the members that are called.
package psdi.app.location;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface LocAncestorRemote extends MboRemote
{
}

