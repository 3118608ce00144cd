// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A planned tool: its rate is the tool's rate (TOOLITEM.TOOLRATE). */
public class WPTool extends Mbo
{
    public WPTool(MboSet ms) throws RemoteException { super(ms); }

    public void refreshRate() throws MXException, RemoteException
    {
        MboRemote tool = getMboSet("$tool", "TOOLITEM", "itemnum = :itemnum and orgid = :orgid").getMbo(0);
        if (tool != null) setValue("RATE", tool.getDouble("TOOLRATE"), NOACCESSCHECK);
    }
}
