/*
 * Dialog bean whose rows are item structures for the item on the parent record. initialize filters
 * them by that item and clears earlier selections. applyIASAutoNumAll and OKWithoutSave hand the
 * work to the parent AssetInputRemote and then refresh the screen or close the dialog.
 */
package psdi.webclient.beans.receipts;

import java.rmi.RemoteException;

import psdi.app.inventory.virtual.AssetInputRemote;
import psdi.app.item.ItemStructSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class ApplyIASBean extends DataBean
{
  public ApplyIASBean()
  {
  }
 
  public void initialize()
      throws MXException, RemoteException
  {
    //Set the query param
    MboRemote asset = parent.getMbo();

    // With no parent record the QBE is left unset and the query is not narrowed.
    if (asset != null) 
    {
      setQbe( "itemnum", asset.getString( "itemnum" ));
      setQbe( "itemsetid", asset.getString( "itemsetid" ));
      setQbe( "itemid", asset.getString( "itemnum" ));
    }
    moveTo(0);
    
    // Clear item structures left selected from a previous apply
    ItemStructSetRemote itemStructSet = (ItemStructSetRemote)getMboSet();
    itemStructSet.clearItemStructsVector();
  }
  
  public int applyIASAutoNumAll() throws MXException, RemoteException 
  { 
    // The asset table bean is fetched so it can be reloaded once the parent has autonumbered the
    // assets.
    DataBean assethierarchyDataBean = app.getDataBean("applyias_grid3_1_1_loc_rotateasset");
    AssetInputRemote assetInput = (AssetInputRemote)parent.getMbo();
    assetInput.applyIASAutoNumAll();
    assethierarchyDataBean.reloadTable();
    sessionContext.queueRefreshEvent();
    return(1);
  }
  
  public int OKWithoutSave() throws MXException, RemoteException
 {
    AssetInputRemote assetInput = (AssetInputRemote)parent.getMbo();
    assetInput.setIASApplied();
    // Closes the dialog by sending dialogclose for the current page rather than saving.
    WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext);
    Utility.sendEvent(event);
    return(1);
  } 
}
