// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** Base of the specification values (attribute and value of a classification) of items, assets, locations and CIs. */
public class SpecificationMbo extends Mbo
{
    private boolean copyValueChanged;

    public SpecificationMbo(MboSet ms) throws RemoteException { super(ms); }

    /** Whether the value was changed by a copy from the item's specification rather than by hand. */
    public void setCopyValueChanged(boolean changed) { copyValueChanged = changed; }
}
