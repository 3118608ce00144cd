// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.ci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A history row of a CI specification: on add it takes the specification's values and starts now. */
public class CISpecHis extends Mbo
{
    public CISpecHis(MboSet ms) throws RemoteException { super(ms); }

    public void add() throws MXException, RemoteException
    {
        MboRemote spec = getOwner();
        if (spec == null) return;
        for (String attr : new String[] {"CINUM", "ASSETATTRID", "ALNVALUE", "NUMVALUE", "MEASUREUNITID", "TABLEVALUE", "SECTION", "CHANGEBY"})
        {
            MboValue from = ((Mbo) spec).getMboValue(attr);
            if (from != null && !from.isNull()) setValue(attr, from.getString(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        setValue("startdate", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
