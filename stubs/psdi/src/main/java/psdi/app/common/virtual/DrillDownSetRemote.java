// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface DrillDownSetRemote extends MboSetRemote
{
    boolean wasAssetNull() throws MXException, RemoteException;
    boolean wasLocNull() throws MXException, RemoteException;
    String startWithLocationOrAsset() throws MXException, RemoteException;
}
