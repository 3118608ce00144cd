// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of the objects MaxLogger stands for. */
public class MaxLoggerSet extends MboSet
{
    public MaxLoggerSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MaxLogger(ms); }
}
