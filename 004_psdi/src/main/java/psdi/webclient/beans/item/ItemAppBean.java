/*
 * Application bean for the item screen, whose upper-case methods answer named events. ADDITEMS,
 * CONVERSION and COPYIAS save pending changes and, except CONVERSION, then ask the item whether a
 * kit change is allowed. An MXException there is shown in a message box and the method returns 0
 * instead of 2. ITEMORG, TOOLCHARGE, CAPCSTADG and STATUS refuse by throwing while the item is
 * unsaved or obsolete. initialize narrows quick find to item types, initializeApp hides obsolete
 * items from the first results list, and INSERT defaults the type of a new item.
 */
package psdi.webclient.beans.item;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;

import psdi.app.item.ItemRemote;
import psdi.app.item.ToolItemSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class ItemAppBean extends AppBean
{
    public ItemAppBean()
    {
    	
    }
	
	public int ADDITEMS() throws RemoteException, IOException, ServletException
	{
		// 2 is returned when everything succeeds, 0 after an error has been shown to the user.
		int retValue = 2;
        
        try
        {
			ItemRemote item = ( ItemRemote )getMbo();
            if (item != null)
            {
    			save();	// Save all updated MBO's
    			// Runs after the save so the kit check sees the stored item; its MXException is
    			// reported the same way as a save error.
    			item.canAddKitToStore();
            }
        }
		catch ( MXException mxe )
        {
			Utility.showMessageBox( sessionContext.getCurrentEvent(), mxe );
            retValue = 0;			
        }
        
        return(retValue);
    }
    
	public int CONVERSION() throws RemoteException, IOException, ServletException
	{
		int retValue = 2;
        
        try
        {
			ItemRemote item = ( ItemRemote )getMbo();
            // With no current item nothing is saved and 2 is still returned.
            if (item != null)
			{
    			save();	// Save all updated MBO's
            }
        }
		catch ( MXException mxe )
        {
			Utility.showMessageBox( sessionContext.getCurrentEvent(), mxe );
            retValue = 0;			
        }
        
        return(retValue);
    }

	public void ADDTOOLS() throws RemoteException, IOException, ServletException
    {
		// Reuses the kit check of ADDITEMS; its result code is dropped because this handler
		// returns nothing.
		ADDITEMS();
    }

    public int COPYIAS() throws RemoteException, IOException, ServletException
	{
		int retValue = 2;
        
        try
        {
			save();	// Save all updated MBO's
			ItemRemote item = ( ItemRemote )getMbo();
			// Saving first lets this check judge the stored kit structure.
			item.canModifyKitStructure();
        }
		catch ( MXException mxe )
        {
			Utility.showMessageBox( sessionContext.getCurrentEvent(), mxe );
            retValue = 0;			
        }
        
        return(retValue);
    }

	// the item must be saved before continuing
	public int ITEMORG() throws RemoteException, MXApplicationException, MXException
	{
		// The application error stops the event for a record never saved; saved items return 2.
		if ( getMbo().toBeAdded() )
			throw new MXApplicationException("inventory", "savecontinue");
		else
			return 2;
	}
	
	// the item must be saved before continuing
	public int TOOLCHARGE() throws RemoteException, MXApplicationException, MXException
	{
		if ( getMbo().toBeAdded() )
			throw new MXApplicationException("inventory", "savecontinue");
		else
			return 2;
	}
	
	public int STATUS() throws RemoteException, MXApplicationException, MXException
	{
		// The displayed status is translated to its internal ITEMSTATUS value, so the check holds
		// whatever label the synonym domain uses.
		String status = ((Mbo)getMbo()).getTranslator().toInternalString("ITEMSTATUS",getString("status"));
		if( status.equals("OBSOLETE") )
			throw new MXApplicationException("jspmessages", "closestatus");
		else
			return 2;
	}

    // restricts the quick find set to item types, unless it is a tool item set
	public void initialize() throws MXException, RemoteException
	{
		try {
			super.initialize();			
			MboSetRemote itemSet = super.getQuickFindRemote();
			if( !(itemSet instanceof ToolItemSetRemote))
			{
				// The relationship is a SQL where clause that keeps only item types whose ITEMTYPE
				// synonym maps to the internal value ITEM.
				itemSet.setRelationship("itemtype in (select value from synonymdomain where domainid='ITEMTYPE' and maxvalue = 'ITEM')");
			}
		}
		catch ( MXException e )
		{
			// Errors from super.initialize or setRelationship are shown to the user, not rethrown.
			Utility.showMessageBox( sessionContext.getCurrentEvent(), e );
		}		
	}
	
	/**
	 *  Unless in app link mode, the results query initially
	 *  excludes obsolete items.
	 */ 
	public void initializeApp() throws MXException, RemoteException
	{		
		if (!app.inAppLinkMode() )
		{
			DataBean resultsBean = app.getResultsBean();
			MboSetRemote set  = resultsBean.getMboSet();
			
			// The first result row is used only to reach a translator; if the set is empty the
			// query stays unfiltered.
			Mbo mbo = ( Mbo )set.getMbo( 0 );
			if ( mbo != null )
			{
				// Builds a QBE such as "!=OBSOLETE" from the default external value of the
				// internal OBSOLETE status, so it matches the label stored in the data.
				String status = "!=" + 
				  mbo.getTranslator().toExternalDefaultValue( 
                    "ITEMSTATUS", "OBSOLETE", null, null );
				resultsBean.setQbe( "status", status );
				// reset re-runs the results query with the new QBE.
				resultsBean.reset();
			}

		}

		// Called last, after the results filter is in place.
		super.initializeApp();
	}

	// make sure the item has been saved first before continuing
	public int CAPCSTADG() throws RemoteException, MXApplicationException, MXException
	{
		if ( getMbo().toBeAdded() )
			throw new MXApplicationException("inventory", "savecontinue");
		else
			return 2;
    }
	
	/**
	 * Defaults the ITEMTYPE field of a new item to ITEM when it is empty.
	 */ 
	public int INSERT() throws MXException, RemoteException
	{		
		int returnInt = super.INSERT();
		MboRemote mbo = getMbo();
		if (mbo != null)
		{
			if(mbo instanceof ItemRemote)
			{
				// Fills the default external value for internal ITEM only when itemtype is empty;
				// NOACCESSCHECK sets it without a field access check.
				if (mbo.isNull("itemtype"))
					mbo.setValue("ITEMTYPE", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMTYPE", "ITEM", mbo), MboConstants.NOACCESSCHECK);
			}
		}
		return returnInt;
	}	

}
