// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.util.HashMap;

import psdi.iface.mic.MicUtil;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The object structures of the database, each read on its first use. */
public class ObjectStructureCache
{
    private static final ObjectStructureCache instance = new ObjectStructureCache();
    private final HashMap<String, MosInfo> structures = new HashMap<String, MosInfo>();

    public static ObjectStructureCache getInstance() { return instance; }

    /** The structure of that name; an unknown name gives null. */
    public synchronized MosInfo getMosInfo(String name)
    {
        if (name == null) return null;
        MosInfo info = structures.get(name.toUpperCase());
        if (info != null) return info;
        try
        {
            for (String[] r : MicUtil.rows("select intobjectname, processclass from maxintobject where upper(intobjectname) = ?", name.toUpperCase()))
                info = new MosInfo(r[0], r[1]);
            if (info == null) return null;
            for (String[] d : MicUtil.rows("select hierarchypath, objectname, parentobjname, relation from maxintobjdetail where intobjectname = ? order by objectorder", info.getMosName()))
            {
                MosDetailInfo detail = new MosDetailInfo(d[0], d[1], d[2], d[3]);
                for (String[] c : MicUtil.rows("select name from maxintobjcols where intobjectname = ? and hierarchypath = ? order by colorder", info.getMosName(), d[0]))
                    detail.getColumns().put(c[0].toUpperCase(), new IfaceColumnInfo(c[0].toUpperCase()));
                info.getMosDetailList().add(detail);
            }
        }
        catch (MXException e)
        {
            throw new IllegalStateException(new MXSystemException("iface", "mosnotfound", new Object[] {name}, e));
        }
        structures.put(name.toUpperCase(), info);
        return info;
    }
}
