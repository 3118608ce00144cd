// Stand-in for the absent web client framework: written from its callers in this project
// (SearchClassificationBean).
package psdi.webclient.beans.common;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** The bean of a tree control: the node the user selected, by its unique id (the event's value). */
public class TreeControlBean extends DataBean
{
    private String uniqueIdValue;

    public int selectnode() throws MXException
    {
        uniqueIdValue = clientSession.getCurrentEvent().getValueString();
        return 1;
    }

    public String getuniqueidvalue() { return uniqueIdValue; }
}
