/*
 * Adds the asset application's dialog and action handlers on top of the standard app bean, working
 * on the current asset record from getMbo(). Most actions first ask the asset record whether it
 * can be changed after a move, through assetMoved and sometimes childInBundle or a meter check.
 * Any MXException is shown to the user in a message box, and the handler then returns 0 instead of
 * proceeding. SAVE adds a resolution hint when a duplicate-sequence warning follows a meter group
 * change. viewdetails opens the linked deployed-asset record in a class-specific application after
 * checking that the user is authorized.
 */
package psdi.webclient.beans.asset;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.servlet.ServletException;

import psdi.app.asset.AssetRemote;
import psdi.app.dpldasset.DeployedAssetRemote;
import psdi.app.dpldasset.DeployedAssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AssetAppBean extends AppBean
{
    /**
     * Shared guard for actions that only need the asset-moved check: it returns 2 when the check
     * passes, and 0 after showing the error to the user. The initial -1 is never returned, because
     * every path reassigns it.
     */
    private int assetMoved() throws RemoteException
    {
        WebClientEvent event = sessionContext.getCurrentEvent();
        int retValue = -1;

        try
        {
            AssetRemote asset = (AssetRemote)getMbo();
            // With no current asset the check is skipped and the result is still 2, so the action
            // proceeds.
            if (asset != null)
            {
                asset.assetMoved();
            }
            retValue = 2;
        }
        catch(MXException e)
        {
            Utility.showMessageBox(event, e);
            retValue = 0;
        }
        return retValue;
    }
    
    /**
     * Same as assetMoved, but it also runs childInBundle after the move check, so either one can
     * block the action with a message box.
     */
    private int assetMovedInBundle() throws RemoteException
    {
        WebClientEvent event = sessionContext.getCurrentEvent();
        int retValue = -1;

        try
        {
            AssetRemote asset = (AssetRemote)getMbo();
            if (asset != null)
            {
                asset.assetMoved();
                asset.childInBundle();
            }
            retValue = 2;
        }
        catch(MXException e)
        {
            Utility.showMessageBox(event, e);
            retValue = 0;
        }
        return retValue;
    }
    
    /**
     * Unlike assetMoved, this has no null check on the current record. The move check runs before
     * canApplyIAS, and the first exception stops the sequence and returns 0.
     */
    public int APPLYIAS() throws RemoteException, IOException, ServletException
    {
        WebClientEvent event = sessionContext.getCurrentEvent();
        int retValue;

        try
        {
            AssetRemote msbset = (AssetRemote)getMbo();
            msbset.assetMoved();
            msbset.canApplyIAS();
            retValue = 2;
        }
        catch(MXException e)
        {
            Utility.showMessageBox(event, e);
            retValue = 0;
        }

        return(retValue);
    }
    
    
    /**
     * Moving and swapping both need the stricter bundle check, not just the move check.
     */
    public int MOVEASSET() throws RemoteException, IOException, ServletException
    {
        return assetMovedInBundle();
    }
    
    public int SWAPASSET() throws RemoteException, IOException, ServletException
    {
        return assetMovedInBundle();
    }
    
    /**
     * These simple actions, together with MANAGELIB, MANAGEFOLD and ASSOCFOLD further down, only
     * need the basic move check.
     */
    public int STATUS() throws RemoteException, IOException, ServletException
    {
        return assetMoved();
    }
    
    public int ALTERITEM() throws RemoteException
    {
        return assetMoved();
    }

    public int USERCUST() throws RemoteException
    {
        return assetMoved();
    }
    
    public int ASTLOCCOMM() throws RemoteException
    {
        return assetMoved();
    }
   
    /**
     * Unlike assetMoved, this returns -1 on success as a "continue" sentinel, so DUPLICATE and
     * DELETE can tell a passed check (-1) from a failed one (0). It then calls the superclass
     * action itself.
     */
    private int checkAssetMoved() throws RemoteException
    {
        WebClientEvent event = sessionContext.getCurrentEvent();
        int retValue = -1;

        try
        {
            AssetRemote asset = (AssetRemote)getMbo();
            asset.assetMoved();
            retValue = -1;
        }
        catch(MXException e)
        {
            Utility.showMessageBox(event, e);
            retValue = 0;
        }
        return retValue;
    }

    public int DUPLICATE()
            throws RemoteException, MXException
    {
        // For example, a failed move check returns 0 at once, and the duplicate is never created.
        int retValue = checkAssetMoved();
        if(retValue != -1)
             return retValue;
        else
             return super.DUPLICATE();
    }

    public int DELETE()
            throws RemoteException, MXException
    {
        int retValue = checkAssetMoved();
        if (retValue != -1)
            return retValue;

        // The access check runs on the row at currentRow in the bean's set, after the move check
        // and before the framework delete.
        mboSetRemote.getMbo(currentRow).checkMethodAccess("DELETE");
        return super.DELETE();
    }

    public int SAVE()
            throws RemoteException, MXException
    {
        // The groupname change flag is read before super.SAVE, so it reflects the edits being
        // saved and not the state after the save.
        boolean metergroupmodified = false;
        MboRemote mbo = getMbo();
        if (mbo!=null)
        {
             metergroupmodified = mbo.isModified("groupname");
        }        
        int result = super.SAVE();        
        app.getDataBean("meters_asset_meter");
        if (metergroupmodified && sessionContext.hasWarnings())
        {
            ArrayList warningsList = sessionContext.getWarnings();
            // Looks for the first MXException warning whose error key contains "dupseqnum". It
            // then adds a meter resolution message to the same warnings list and shows the
            // long-operation status.
            for(ListIterator li=warningsList.listIterator(); li.hasNext();)
            {
                Object o = li.next();
                if (o instanceof MXException)
                {
                    MXException mxe = (MXException) o;
                    String key = mxe.getErrorKey();
                    if (key.indexOf("dupseqnum")>-1)
                    {
                        warningsList.add(new MXApplicationException("meter", "dupseqnumResolution"));   
                        sessionContext.showLongOpStatus();
                        // This break is required: adding to the ArrayList directly while its
                        // ListIterator is open would make a later li.next() throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }   
        }
        return result;
    }
    
    public int MANAGELIB() throws RemoteException
    {
        return assetMoved();
    }
    
    public int MANAGEFOLD() throws RemoteException
    {
        return assetMoved();
    }
    
    public int ASSOCFOLD() throws RemoteException
    {
        return assetMoved();
    }

    public int METREAD() throws MXException, RemoteException, IOException, ServletException
    {
        return hasMeters();
    }
    
    public int METRESET() throws MXException, RemoteException
    {
        int retValue = assetMoved();
        // The meter check runs only when the move check returned 2. Otherwise its 0 is passed on
        // unchanged.
        if (retValue != 2)
            return retValue;
        return hasMeters();
    }
    
    public int METHIST() throws MXException, RemoteException
    {
        return hasReadings();
    }
    
    /**
     * Returns 2 when the asset's hasMeters call does not throw, and 0 after showing the exception.
     */
    private int hasMeters() throws MXException,RemoteException 
    {
        WebClientEvent event = sessionContext.getCurrentEvent();
        int retValue;

        try
        {
            AssetRemote asset = (AssetRemote)getMbo();
            asset.hasMeters();
            retValue = 2;
        }
        catch(MXException e)
        {
            Utility.showMessageBox(event, e);
            retValue = 0;
        }

        return(retValue);
    }
    
    /**
     * Same pattern as hasMeters, used by METHIST: the asset's hasReadings call decides whether the
     * history action proceeds.
     */
    private int hasReadings() throws MXException,RemoteException 
    {
        WebClientEvent event = sessionContext.getCurrentEvent();
        int retValue;

        try
        {
            AssetRemote asset = (AssetRemote)getMbo();
            asset.hasReadings();
            retValue = 2;
        }
        catch(MXException e)
        {
            Utility.showMessageBox(event, e);
            retValue = 0;
        }

        return(retValue);
    }
    
    public int VIEWWOPM() throws RemoteException, IOException, ServletException
    {
        // Opens the dialog registered as "wopms_byasset" and returns 1.
        RequestHandler.showDialog(sessionContext, "wopms_byasset");
        return 1;    
    }

    /**
     * Throws "access/notauthorized" unless the user's profile grants option DPADETAILS of
     * application DPLDASSET for the current record's siteid.
     */
    public void checkDPAAppsAccess() throws MXException, RemoteException{
            MXSession mxs = sessionContext.getMXSession();
            ProfileRemote profile = mxs.getProfile();
            if(!profile.getAppOptionAuth("DPLDASSET", "DPADETAILS", getString("siteid"))){
             throw new MXApplicationException("access", "notauthorized");
            }

    }
     /**
      * After the authorization check, reads only the first record of the asset's DEPLOYEDASSET
      * set. Based on its assetclass, it sends an execevent wrapping a gotoapp event, with nodeid
      * as uniqueid. Every path returns 1.
      */
     public int viewdetails() throws MXException, RemoteException{
              checkDPAAppsAccess();
              AssetRemote objectmod = (AssetRemote)getMbo();                             
              DeployedAssetSetRemote deployedAssetSet = (DeployedAssetSetRemote)objectmod.getMboSet("DEPLOYEDASSET");
              if(!deployedAssetSet.isEmpty()){
                                    DeployedAssetRemote deployedAsset = (DeployedAssetRemote)deployedAssetSet.getMbo(0);
                                   String assetclass = deployedAsset.getString("assetclass");
                                   int iNodeID = deployedAsset.getInt("nodeid");
                                   String sNodeID = new Integer(iNodeID).toString();
                                    // The three branches compare the same value against different
                                    // literals, so at most one of them fires. An asset class
                                    // outside COMPUTER, NETPRINTER and NETDEVICE sends nothing.
                                    if (assetclass.equals("COMPUTER")) {
                                            WebClientEvent e = new WebClientEvent("gotoapp", null, "dpldasset", sessionContext);
                                            e.addParameter("uniqueid", sNodeID);
                                            WebClientEvent se = new WebClientEvent("execevent", sessionContext.getCurrentAppId(), e, sessionContext);                                            
                                            // Sets the app flag "returninputR/O" to "true" before
                                            // the navigation event is sent.
                                            app.put("returninputR/O", "true");
                                            Utility.sendEvent(se);

                                    } 
                                      if (assetclass.equals("NETPRINTER")) {
                                               WebClientEvent e = new WebClientEvent("gotoapp", null, "npasset", sessionContext);
                                               e.addParameter("uniqueid", sNodeID);
                                               WebClientEvent se = new WebClientEvent("execevent", sessionContext.getCurrentAppId(), e, sessionContext);                                               
                                               app.put("returninputR/O", "true");
                                               Utility.sendEvent(se);

                                      } 
                                    if (assetclass.equals("NETDEVICE")){
                                             WebClientEvent e = new WebClientEvent("gotoapp", null, "ndasset", sessionContext);
                                             e.addParameter("uniqueid", sNodeID);
                                             WebClientEvent se = new WebClientEvent("execevent", sessionContext.getCurrentAppId(), e, sessionContext);                                             
                                              app.put("returninputR/O", "true");
                                             Utility.sendEvent(se);   

                                    }

              }else{
                  // With no deployed-asset record, the user gets the asset/deployedAssetNotFound
                  // message and no navigation happens.
                  Utility.showMessageBox(sessionContext.getCurrentEvent(), "asset", "deployedAssetNotFound", null);
              }
                   return 1;

     }

public int openMaximoDiscovery() throws MXException, RemoteException{
        sessionContext.getCurrentEvent().getRow();
        AssetRemote objectmod = (AssetRemote)getMbo();
        return 1;
}

public int ZEROYTD() throws MXException,RemoteException{
    WebClientEvent event = clientSession.getCurrentEvent();
    int msgRet= event.getMessageReturn();
    // Off the list tab, the action returns 2 and shows no prompt.
    if(app.onListTab())
    {
            // A negative message return means this is the first pass, before any prompt has been
            // answered.
            if(msgRet<0)
            {
				    int count = app.getResultsBean().count();
                                    
                                    Vector thisSet = app.getResultsBean().getSelection();
				    // With an empty selection, a yes/no/cancel confirmation is thrown that shows
				    // the result count. For example, with 40 results and nothing selected, the
				    // message gets "40" as its parameter. With a selection, the method returns 2
				    // and no prompt is shown.
				    if(thisSet.size()<=0)
				    throw new MXApplicationYesNoCancelException("ConfirmListActionId","jspmessages", "ConfirmListAction", new String[]{Integer.toString(count)});

                            return 2;
            }
            else if(msgRet == 2){ 
                return 2;
            }else{
                return 1;
            }
    }
    return 2;

}

   /**
    * Skips the framework setValue when the stored data already compares equal to the new string,
    * so writing an unchanged value does nothing.
    */
   public void setValue(int nRow, String attribute, String value, long accessModifier)
           throws MXException
   {
       try
       {
           MboRemote mbo = mboSetRemote.getMbo(nRow);
           if (mbo.getMboValueData(attribute).getData().compareTo(value) == 0)
           {
               return;
           }
           super.setValue(nRow, attribute, value, accessModifier);
       }
       catch (RemoteException e)
       {
           // A RemoteException from the row lookup or the set is passed to handleRemoteException
           // and not thrown to the caller.
           handleRemoteException(e);
       }

   }

}
