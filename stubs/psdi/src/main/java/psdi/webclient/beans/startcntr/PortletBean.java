// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * The data of a start center portlet: the set of its object, read as the portlet shows it: in the
 * order of its sort (sortattribute, sorttype) and, from its start row, rowstodisplay rows.
 */
public class PortletBean extends DataBean
{
    private ControlInstance portlet;
    private String order = "";

    public void setDataSource(ControlInstance control)
    {
        super.setDataSource(control);
        portlet = control;
    }

    /** The row of the portlet's page. */
    public MboRemote getMbo(int row) throws MXException, RemoteException
    {
        return super.getMbo(start() + row);
    }

    /** The rows the portlet's page shows. */
    public int count() throws MXException, RemoteException
    {
        String sort = (portlet.getProperty("sortattribute") + " " + portlet.getProperty("sorttype")).trim();
        // an attribute's name and asc or desc only: the sort is written into the set's order by
        if (!sort.equals(order) && sort.matches("(\\w+( asc| desc)?)?") && getMboSet() != null)
        {
            order = sort;
            getMboSet().setOrderBy(sort);
            reset();
        }
        int rows = super.count() - start(), shown = number("rowstodisplay");
        return Math.max(0, shown > 0 ? Math.min(shown, rows) : rows);
    }

    private int start() { return Math.max(0, number("start")); }

    private int number(String property)
    {
        try
        {
            return Integer.parseInt(portlet.getProperty(property));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
