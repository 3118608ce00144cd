// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.proc;

import java.util.ArrayList;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;

/** Checks one condition of a processing rule on the current object's data. */
public class ConditionProcesser
{
    /** True when every check {field, evaluation, value} holds; EQUALS or NOTEQUALS, an empty value meaning an empty field. */
    public boolean checkConditions(ArrayList cols, MboRemote mbo, MaxIfaceProcInfo mir, StructureData data, String extSystem, boolean isOut)
    {
        for (Object o : cols)
        {
            String[] c = (String[]) o;
            String v = data.getCurrentData(c[0]);
            boolean equal = c[2] == null ? v == null : c[2].equals(v);
            if (equal != !"NOTEQUALS".equals(c[1])) return false;
        }
        return true;
    }
}
