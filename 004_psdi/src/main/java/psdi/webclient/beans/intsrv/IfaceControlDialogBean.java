/*
 * Dialog bean for interface controls. Each add*control handler passes a fixed type code to
 * addcontrol, which checks INSERT access on the current record, inserts a new row, stamps it with
 * that type and queues an event named after the lower-cased type plus "detail" to open the
 * matching detail dialog. properties routes an existing row the same way. cancelDialog discards a
 * new, unsaved row before closing.
 */
package psdi.webclient.beans.intsrv;

import java.rmi.RemoteException;

import psdi.iface.app.control.MaxIfaceControlRemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class IfaceControlDialogBean extends DataBean
{
	public int properties() 
	{
		try 
		{
			// The event carries the clicked row; making it current lets getMbo read that row's
			// controltype.
			WebClientEvent event = clientSession.getCurrentEvent();
			int row = event.getRow();
			setCurrentRow( row );
      String type = getMbo().getString("controltype");
      // controltype holds the displayed value; translating it through the CONTROLTYPE domain gives
      // the internal code, so VALUE builds the event name "valuedetail".
      String controlType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("CONTROLTYPE", type);      
			clientSession.queueEvent( new WebClientEvent( (controlType.toLowerCase() + "detail"), event.getTargetId(), "", clientSession ) );		  
		} 
		catch ( Exception ex ) 
		{
			// Any failure is only printed; the method still returns 1.
			ex.printStackTrace();
		}	  
		return 1;
	}

    public int addvalcontrol() throws MXException, RemoteException
	{
		return( addcontrol( "VALUE" ) );
	}
    
    public int addboolcontrol() throws MXException, RemoteException
	{
		return( addcontrol( "BOOLEAN" ) );
	}
    
    public int addlistcontrol() throws MXException, RemoteException
	{
		return( addcontrol( "LIST" ) );
	}
    
    public int addxrefcontrol() throws MXException, RemoteException
	{
		return( addcontrol( "CROSSREFERENCE" ) );
	}
 
    
    public int addcontrol( String controltype ) throws MXException, RemoteException
	{		
		WebClientEvent event = clientSession.getCurrentEvent();
		MboRemote mbo = getMbo();
		if( mbo != null )
		{
			// Checked only when a current record exists; an empty set goes straight to insert.
			mbo.sigOptionAccessAuthorized( "INSERT" );
		}
		insert();	
		( (MaxIfaceControlRemote )getMbo()).setControlType( controltype );
		clientSession.queueEvent( new WebClientEvent( ( controltype.toLowerCase() + "detail"), event.getTargetId(), "", clientSession ) );
		return 1;
	}
	
	public int selectControlDialog() throws MXException, RemoteException
	{
		return 1;
	}	
	
	public int cancelDialog() throws MXException, RemoteException
	{
		// Only a row that was inserted and never saved is removed, and reset re-reads the set
		// afterwards; existing records are left as they are.
		if ( getMbo().toBeAdded() )
		{
            deleteAndRemove();
            reset();
		}	
		return super.cancelDialog();
	}

	/**
	 * Replaces the default insert so the new row goes in at the bean's startrow.
	 */
	public synchronized void insert() throws MXException, RemoteException 
    {
      insert( startrow );
    }
}
