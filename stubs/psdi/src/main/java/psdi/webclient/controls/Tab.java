// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/** One tab of a tab group; its type (list, insert...) lets the application go to it. */
public class Tab extends ControlInstance
{
    public boolean isVisible() { return !"false".equalsIgnoreCase(getProperty("visible")); }
}
