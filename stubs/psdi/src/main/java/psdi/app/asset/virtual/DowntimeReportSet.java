// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The rows of the downtime report dialog, which the report runs on when the dialog is confirmed:
 * each row gives its asset's status history (ASSETSTATUS) a stop at its start and a start at its
 * end with the hours that the asset was down; a row without either is refused. Once reported, the rows
 * are gone, so the dialog opened again starts empty.
 */
public class DowntimeReportSet extends NonPersistentMboSet
{
    public DowntimeReportSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    public void execute() throws MXException, RemoteException
    {
        MboRemote asset = getOwner();
        MboSetRemote history = asset.getMboSet("ASSETSTATUS");
        for (int i = 0; getMbo(i) != null; i++)
        {
            requireValues((Mbo) getMbo(i));
            Date start = getMbo(i).getDate("startdate"), end = getMbo(i).getDate("enddate");
            MboRemote down = history.add();
            down.setValue("assetnum", asset.getString("assetnum"), 11L);
            down.setValue("isrunning", false, 11L);
            down.setValue("changedate", start, 11L);
            down.setValue("code", getMbo(i).getString("code"), 11L);
            MboRemote up = history.add();
            up.setValue("assetnum", asset.getString("assetnum"), 11L);
            up.setValue("isrunning", true, 11L);
            up.setValue("changedate", end, 11L);
            up.setValue("downtime", (end.getTime() - start.getTime()) / 3600000.0, 11L);
        }
        history.save();
        reset();
    }
}
