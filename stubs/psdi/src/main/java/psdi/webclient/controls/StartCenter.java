// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import java.util.HashMap;

import psdi.webclient.system.controller.ControlInstance;

/** The start center: its portlets by layout id, deleted or minimized by the user. */
public class StartCenter extends ControlInstance
{
    private final HashMap<Long, Boolean> portlets = new HashMap<Long, Boolean>();

    /** Takes the portlet of that layout off the start center. */
    public void deletePortlet(long layoutId)
    {
        portlets.remove(layoutId);
        setChangedFlag();
    }

    /** Keeps the portlet of that layout open (maximized) or minimized. */
    public void setPortletState(long layoutId, boolean maximized)
    {
        portlets.put(layoutId, maximized);
        setChangedFlag();
    }
}
