// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Base of the specification values (attribute and value of a classification) of items, assets, locations and CIs. */
public class SpecificationMbo extends Mbo
{
    private boolean copyValueChanged;

    public SpecificationMbo(MboSet ms) throws RemoteException { super(ms); }

    /** Whether the value was changed by a copy from the item's specification rather than by hand. */
    public void setCopyValueChanged(boolean changed) { copyValueChanged = changed; }

    /** The data type (ALN, NUMERIC, TABLE) of the specification's attribute (ASSETATTRIBUTE). */
    public String getDataType() throws MXException, RemoteException
    {
        MboRemote attribute = getMboSet("$assetattribute", "ASSETATTRIBUTE", "assetattrid = :assetattrid").getMbo(0);
        return attribute == null ? "ALN" : getTranslator().toInternalString("DATATYPE", attribute.getString("datatype"));
    }

    /** How the classification uses the attribute for the owner's object (CLASSSPECUSEWITH). */
    protected MboRemote getClassSpecUseWith(MboRemote owner) throws MXException, RemoteException
    {
        return getMboSet("$classspecusewith", "CLASSSPECUSEWITH",
                "classstructureid = :classstructureid and assetattrid = :assetattrid and objectname = '" + owner.getName() + "'").getMbo(0);
    }

    protected MboRemote getClassSpecUseWith(MboRemote owner, MboRemote classSpec) throws MXException, RemoteException
    {
        return getClassSpecUseWith(owner);
    }
}
