/*
 * Backs the move-asset page. When the bean initializes, it flags the asset set of the "ma" data
 * bean as being on that page. Each apply method copies defaults from a default set into all of
 * those assets with a scope string, then refreshes the tables. execute validates the assets,
 * carries over PO and e-signature context, performs the move, clears the page flag and saves the
 * three related beans before resetting the main app bean.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;

public class MoveAssetBean extends DataBean
{
  public MoveAssetBean()
  {
  }
  public void initialize() throws MXException, java.rmi.RemoteException
  {
    // On the list tab, the MOVEASSET signature option is checked against the app bean's first row
    // before the page is set up. When that row is null, the check is skipped.
    if(app.onListTab())
    {
      MboRemote refMbo = app.getAppBean().getMbo(0);
      if(refMbo != null)
      {
        refMbo.sigOptionAccessAuthorized("MOVEASSET");
      }
    }
    super.initialize();
    DataBean assetsDataBean = app.getDataBean("ma");
    AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
    // This flag stays set while the page is in use, and execute clears it after the move.
    mboset.setMoveAssetPageFlag(true);
  }  
    /**
     * Applies every move default from this bean's set, using scope "ALL". The SITE, PARENT,
     * LOCATION and BIN variants below differ only in that scope string.
     */
    public int applymovedflt()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote defaultSet = (AssetMoveDfltSetRemote)this.getMboSet();
        mboset.applyAssetMoveDefaults(defaultSet, "ALL");
        // The refresh calls let the asset table and the page show the values that were just
        // applied.
        assetsDataBean.refreshTable();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }


    public int applymovesite()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote defaultSet = (AssetMoveDfltSetRemote)this.getMboSet();
        mboset.applyAssetMoveDefaults(defaultSet, "SITE");
        assetsDataBean.refreshTable();        
        this.sessionContext.queueRefreshEvent();
        return 1;
    }


    public int applymoveparent()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote defaultSet = (AssetMoveDfltSetRemote)this.getMboSet();
        mboset.applyAssetMoveDefaults(defaultSet, "PARENT");
        assetsDataBean.refreshTable();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applymoveloc()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote defaultSet = (AssetMoveDfltSetRemote)this.getMboSet();
        mboset.applyAssetMoveDefaults(defaultSet, "LOCATION");
        assetsDataBean.refreshTable();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applymovebin()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetMoveDfltSetRemote defaultSet = (AssetMoveDfltSetRemote)this.getMboSet();
        mboset.applyAssetMoveDefaults(defaultSet, "BIN");
        assetsDataBean.refreshTable();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }    

    /**
     * The user/custodian and attribute defaults come from their own default table beans, not from
     * this bean's set. The asset table is reloaded and the detail table is refreshed.
     */
    public int applyusercustdfld()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        DataBean usersandcustodiansDefaultDataBean = app.getDataBean("usercustDefaultTable");
        DataBean usersandcustodiansDataBean = app.getDataBean("usersandcustodians");        
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetUserCusDfltSetRemote defaultSet = (AssetUserCusDfltSetRemote)usersandcustodiansDefaultDataBean.getMboSet();
        mboset.applyAssetUserCustDefaults(defaultSet);
        assetsDataBean.reloadTable();
        usersandcustodiansDataBean.refreshTable();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }

    public int applyattrdfld()
            throws MXException, java.rmi.RemoteException
    {
        app.getAppHandler();
        DataBean assetsDataBean = app.getDataBean("ma");
        DataBean attributesDefaultDatabean = app.getDataBean("attributesDefaultTable");
        DataBean attributesDataBean = app.getDataBean("attributes");        
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        AssetModifyDfltSetRemote defaultSet = (AssetModifyDfltSetRemote)attributesDefaultDatabean.getMboSet();
        mboset.applyAssetModifyDefaults(defaultSet);
        assetsDataBean.reloadTable();
        attributesDataBean.refreshTable();
        this.sessionContext.queueRefreshEvent();
        return 1;
    }


    public int execute()
            throws MXException, java.rmi.RemoteException
    {
        ControlHandler controlhandler = app.getAppHandler();
        DataBean mainDataBean = Utility.getDataSource(sessionContext, controlhandler);
        DataBean assetsDataBean = app.getDataBean("ma");
        // Validation on the asset bean happens before anything is moved or saved.
        assetsDataBean.validate();
        DataBean usersandcustodiansDataBean = app.getDataBean("usersandcustodians");
        DataBean attributesDataBean = app.getDataBean("attributes");                
        AssetSetRemote mboset = (AssetSetRemote)assetsDataBean.getMboSet();
        DataBean mainBean = app.getAppBean();
        // When the app's current record is a PO, its ponum and siteid are copied onto the asset
        // set before the move.
        if(mainBean.getMbo() instanceof PORemote)
        {
          mboset.setPoNumAssetSetMv(mainBean.getString("ponum"));
          mboset.setPoSiteIdAssetSetMv(mainBean.getString("siteid"));         
        }        
        // The e-signature transaction id comes from the set of the main data source record, so the
        // move is recorded under that same transaction.
        mboset.setLastESigTransId(mainDataBean.getMbo().getThisMboSet().getESigTransactionId());
        mboset.moveAsset();
        // The page flag is cleared after moveAsset, before the three beans are saved in order:
        // assets, users and custodians, then attributes.
        mboset.setMoveAssetPageFlag(false);
        assetsDataBean.save();
        usersandcustodiansDataBean.save();
        attributesDataBean.save();
        mainBean = app.getAppBean();
        // The app bean is reset and positioned on row 0 so the main view reloads after the move.
        mainBean.reset();
        mainBean.setCurrentRow(0);
        return 1;
    }
}
