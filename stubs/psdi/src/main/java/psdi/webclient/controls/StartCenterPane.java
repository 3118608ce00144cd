// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import java.util.HashSet;

import psdi.webclient.system.controller.ControlInstance;

/** A column of the start center, holding portlets. */
public class StartCenterPane extends ControlInstance
{
    private final HashSet<String> deleted = new HashSet<String>();

    public void setPortletDeleted(String layoutId) { deleted.add(layoutId); }

    /** Takes the portlet out of the pane. */
    public void removePortletInstance(ControlInstance portlet)
    {
        removeChild(portlet);
        setChangedFlag();
    }
}
