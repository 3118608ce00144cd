// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** An action: type SETVALUE sets the attribute that PARAMETER names to VALUE on the record. */
public class Action extends Mbo implements ActionRemote
{
    public Action(MboSet ms) throws RemoteException { super(ms); }

    public void executeAction(MboRemote target) throws MXException, RemoteException
    {
        if (!isNull("objectname") && !getString("objectname").equalsIgnoreCase(target.getName()))
            throw new MXApplicationException("action", "wrongobject", new Object[] {getString("action"), target.getName()});
        // Only SETVALUE runs here; the library also runs other types, e.g. CHANGESTATUS.
        if (!getString("type").equals("SETVALUE"))
            throw new MXApplicationException("action", "unknowntype", new Object[] {getString("type")});
        target.setValue(getString("parameter"), getString("value"));
    }

    /** The same, the first of the given values taking the place of VALUE. */
    public void executeAction(MboRemote target, String[] params) throws MXException, RemoteException
    {
        if (params.length == 0) executeAction(target);
        else target.setValue(getString("parameter"), params[0]);
    }
}
