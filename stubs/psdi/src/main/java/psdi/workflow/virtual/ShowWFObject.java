// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/** A row of the workflow display (ShowWFObject). */
public class ShowWFObject extends NonPersistentMbo
{
    public ShowWFObject(MboSet ms) throws RemoteException { super(ms); }
}
