// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.actualci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/** The choices of the dialog that promotes an actual CI: the class and whether attributes are copied. */
public class PromoteActCI extends NonPersistentMbo
{
    public PromoteActCI(MboSet ms) throws RemoteException { super(ms); }
}
