// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A material of a job plan (JOBMATERIAL: ITEMNUM, ITEMQTY, LOCATION). */
public class JobMaterial extends Mbo
{
    public JobMaterial(MboSet ms) throws RemoteException { super(ms); }
}
