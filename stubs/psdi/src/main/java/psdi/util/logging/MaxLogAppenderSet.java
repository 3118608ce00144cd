// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The set of the objects MaxLogAppender stands for. */
public class MaxLogAppenderSet extends MboSet
{
    public MaxLogAppenderSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new MaxLogAppender(ms); }
}
