// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.beans.startcntr;

import psdi.webclient.system.beans.DataBean;

/** The data of a start center portlet: the set of its object, read as the portlet shows it. */
public class PortletBean extends DataBean
{
}
