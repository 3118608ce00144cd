// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/** A classification: its place in the hierarchy and the objects it is used with. */
public class ClassStructure extends Mbo
{
    public ClassStructure(MboSet ms) throws RemoteException { super(ms); }

    /** The classification ids from the top down to this one, joined by backslashes. */
    public String getHierarchyPath() throws MXException, RemoteException
    {
        String path = getString("classificationid");
        String parent = getString("parent");
        for (int depth = 0; parent.length() > 0 && depth < 50; depth++)
        {
            SqlFormat where = new SqlFormat("classstructureid = :1");
            where.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", parent);
            MboSetRemote parents = getMboSet("$PARENTCLASS" + depth, "CLASSSTRUCTURE", where.format());
            MboRemote up = parents.getMbo(0);
            if (up == null) break;
            path = up.getString("classificationid") + "\\" + path;
            parent = up.getString("parent");
        }
        return path;
    }

    /** The row saying this classification is used with that object, or null. */
    public MboRemote getUseWith(String objectName) throws MXException, RemoteException
    {
        SqlFormat where = new SqlFormat(this, "classstructureid = :classstructureid and objectname = :1");
        where.setObject(1, "CLASSUSEWITH", "OBJECTNAME", objectName);
        return getMboSet("$USEWITH", "CLASSUSEWITH", where.format()).getMbo(0);
    }
}
