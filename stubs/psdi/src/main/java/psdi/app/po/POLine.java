// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A line of a PO: an item or a service, with the quantity ordered and received. */
public class POLine extends Mbo implements POLineRemote
{
    public POLine(MboSet ms) throws RemoteException { super(ms); }

    public boolean isInspectionRequired() throws MXException, RemoteException { return getBoolean("inspectionrequired"); }

    /** A SERVICE or STDSERVICE line, by the internal value of its line type. */
    public boolean isServiceType() throws MXException, RemoteException
    {
        String type = getTranslator().toInternalString("LINETYPE", getString("linetype"));
        return "SERVICE".equals(type) || "STDSERVICE".equals(type);
    }
}
