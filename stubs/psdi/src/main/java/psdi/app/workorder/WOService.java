// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The work order service. */
public class WOService extends AppService implements WOServiceRemote
{
    public WOService(MXServer server) throws RemoteException { super(server); }

    public String getCriteria(String name) throws MXException, RemoteException
    {
        if (!name.equalsIgnoreCase("NOTCOMPLETE")) return "1 = 1";
        return "status not in (" + getMaximoDD().getTranslator().toExternalList("WOSTATUS", new String[] {"COMP", "CLOSE", "CAN"}) + ")";
    }
}
