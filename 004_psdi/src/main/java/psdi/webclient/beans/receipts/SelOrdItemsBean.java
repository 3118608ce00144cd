/*
 * Bean for receipt selection dialogs. initialize refuses users who may read but not save in the
 * application, or who lack the option for the dialog's id, at the site of the record behind the
 * datasrc. setvalue makes row selection follow the entered value. execute saves and refreshes the
 * parent and the receipt tables, and search saves and refreshes the selection table.
 */
package psdi.webclient.beans.receipts;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SelOrdItemsBean extends DataBean
{
  public SelOrdItemsBean()
  {
  }
  
    public int execute() throws MXException, RemoteException
    {
        // Saving before the structure and child-changed events lets the parent pick up the new
        // receipt rows.
        save();
        structureChangedEvent(parent);
        fireChildChangedEvent();
        DataBean material = app.getDataBean("main_matreceiptstable");
        DataBean services = app.getDataBean("servreceipts_servreceipts_table");
        // Either table may be absent from the current page, so each refresh is guarded.
        if (material != null)
        {
            material.refreshTable();
        }
        if (services != null)
        {
            services.refreshTable();
        }
        sessionContext.queueRefreshEvent(); 

        return(1);
    }
    
	public int search() throws MXException, RemoteException
	{
		save();
		DataBean selord = app.getDataBean("selorditems_selorditems_table");
		selord.refreshTable();
		return(1);
	}

    // Override setValue behavior
    public int setvalue() throws MXException, RemoteException
	{
		WebClientEvent event = sessionContext.getCurrentEvent();
		// The value is read before super.setvalue; an empty value unselects the row and any other
		// value selects it.
		String newValue = (String)event.getValue();
		int retValue = super.setvalue();
		// Selection changes only when the set succeeded and returned 1.
		if (retValue == 1)
        {
            if (Utility.isNull(newValue))
            {
                unselect(currentRow);
            }
            else
            {
                select(currentRow);
            }
        }
    
		return(retValue);
	}

	protected void initialize() throws MXException, RemoteException
	{
		MXSession mxs = sessionContext.getMXSession();
		ProfileRemote profile = mxs.getProfile();
		ControlHandler source = creatingEvent.getSourceControl();

		String datasrc = source.getProperties().getString("datasrc");
		DataBean bean = Utility.getDataBean(sessionContext, datasrc);
		MboRemote mbo = bean.getMbo();
		// An empty datasrc set has no current record, so the set's owner supplies the siteid.
		if (mbo == null)
			mbo = bean.getMboSet().getOwner();

		if (mbo != null)
		{
			String siteid = mbo.getString("siteid");
			// Read access without SAVE at the record's site is refused.
			if (profile.getAppOptionAuth(app.getApp(), "READ", siteid) && !profile.getAppOptionAuth(app.getApp(), "SAVE", siteid))
				throw new MXApplicationException("access", "notauthorized");
      // The itemreturn, selorditem and selordserv dialogs each need their own option at that site;
      // other ids skip this check.
      if( getId().equalsIgnoreCase( "itemreturn" ) && 
          !profile.getAppOptionAuth( app.getApp(), "ITEMRETURN", siteid ) )
          throw new MXApplicationException( "access", "notauthorized" );
      if( getId().equalsIgnoreCase( "selorditem" ) && 
          !profile.getAppOptionAuth( app.getApp(), "SELORDITEM", siteid ) )
          throw new MXApplicationException( "access", "notauthorized" );
      if( getId().equalsIgnoreCase( "selordserv" ) && 
          !profile.getAppOptionAuth( app.getApp(), "SELORDSERV", siteid ) )
          throw new MXApplicationException( "access", "notauthorized" );
}
		// Reached only after every access check has passed.
		super.initialize();
	}
	
}
