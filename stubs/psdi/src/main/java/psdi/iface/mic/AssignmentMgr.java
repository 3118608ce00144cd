// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.List;

import org.jdom.Element;

import psdi.iface.proc.ControlsCache;
import psdi.util.MXException;

/** Multiplies each noun of a message over the values of a list control: one copy per organization or site. */
public class AssignmentMgr
{
    private final String sender, controlName, tag;
    private final StructureData struc;

    public AssignmentMgr(String sender, String ifaceName, String mosName, StructureData struc, String tag, String controlName)
    {
        this.sender = sender;
        this.struc = struc;
        this.tag = tag;
        this.controlName = controlName;
    }

    /** Each noun takes the first value in its tag column, and a copy of it follows for each further value. */
    public void mutliply() throws MXException
    {
        String[] values = ControlsCache.getInstance().getListControl(sender, controlName, null, null);
        if (values.length == 0) return;
        for (Element noun : struc.getNouns())
        {
            Element parent = noun.getParentElement();
            int at = parent.indexOf(noun);
            for (int i = values.length - 1; i >= 0; i--)
            {
                Element copy = i == 0 ? noun : (Element) noun.clone();
                struc.setAsCurrent(copy);
                struc.setCurrentData(tag, values[i]);
                if (i > 0) parent.addContent(at + 1, copy);
            }
        }
    }
}
