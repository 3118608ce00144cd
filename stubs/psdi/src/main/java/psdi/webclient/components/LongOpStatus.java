// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.components;

import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;

/** The status of a long operation on its wait dialog: the session's long-operation component. */
public class LongOpStatus extends ComponentInstance
{
    public void setControl(ControlInstance control)
    {
        super.setControl(control);
        getWebClientSession().setLongOpComponent(this);
    }
}
