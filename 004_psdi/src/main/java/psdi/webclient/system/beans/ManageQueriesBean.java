/*
 * Lists the current user's saved queries for this app and runs a picked row's clause as a stored
 * query on the results bean, or on the app bean when there is no results bean. Clauses are
 * validated on save and on row validation. After a save the app's query map is refreshed, and the
 * current query name is cleared if that query is no longer in it.
 */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.app.signature.QuerySetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ManageQueriesBean extends DataBean
{

    public ManageQueriesBean()
    {
    }

    @Override
	public MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
    	  // The base set is cast to QuerySetRemote and narrowed to the user's queries for this app
    	  // id.
    	  MboSetRemote queries = super.getMboSetRemote();
          ((QuerySetRemote)queries).getQueriesForUser(app.getId());
          return queries;
    }
    
    @Override
	public int selectrecord()
        throws MXException, RemoteException
    {
    	WebClientEvent event = clientSession.getCurrentEvent();
        int row = getRowIndexFromEvent(event);
        DataBean results = app.getResultsBean();
        if(results == null)
            results = app.getAppBean();
        String clauseName = getMbo(row).getString("clausename");
        // A blank clause name skips the query, but the dialog still closes.
        if(!WebClientRuntime.isNull(clauseName))
            results.useStoredQuery(clauseName);
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        return 1;
    }
    
    @Override
	public void save()
        throws MXException
    {
    	try {
			validateClause();
		} catch (RemoteException e1) {
			handleRemoteException(e1);
		}
        super.save();
        app.refreshQueryMap();
        String queryName = app.getAppBean().getCurrentQueryName(); 
        // The built-in all records and all bookmarks names are kept without a map lookup; any
        // other name missing from the query map is cleared.
        if(clientSession.getMessage("jspmessages", "ALL_RECORDS").equals(queryName) || clientSession.getMessage("jspmessages", "ALL_BOOKMARKS").equals(queryName))
            return;
        Map queryMap = app.getAppQueryOptions();
        if(!queryMap.containsKey(queryName))
        {
            app.getAppBean().setCurrentQueryName("");
            return;
        }
    }
    
    @Override
	protected void validateRow()
        throws MXException, RemoteException
    {
        // The clause is checked before the base row checks, so an invalid clause fails first.
        validateClause();
        super.validateRow();
    }
}
