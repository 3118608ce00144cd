// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The portlet layouts of a start center configuration. */
public class LayoutSet extends MboSet implements LayoutSetRemote
{
    public LayoutSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Layout(ms); }

    /** The layouts in the order the start center shows them: by column, then by row. */
    public void displayConfiguration() throws MXException, RemoteException
    {
        setOrderBy("layoutcolumn, rownumber");
        reset();
    }
}
