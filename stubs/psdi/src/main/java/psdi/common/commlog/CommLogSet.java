// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Communication log entries. */
public class CommLogSet extends MboSet
{
    public CommLogSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new CommLog(ms); }
}
