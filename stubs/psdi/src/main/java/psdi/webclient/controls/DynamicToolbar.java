// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import java.util.ArrayList;

import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.MenuInstance;

/** A toolbar whose buttons open menus built at run time; none are built in this stand-in. */
public class DynamicToolbar extends ControlInstance
{
    public ArrayList<MenuInstance> getMenuOptions() { return new ArrayList<MenuInstance>(); }
}
