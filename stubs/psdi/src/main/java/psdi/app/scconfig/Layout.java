// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A portlet's place in a start center configuration; deleting it can delete its portlet labels too. */
public class Layout extends Mbo
{
    private boolean deletePortletLabels;

    public Layout(MboSet ms) throws RemoteException { super(ms); }

    public void setDeletePortletLabels(boolean delete) { deletePortletLabels = delete; }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        if (deletePortletLabels) getMboSet("PORTLETLABELS").deleteAll();
        super.delete(accessModifier);
    }
}
