// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/** Base of the specification sets; dbUpper is the database's upper-case function for value searches. */
public abstract class SpecificationMboSet extends MboSet
{
    protected String dbUpper = "upper";

    public SpecificationMboSet(MboServerInterface ms) throws RemoteException { super(ms); }

    /** The classification's use-with row while a classification is applied to the owner; none is applied here. */
    public MboRemote getCurrentClassSpecUseWithMbo() { return null; }
}
