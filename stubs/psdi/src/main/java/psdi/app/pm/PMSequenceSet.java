// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The job plans of a PM by interval (PMSEQUENCE), as PMSequence objects. */
public class PMSequenceSet extends MboSet
{
    public PMSequenceSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new PMSequence(ms); }
}
