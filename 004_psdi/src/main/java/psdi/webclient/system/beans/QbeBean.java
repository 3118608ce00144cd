/*
 * Drives the query-by-example dialog in two phases. An action method such as qbeclear,
 * clearqryandfld, clearfield or restoredefaultqry adjusts the results bean (or the app bean when
 * there is none) and records a pending action in currentAction, and execute later dispatches to
 * the matching Exec method. Each Exec method runs as a long-operation query, registers the results
 * set for cancellation, applies its timeout, copies this bean's QBE attributes onto the results
 * and resets them. Before a revise action the query name and QBE attributes are snapshotted so
 * qbecancel can restore them, and every completed Exec clears that snapshot.
 */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class QbeBean extends DataBean
{
	boolean cleared = false;
	/**
	 * Pending action chosen by the last action method; execute reads it, and within this class
	 * only qbecancel sets it back to the default.
	 */
	int currentAction = CURRENT_ACTION_DEFAULT;
	protected static final int CURRENT_ACTION_DEFAULT = 0;
	private static final int CURRENT_ACTION_CLEARQRYANDFLD =1;
	private static final int CURRENT_ACTION_CLEARFIELD =2;
	private static final int CURRENT_ACTION_QBECLEAR =3;
	private static final int CURRENT_ACTION_RESTOREDEFAULTQRY = 4;
	// qbe attributes saved before a revise action, restored on cancel
	protected Hashtable<String,String> qbeAttributesBeforeReviseAction = null;
	
	public QbeBean() { }

    @Override
    public MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
	// The parent must be an AppBean, and its quick find set is the set this dialog edits; without
	// a parent there is no set.
	if(super.parent != null)
	{
	    return ((AppBean)super.parent).getQuickFindRemote();
	}

	return null;
    }
    
    public int qbecancel() throws MXException, RemoteException
    {
        	DataBean results = app.getResultsBean();
        	if(results == null)
        	{
        		results = app.getAppBean();
        	}
        	// restore the query name from before the revise action
        	String oldQueryName = this.getQueryNameBeforeReviseAction();
        	// An empty name means no snapshot: this bean's own snapshot is used first, then the
        	// results bean's.
        	if (oldQueryName.equals(""))
        	{
        		oldQueryName = results.getQueryNameBeforeReviseAction();
        	}
        	if (!oldQueryName.equals(""))
        	{
        		results.setCurrentQueryName(oldQueryName);
        	}
        	// ensure the default action is executed after qbecancel
        	setCurrentAction(CURRENT_ACTION_DEFAULT);
        	// The attribute snapshot is applied once and then dropped, so a second cancel does not
        	// apply it again.
        	try
        	{
        		// restore initial qbe attributes upon qbecancel
        		if (getQbeAttributesBeforeReviseAction() != null)
        		{
        			results.setQbeAttributes(getQbeAttributesBeforeReviseAction());
        			qbeAttributesBeforeReviseAction = null;
        			results.saveCurrentQbeSettings(true);
        		}
        	}
        	catch(MXException mxex)
        	{
        			// An MXException from the restore is caught and not rethrown, so the dialog
        			// close below is still sent.
        			if(mxex.getErrorKey().equalsIgnoreCase("noquery"))
        			{
        			} 			
        	}
        	if (results instanceof ResultsBean)
        	{
        		((ResultsBean)results).setResetFromQbeclearInit(false);
        	}
        	WebClientRuntime.sendEvent(clientSession, "searchmore","dialogclose", null);
        	return 1;
    }

    @Override
    public int execute()
        throws MXException, RemoteException
    {
    	// Example: after clearfield the pending action is 2, so clearfieldExec runs; 0 or any
    	// unknown value runs defaultExec.
    	int executeAction = getCurrentAction();
    	switch(executeAction)
    	{       	
	    	case CURRENT_ACTION_CLEARQRYANDFLD:  
	    		clearqryandfldExec();
	    		break;
	    	case CURRENT_ACTION_CLEARFIELD:
	    		clearfieldExec();
	    		break;
	    	case CURRENT_ACTION_QBECLEAR:
	    		qbeclearExec();
	    		break;
	    	case CURRENT_ACTION_RESTOREDEFAULTQRY:
	    		restoredefaultqryExec();
	    		break;
	    	default:
	    		defaultExec();
	    }
    	return 1;
    }

    public int defaultExec()
        throws MXException, RemoteException
    {
    	//check if we should actually do the long operation or just return....
    	if (clientSession.hasLongOpCompleted() ||  
    			(!clientSession.runLongOpQuery(this, "defaultExec", false, "")))
    	{
    		//cancel has been clicked or it is not a long operation, do nothing
    		return 1;
    	}
        DataBean results = null;
        // The results bean comes from the parent AppBean, and the parent itself is used when that
        // bean is null.
        if(parent != null)
        {
            results = ((AppBean)super.parent).getResultsBean();
        }

        if(results == null)
            results = super.parent;

    MboSetRemote rmboset = results.getMboSet();
    // The set and bean are registered before any query is issued, so a running query can be
    // cancelled.
    app.setQueryCancelMboset(rmboset);
	app.setQueryCancelResultsBean(results);
	String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
	// The timeout comes from webclient.ResultSetQueryTimeout; a missing or non-numeric value makes
	// the Integer constructor throw NumberFormatException.
	rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));

	if (results instanceof ResultsBean)
	{
		((ResultsBean)results).setResetFromQbeclearInit(false);
	}

	((AppBean)super.parent).setFilterCleared();
        results.resetQbe();
        String queryname = results.getCurrentQueryName();

	String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
        // Example: a name equal to the localized all records text queries every record, any other
        // non-empty name runs that saved query, and an empty name runs neither and leaves only the
        // reset QBE.
        if(queryname.equals(allrecord))
            results.queryAllRecs();
        else if(!queryname.equals("") && !queryname.equals(allrecord))
            results.useQuery(queryname);
  
	// The dialog's QBE values are copied to the results and saved, and then the revise snapshot is
	// cleared because the revision is now committed.
	results.setQbeAttributes(getQbeAttributes());
	results.saveCurrentQbeSettings(true);

    results.setQueryNameBeforeReviseAction("");
    qbeAttributesBeforeReviseAction = null;
    
    results.reset();
		WebClientSession.checkResults(results, clientSession, app);
        return 1;
    }

    public int qbeclear()
        throws MXException, RemoteException
    {
	DataBean results = app.getResultsBean();
	AppBean appBean = (AppBean)app.getAppBean();
        if(results == null)
            results = appBean;
	if(results instanceof ResultsBean)
	{
	    ((ResultsBean)results).setResetFromQbeclearInit(true);
	}
    // Name and attributes are snapshotted before anything is cleared, so qbecancel can undo the
    // clear.
    results.setQueryNameBeforeReviseAction(results.getCurrentQueryName());
    setQbeAttributesBeforeReviseAction(getQbeAttributes());
        results.resetQbe();
        // The user where is cleared and refreshQbe is flagged before the results and app beans are
        // reinitialized; this dialog's QBE is then reset and refilled from the results.
        results.setUserWhere("");
		results.refreshQbe  = true;
        	results.initialize();
        appBean.initializeApp();
        appBean.initialize();
        resetQbe();
        setQbeAttributes(results.getQbeAttributes());
        // The shown query name becomes the user default's CLAUSENAME, or empty when there is no
        // default; the query itself runs only in qbeclearExec.
        Map query = app.getUserDefaultQuery();
        if(query != null)
            results.setCurrentQueryName((String)query.get("CLAUSENAME"));
        else
            results.setCurrentQueryName("");
		// Only the pending action is recorded here; execute carries it out.
		setCurrentAction(CURRENT_ACTION_QBECLEAR);
        return 1;
    }
    public int qbeclearExec()
            throws MXException, RemoteException
    {
    	//check if we should actually do the long operation or just return....
    	if (clientSession.hasLongOpCompleted() || 
    			(!clientSession.runLongOpQuery(this, "qbeclearExec", false, "")))
    	{
    		//cancel has been clicked or it is not a long operation, do nothing
    		return 1;
    	}

	DataBean results = app.getResultsBean();
	AppBean appBean = (AppBean)app.getAppBean();
    if(results == null)
    {
	    results = app.getAppBean();
	}
	if(results instanceof ResultsBean)
	{
		((ResultsBean)results).setResetFromQbeclearInit(false);
	}
	MboSetRemote rmboset = results.getMboSet();
	app.setQueryCancelMboset(rmboset);
	app.setQueryCancelResultsBean(results);
	String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
	rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));
	((AppBean)super.parent).setFilterCleared(); 
    results.resetQbe();

	// Without a user default query no saved query is applied, and the results keep only the
	// cleared QBE.
	Map query = app.getUserDefaultQuery();
    if(query != null)
    {
        results.useQuery((String)query.get("CLAUSENAME"));
    }

    results.setQbeAttributes(getQbeAttributes());
    results.saveCurrentQbeSettings(true);
    results.reset();

    results.setQueryNameBeforeReviseAction("");
    qbeAttributesBeforeReviseAction = null;
    
		WebClientSession.checkResults(results, clientSession, app);
    return 1;
  }
     /**
      * Takes the same steps as qbeclearExec under its own long-op method name; execute's switch
      * never dispatches to it.
      */
     public int qbeclearClassificationExec()
                throws MXException, RemoteException
    {
    	//check if we should actually do the long operation or just return....
    	if (clientSession.hasLongOpCompleted() || 
    			(!clientSession.runLongOpQuery(this, "qbeclearClassificationExec", false, "")))
    	{
    		//cancel has been clicked or it is not a long operation, do nothing
    		return 1;
    	}

	DataBean results = app.getResultsBean();
	AppBean appBean = (AppBean)app.getAppBean();
    if(results == null)
    {
	    results = app.getAppBean();
	}
	if(results instanceof ResultsBean)
	{
		((ResultsBean)results).setResetFromQbeclearInit(false);
	}
	MboSetRemote rmboset = results.getMboSet();
	app.setQueryCancelMboset(rmboset);
	app.setQueryCancelResultsBean(results);
	String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
	rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));
	((AppBean)super.parent).setFilterCleared(); 
    results.resetQbe();

	Map query = app.getUserDefaultQuery();
    if(query != null)
    {
        results.useQuery((String)query.get("CLAUSENAME"));
    }

    results.setQbeAttributes(getQbeAttributes());
    results.saveCurrentQbeSettings(true);
    results.reset();

    results.setQueryNameBeforeReviseAction("");
    qbeAttributesBeforeReviseAction = null;

		WebClientSession.checkResults(results, clientSession, app);
    return 1;
  }
    
    /**
     * Empty override, so closing this bean skips the base class close work.
     */
    @Override
	public synchronized void close()
    {
    }

    @Override
	protected void initialize() throws MXException, RemoteException
    {
        // QBE is reset first, so the site setting, defaults, user where and app where below start
        // from a clean state.
        resetQbe();
        DataBean results = app.getResultsBean();
        if(results == null)
            results = app.getAppBean();
        if(mboSetRemote != null)
        {
            mboSetRemote.setQueryBySiteQbe();
            setQbeDefaults();
            if(!WebClientRuntime.isNull(userWhereClause))
                mboSetRemote.setUserWhere(userWhereClause);
            // The app where prefers the results bean's value and falls back to this bean's own
            // appWhere; an empty value is never applied.
            String appWhere = results.getAppWhere();
            if(WebClientRuntime.isNull(appWhere))
                appWhere = super.appWhere;
            if(!WebClientRuntime.isNull(appWhere))
                mboSetRemote.setAppWhere(appWhere);
        }
        // The dialog opens with the results' QBE values, and those values plus the current query
        // name become the snapshot that qbecancel restores.
        setQbeAttributes(results.getQbeAttributes());
        setQueryNameBeforeReviseAction(results.getCurrentQueryName());
        setQbeAttributesBeforeReviseAction(getQbeAttributes());
        reset();
    }

    /**
     * Empty override, so structure change notices do nothing in this bean.
     */
    @Override
	public synchronized void structureChangedEvent(DataBean speaker)
    {
    }

    public int clearqryandfld()
    throws MXException, RemoteException
    {
    	DataBean results = app.getResultsBean();
    	if(results == null)
    		results = app.getAppBean();
    	String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
        results.setQueryNameBeforeReviseAction(results.getCurrentQueryName());
        setQbeAttributesBeforeReviseAction(getQbeAttributes());
    	results.setUserWhere("");
    	// The results switch to the localized all records name, so clearqryandfldExec queries
    	// every record. The attribute snapshot is taken before clearQbeAttributes because an empty
    	// set would not replace an older snapshot.
    	results.setCurrentQueryName(allrecord);
    	clearQbeAttributes();
    	setCurrentAction(CURRENT_ACTION_CLEARQRYANDFLD);
    	return 1;
    }
    
    public int clearqryandfldExec()
    throws MXException, RemoteException
    {
    	//check if we should actually do the long operation or just return....
    	if (clientSession.hasLongOpCompleted() ||  
    			(!clientSession.runLongOpQuery(this, "clearqryandfldExec", false, "")))
    	{
    		//cancel has been clicked or it is not a long operation, do nothing
    		return 1;
    	}
    	DataBean results = app.getResultsBean();
    	AppBean appBean = (AppBean)app.getAppBean();
    	if(results == null)
    		results = appBean;
    	if (results instanceof ResultsBean )
    		((ResultsBean)results).setResetFromQbeclearInit(false);
    	String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
    	MboSetRemote rmboset = results.getMboSet();
    	app.setQueryCancelMboset(rmboset);
    	app.setQueryCancelResultsBean(results);
    	String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
    	rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));
      	appBean.setFilterCleared(); 
      	results.resetQbe();      	
    	results.setCurrentQueryName(allrecord);
    	results.setUserWhere("");
    	results.refreshQbe  = true;
    	// Always queries all records, whatever saved query was active before.
    	results.queryAllRecs();
      	results.setQbeAttributes(getQbeAttributes());
      	results.saveCurrentQbeSettings(true);
      	
        results.reset();
        results.setQueryNameBeforeReviseAction("");
        qbeAttributesBeforeReviseAction = null;
		WebClientSession.checkResults(results, clientSession, app);
      	return 1;	
    }
    
    public int clearfield()
    throws MXException, RemoteException
    {
    	DataBean results = app.getResultsBean();
    	if(results == null)
    	{
    		results = app.getAppBean();
    	}
    	
        results.setQueryNameBeforeReviseAction(results.getCurrentQueryName());
    	// The query name is kept and only the field values are cleared. The snapshot must come
    	// before clearQbeAttributes, since an emptied table is ignored by
    	// setQbeAttributesBeforeReviseAction.
    	setCurrentAction(CURRENT_ACTION_CLEARFIELD);    	
        setQbeAttributesBeforeReviseAction(getQbeAttributes());
       	clearQbeAttributes();
    	return 1;
    }
    public int clearfieldExec()
    throws MXException, RemoteException
    {
    	//check if we should actually do the long operation or just return....
    	if (clientSession.hasLongOpCompleted() || 
    			(!clientSession.runLongOpQuery(this, "clearfieldExec", false, "")))
    	{
    		//cancel has been clicked or it is not a long operation, do nothing
    		return 1;
    	}
    	DataBean results = app.getResultsBean();
    	AppBean appBean = (AppBean)app.getAppBean();
    	if(results == null)
    		results = app.getAppBean();
    	if (results instanceof ResultsBean )
    		((ResultsBean)results).setResetFromQbeclearInit(false);

    	MboSetRemote rmboset = results.getMboSet();
         // register the mboset and results bean so that the query can be cancelled
    	app.setQueryCancelMboset(rmboset);
    	app.setQueryCancelResultsBean(results);
    	String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
    	rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));
      	appBean.setFilterCleared(); 
      	// The name is read before either QBE is reset, and this bean's own QBE is reset too, so
      	// the named query reruns with blank fields.
      	String queryname = results.getCurrentQueryName();
    	String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
      	results.resetQbe();
      	results.refreshQbe = true;
      	resetQbe();
      	
      	if(queryname.equals(allrecord))
    		results.queryAllRecs();
    	else if(!queryname.equals("") && !queryname.equals(allrecord))
    	{
    		results.useQuery(queryname);
    	}
      	results.setQbeAttributes(getQbeAttributes()); 
      	results.saveCurrentQbeSettings(true);
   
        results.reset();
        results.setQueryNameBeforeReviseAction("");
        qbeAttributesBeforeReviseAction = null;
		WebClientSession.checkResults(results, clientSession, app);
      	return 1;
    }

    public int restoredefaultqry()
    throws MXException, RemoteException
    {
    	
    	DataBean results = app.getResultsBean();
    	if(results == null)
    		results = app.getAppBean();
    	String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
    	
        // remember only the query name
        results.setQueryNameBeforeReviseAction(results.getCurrentQueryName());
    	// Only the name is changed here: the user default's CLAUSENAME when one exists, otherwise
    	// the all records text, which restoredefaultqryExec turns into a query of every record.
    	Map query = app.getUserDefaultQuery();
        if(query != null)
        {
        	results.setCurrentQueryName((String)query.get("CLAUSENAME"));
        } else
        {
	        results.setCurrentQueryName(allrecord);
        }
    	setCurrentAction(CURRENT_ACTION_RESTOREDEFAULTQRY);
    	return 1;
    }
    public int restoredefaultqryExec()
    throws MXException, RemoteException
    {
    	//check if we should actually do the long operation or just return....
    	if (clientSession.hasLongOpCompleted() || 
    			(!clientSession.runLongOpQuery(this, "restoredefaultqryExec", false, "")))
    	{
    		//cancel has been clicked or it is not a long operation, do nothing
    		return 1;
    	}
    	DataBean results = app.getResultsBean();
    	AppBean appBean = (AppBean)app.getAppBean();
    	if(results == null)
    		results = app.getAppBean();
    	String allrecord = clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
    	if (results instanceof ResultsBean )
    		((ResultsBean)results).setResetFromQbeclearInit(false);
    	MboSetRemote rmboset = results.getMboSet();
    	app.setQueryCancelMboset(rmboset);
    	app.setQueryCancelResultsBean(results);
    	String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
    	rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));
      	// Unlike the other Exec methods, this one never calls resetQbe on the results, so their
      	// QBE values stay until the dialog's attributes are copied over.
      	appBean.setFilterCleared();
      	String queryname = "";
    	queryname = results.getCurrentQueryName();
    	
    	if(queryname.equals(allrecord))
    		results.queryAllRecs();
    	else if(!queryname.equals("") && !queryname.equals(allrecord))
    		results.useQuery(queryname);
    	
    	results.setQbeAttributes(getQbeAttributes()); 
    	results.saveCurrentQbeSettings(true);
      	
        results.reset();
        results.setQueryNameBeforeReviseAction("");
        qbeAttributesBeforeReviseAction = null;
		WebClientSession.checkResults(results, clientSession, app);
      	return 1;    	
    }
    public int getCurrentAction()
    {
    	return currentAction;
    }

    protected synchronized void setCurrentAction(int action)
    {    
        currentAction = action;    
    }

    public Hashtable getQbeAttributesBeforeReviseAction()
    {
        return qbeAttributesBeforeReviseAction;
    }

    /**
     * A copy is stored, so later changes to the passed table do not alter the snapshot.
     */
    protected synchronized void setQbeAttributesBeforeReviseAction(Hashtable oldQbeAttributes)
    {
    	// an empty or missing set keeps the previously saved attributes
    	if(oldQbeAttributes != null && !oldQbeAttributes.isEmpty())
    		qbeAttributesBeforeReviseAction = new Hashtable<>(oldQbeAttributes);
    }
	@Override
	public int cancelDialog() throws MXException, RemoteException {
		// Cancelling the dialog runs the full qbecancel restore and close.
		return qbecancel();		
	}
}
