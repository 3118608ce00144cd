// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.util.ArrayList;
import java.util.List;

/** An object structure (MAXINTOBJECT): its objects from the top down and the class that processes its inbound data. */
public class MosInfo
{
    private final String name, processClass;
    private final List<MosDetailInfo> details = new ArrayList<MosDetailInfo>();

    public MosInfo(String name, String processClass)
    {
        this.name = name;
        this.processClass = processClass;
    }

    public String getMosName() { return name; }
    public String getProcessClass() { return processClass; }
    public List<MosDetailInfo> getMosDetailList() { return details; }

    /** The top object of the structure. */
    public MosDetailInfo getPrimaryMosDetailInfo() { return details.get(0); }

    public MosDetailInfo getMosDetailInfo(String hierarchyPath)
    {
        for (MosDetailInfo d : details) if (d.getHierarchyPath().equalsIgnoreCase(hierarchyPath)) return d;
        return null;
    }

    /** The objects directly below the given one. */
    public List<MosDetailInfo> getChildren(MosDetailInfo parent)
    {
        List<MosDetailInfo> out = new ArrayList<MosDetailInfo>();
        for (MosDetailInfo d : details)
            if (d.getHierarchyPath().equalsIgnoreCase(parent.getHierarchyPath() + "/" + d.getObjectName())) out.add(d);
        return out;
    }
}
