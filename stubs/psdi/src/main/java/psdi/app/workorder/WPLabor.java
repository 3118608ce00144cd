// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Planned labor: its rate is the craft's rate (CRAFTRATE.RATE). */
public class WPLabor extends Mbo
{
    public WPLabor(MboSet ms) throws RemoteException { super(ms); }

    public void refreshRate() throws MXException, RemoteException
    {
        MboRemote rate = getMboSet("$craftrate", "CRAFTRATE", "craft = :craft and orgid = :orgid").getMbo(0);
        if (rate != null) setValue("RATE", rate.getDouble("RATE"), NOACCESSCHECK);
    }
}
