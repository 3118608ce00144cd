// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/** The set of CLASSSTRUCTURE, the classifications, shown as a tree for the field of an object that they classify. */
public class ClassStructureSet extends MboSet implements ClassStructureSetRemote
{
    private String originatingObject;
    private String originatingAttribute;
    private boolean lookup;

    public ClassStructureSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new ClassStructure(ms); }

    public void setOriginatingObjectAndAttribute(String objectName, String attribute, MboRemote owner) { originatingObject = objectName; originatingAttribute = attribute; }

    public void setIsLookup(boolean lookup) { this.lookup = lookup; }

    /** The set holds the classification of that unique id only: the node chosen in the tree. */
    public void reSetForNewUniqueId(String uniqueId) throws MXException, RemoteException
    {
        SqlFormat where = new SqlFormat("classstructureuid = :1");
        where.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", uniqueId);
        setWhere(where.format());
        reset();
    }
}
