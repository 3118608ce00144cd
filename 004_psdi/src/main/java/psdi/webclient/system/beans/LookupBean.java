/*
 * Backs a lookup dialog that hands a chosen value back to the parent data bean. Its record set
 * comes from the creating event's value when that value is a record set (smart fill), from the
 * base class when an mbo name or relationship is set, and otherwise from the parent's lookup set.
 * Selecting a row, continuing or executing passes a value to the parent's returnLookupValue. The
 * usingSmartFill flag, set while the set is fetched, decides what continue and cancel do.
 */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class LookupBean extends DataBean
{

	/**
	 * Set only when getMboSetRemote takes its set from the creating event; lucontinue and
	 * cancelDialog read it.
	 */
	boolean usingSmartFill = false;
	
	public LookupBean() { }

    @Override
	public int execute() throws MXException, RemoteException
    {
        // The parent's result is returned only when the set has records; an empty set returns 1
        // without calling the parent.
        if(getMboSet() != null && !mboSetRemote.isEmpty())
            return parent.returnLookupValue(getMboSet());
        else
            return 1;
    }
    
    @Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSetRemote = null;
                
        // Smart fill case: the event already carries the candidate set, so it is used as is and
        // its data is always fetched.
        if(creatingEvent != null && creatingEvent.getValue() instanceof MboSetRemote)
        {
            usingSmartFill = true;
            mboSetRemote = (MboSetRemote) creatingEvent.getValue();
            
            setTableFlag(32L, true);
            setTableFlag(256L, true);
            
            // always fetch data in this case
            fetchData = true;
        }
        else
        {
            // when properties like mbo name or relationship are used
            
            if(mboName != null || parentRelationship != null)
                return super.getMboSetRemote();

            // if mboset is null then try to receive it from
            // the parent bean
            
            if(mboSetRemote == null && parent != null)
            {
                // An MXException passes through unchanged and a RemoteException is wrapped as a
                // system error; any other throwable is printed and the method goes on to return
                // null.
                try
                {
                    mboSetRemote = parent.getRemoteForLookup();
                }
                catch(MXException mxe)
                {
                    throw mxe;
            	} 
            	catch(RemoteException ex)
            	{
                    throw new MXSystemException("system", "remoteexception", ex);
                }
            	catch (Throwable t)
            	{
            		t.printStackTrace();
            	}
            }
        }
        
        return mboSetRemote;
    }

    @Override
	public int selectrecord()
        throws MXException
    {
    	WebClientEvent event = clientSession.getCurrentEvent();
        int row = getRowIndexFromEvent(event);
        try
        {
            // The record at the clicked row goes to the parent first, and only then is the dialog
            // close sent for the current page.
            super.parent.returnLookupValue(getMbo(row));
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        }
        catch(RemoteException remoteexception)
        {
            throw new MXSystemException("system", "remoteexception", remoteexception);
        }
        return 1;
    }

    @Override
	protected void initialize()
        throws MXException, RemoteException
    {
        super.setApp(app.getId());
        super.initialize();
    }
    
    public int lucontinue()
        throws MXException
    {
    	if(usingSmartFill)
    	{
    		// In smart fill mode the parent's own smart fill value is returned rather than a
    		// selected row.
    		parent.returnLookupValue(parent.getSmartFillValue());
    	}
    	WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
      	return 1;    
    }
    
    @Override
	public int cancelDialog() throws MXException {
    	if (usingSmartFill) {
           // Records smartfillreturn as true on the previous page; outside smart fill a cancel
           // records nothing.
           app.getPreviousPage().put("smartfillreturn", "true");
    	}
    	return 1;
    }
    
	public boolean shouldCloseBean()
    {
        try
        {
            // The bean can close unless its set holds unsaved changes; any exception, including
            // one from a null set, also counts as closable.
            return !mboSetRemote.toBeSaved();
        }
        catch(Exception e)
        {
            return true;
        }
    }
    
    @Override
	public void setupBean(WebClientSession wcs) {
    	super.setupBean(wcs);
        if (mboName != null) {
 // handle right-click lookups for smartfill....
        	ControlInstance parentInstance = creatingEvent.getSourceControlInstance();
        	if (parentInstance != null) {
        		// With an mbo name set, the parent becomes the data bean named by the source
        		// control's datasrc property, but only when that property is not empty.
        		String parentDataSrc = parentInstance.getProperty("datasrc");
        		if (!WebClientRuntime.isNull(parentDataSrc))
        			parent = app.getDataBean(parentDataSrc);
        	}
   
        }
    	
    }


}
