// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/** The body of a table: its columns. The table writes the rows. */
public class TableBody extends ControlInstance
{
}
