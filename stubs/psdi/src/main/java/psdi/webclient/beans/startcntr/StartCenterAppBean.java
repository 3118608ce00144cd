// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.beans.startcntr;

import psdi.webclient.system.beans.AppBean;

/** The start center application's bean. */
public class StartCenterAppBean extends AppBean
{
}
