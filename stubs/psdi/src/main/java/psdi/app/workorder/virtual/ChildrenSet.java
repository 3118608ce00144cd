// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.MboServerInterface;

/** The child work orders of a work order. */
public class ChildrenSet extends WOSet
{
    public ChildrenSet(MboServerInterface ms) throws RemoteException { super(ms); }
}
