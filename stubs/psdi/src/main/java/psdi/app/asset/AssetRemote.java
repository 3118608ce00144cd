// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An asset: the checks that its application actions make first. */
public interface AssetRemote extends MboRemote
{
    void assetMoved() throws MXException, RemoteException;
    void createHistoryForWorkOrder(String wonum) throws MXException, RemoteException;
    void childInBundle() throws MXException, RemoteException;
    void canApplyIAS() throws MXException, RemoteException;
    void hasMeters() throws MXException, RemoteException;
    void hasReadings() throws MXException, RemoteException;
    psdi.mbo.MboSetRemote getParents() throws MXException, RemoteException;
    void zeroCosts(boolean ytd, boolean total) throws MXException, RemoteException;
}
