// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A material request line (MRLINE). */
public interface MRLineRemote extends MboRemote
{
    String getInternalLineType() throws MXException, RemoteException;
    String getTotalCostCurrencyCode(MboSetRemote mrLineSet) throws MXException, RemoteException;
}
