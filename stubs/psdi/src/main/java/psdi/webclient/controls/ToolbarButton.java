// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/** A button of a toolbar. */
public class ToolbarButton extends ControlInstance
{
}
