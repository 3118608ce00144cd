// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.util.MXException;

/** Runs an enterprise service's rules on the XML of a noun before any Mbo is made. */
public class PreRulesProcessor
{
    private final String sender, iface, mosName;
    private final StructureData struc;
    private final ObjectStructureCache interDD;

    public PreRulesProcessor(String sender, String iface, String mosName, StructureData struc, ObjectStructureCache interDD)
    {
        this.sender = sender;
        this.iface = iface;
        this.mosName = mosName;
        this.struc = struc;
        this.interDD = interDD;
    }

    /** Applies the object rules of the table's place in the structure to the current data. */
    public void applyRules(String processTable) throws MXException, RemoteException
    {
        for (MosDetailInfo d : interDD.getMosInfo(mosName).getMosDetailList())
            if (d.getObjectName().equalsIgnoreCase(processTable))
                new ProcProcesser(iface, mosName, processTable, d.getHierarchyPath(), sender, false, true, false).checkAssignmentProcs(null, struc);
    }
}
