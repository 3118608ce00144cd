// Stand-in for the absent server framework: the remote interface of AssetService, with the members that are called.
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Hashtable;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface AssetServiceRemote extends java.rmi.Remote
{
    String getAssetForLocation(UserInfo userInfo, String loc) throws MXException, RemoteException;
    MboSetRemote getRotatingAssetForItem(UserInfo userInfo, String itemnum, String itemsetid) throws MXException, RemoteException;
    MboRemote getAsset(UserInfo userInfo, String attribute, String key) throws MXException, RemoteException;
    void moveSingleAsset(MboRemote asset, String newLocation, String newSite, String newParent) throws MXException, RemoteException;
    void incrInvCost(UserInfo userinfo, String assetnum, double invCost) throws MXException, RemoteException;
    void setLinearInfo(MboRemote linearMbo, String altAttr) throws MXException, RemoteException;
    void setOffsetInfo(MboRemote linearMbo, String altAttr) throws MXException, RemoteException;
    void initLinearAttrs(MboRemote linearMbo, String altAttr) throws MXException, RemoteException;
    void initLinearEndMeasureAttrs(MboRemote linearMbo, String altAttr) throws MXException, RemoteException;
    void initLinearEndMeasureAttrs(MboRemote linearMbo) throws MXException, RemoteException;
    void setLinearInfo(MboRemote linearMbo) throws MXException, RemoteException;
    void setOffsetInfo(MboRemote linearMbo) throws MXException, RemoteException;
    void initLinearAttrs(MboRemote linearMbo) throws MXException, RemoteException;
}

