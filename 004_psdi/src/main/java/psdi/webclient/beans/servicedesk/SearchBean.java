/*
 * Backs a solution search screen by turning the user's classification path and description into
 * query-by-example filters and a user where clause on a results table bean, then resetting that
 * table and queuing a page refresh. find gathers the filters and resolves the classification path
 * to a class structure id through the asset catalog service. It also builds a description search
 * whose SQL form depends on the database product reported by a connection's metadata. initialize
 * pre-fills the classification from a ticket record, clear resets the filters to active solutions,
 * and the remaining actions switch tabs or open a dialog.
 */
package psdi.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.StringTokenizer;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.solution.virtual.SearchSolutionSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.WebClientEvent;

public class SearchBean extends AppBean {
	
	/**
	 * Oracle Text operator words; a description word matching one, ignoring case, is wrapped in
	 * braces so it is searched as plain text rather than read as an operator.
	 */
	private String[] oracleOpLiteralList = {"and","or","not","equiv","accum","minus","near","NT","BT","BTG","BTP","BTI","fuzzy","HASPATH","INPATH","MDATA","NT","NTG","NTP","NTI","PT","RT","SQE","SYN","TR","TT","WITHIN"};
	
	protected void initialize() throws MXException, RemoteException{
		super.initialize();
		// Runs only when the app bean holds a record based on TICKET.
		if (app.getAppBean().getMbo()!= null && 
		app.getAppBean().getMbo().isBasedOn("TICKET")) 
		{
		    // Pre-fill the classification from the ticket unless the current
		    // application is, or is based on, the View SR application.
		    SqlFormat sqlf = new SqlFormat(app.getAppBean().getMbo().getUserInfo(),"app = :1");
		    sqlf.setObject(1,"MAXAPPS","APP",app.getApp()); 
		    // Looks up the current application's MAXAPPS row to read the application it was
		    // derived from.
		    MboSetRemote mboSet = app.getAppBean().getMbo().getMboSet("$MAXAPP","MAXAPPS",sqlf.format()); 
		    String appName = mboSet.getMbo(0).getString("originalapp"); 
		    if (!appName.equalsIgnoreCase("viewsr") && 
				        !app.getApp().equalsIgnoreCase("viewsr")) {
		        String classstructureid = app.getAppBean().getString("CLASSSTRUCTURE.HIERARCHYPATH");
		        MboSetRemote searchSolution = this.getMboSet();
		        // Adds a search row so that row 0 exists to receive the classification.
		        searchSolution.add();
		        searchSolution.getMbo(0).setValue("classification",classstructureid,NOACCESSCHECK);
				// Both events fire so the screen redraws with the new row and its value.
				this.fireDataChangedEvent();
				this.fireStructureChangedEvent();
	    	}
	    }
	}
	
	public int searchsr() throws MXException, RemoteException{
		// Searches without regard to case; reset re-runs the table query, and the queued refresh
		// lets the page show the new results.
		DataBean tableBean = app.getDataBean("results_showlist");
        tableBean.setQbeCaseSensitive(false);
		tableBean.reset();
		sessionContext.queueRefreshEvent();
		return 1;
	}
	public int clearsr() throws MXException, RemoteException{
		// Saved QBE settings are cleared first so that clearing the filter does not bring them
		// back.
		resultsBean.clearSavedQbeSettings();
		return resultsBean.clearfilter();
	}
	
	public int clear() throws MXException, RemoteException {
		// External value of the internal ACTIVE status; after clearing, the table stays filtered
		// to active solutions, giving for example STATUS "=ACTIVE".
		String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("SOLUTIONSTATUS", "ACTIVE", getMbo());
		setValue("classification","",NOACCESSCHECK);
		setValue("classstructureid","",NOACCESSCHECK);
		setValue("description","",NOACCESSCHECK);
		DataBean tableBean = null;
		// Ticket-based apps show results in the SearchSol table and all others in
		// results_showlist; find makes the same choice but tests the first record instead of the
		// set.
		if (app.getAppBean().getMboSet().isBasedOn("TICKET")) {
			tableBean = app.getDataBean("SearchSol");
		}	
		else {
			tableBean = app.getDataBean("results_showlist");
		}
		tableBean.resetQbe();
		tableBean.setQbe("STATUS","="+status);
		// Solution-based apps also limit the list to self-service solutions.
		if(app.getAppBean().getMbo(0).isBasedOn("SOLUTION")){
			tableBean.setQbe("SELFSERVACCESS","1");
		}
		tableBean.reset();
		//  clear the userwhere
		tableBean.setUserWhere("1=1");
		sessionContext.queueRefreshEvent();
		return 1;
	}
    
	public int selectrecord() throws MXException, RemoteException {
		int ret = super.selectrecord();
		// After the base selection, queues a gototab event that moves the current app to its
		// insert tab.
		sessionContext.queueEvent( new WebClientEvent( "gototab", sessionContext.getCurrentAppId(), "insert", sessionContext ) );
		sessionContext.queueRefreshEvent();
		return ret;		
	}

	public int find() throws MXException, RemoteException {
		DataBean tableBean = null;
		if (app.getAppBean().getMbo(0).isBasedOn("TICKET")) {
			tableBean = app.getDataBean("SearchSol");
		}	
		else {
			tableBean = app.getDataBean("results_showlist");
		}
		String hierarchy = getString("classification");
	    String classstructure = findClassStructureFromHierarchy(hierarchy);
        // The solution and type QBE values are read and then set again, so they are kept alongside
        // the new filters.
        String solution = tableBean.getQbe("solution");
	    String type = tableBean.getQbe("type");
	    String activeSolStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("SOLUTIONSTATUS", "ACTIVE", getMbo());
	    
	    String description = getMbo().getString("description");
	    
	    // Sets or clears the user where clause before the QBE values are applied.
	    addDescriptionSearch(tableBean,description);	    
	    
	    if(app.getAppBean().getMbo(0).isBasedOn("SOLUTION")){
	    	tableBean.setQbe("selfservaccess","1");
	    }
	    // Only active solutions are searched
	    tableBean.setQbe("STATUS","="+activeSolStatus); 
        // Filters by ancestor class structure, so solutions in the chosen class or any class below
        // it match; a blank path gives an empty value, and an unresolved path gives
        // "--NOTFOUND--".
        tableBean.setQbe("CLASSANCESTOR.ANCESTOR",classstructure);
        tableBean.setQbe("solution",solution);
        tableBean.setQbe("type",type);
        // Search regardless of case
        tableBean.setQbeCaseSensitive(false);
		tableBean.reset();
		sessionContext.queueRefreshEvent();
		return 1;
    }

	

    
	/**
	 * Builds the description search as a user where clause that unions solution ids whose long
	 * description matches with ids whose description matches; the match expressions and bound
	 * values depend on the database type, and a null or blank description clears the clause.
	 */
	private void addDescriptionSearch(DataBean tableBean, String description) throws RemoteException,
			MXException {
		// Search the description and the long description text
	    if ((description != null) && (description.trim().length() != 0))
	    {
	    	String ldtext = "";
	    	String desc = "";
	    	String ldValue = "";
	    	String descValue = "";
	    	String getDB = getDBType();
	    	if(getDB=="ORACLE"){
	    		// Rejoins the words with spaces and braces any operator words; for example, "pump
	    		// and valve" becomes " pump  {and}  valve ", and the bound value becomes "  $ pump
	    		// {and}  valve   ".
	    		StringTokenizer  st = new StringTokenizer(description);
	    		String token = "";
	    		StringBuffer sbf = new StringBuffer();
	    		while(st.hasMoreTokens()){
	    			token = st.nextToken();
	    			if(isStrOracleOpLiteral(token)){
	    				sbf.append(" {"+token+"} ");
	    			}
	    			else{
	    				sbf.append(" "+token+" ");
	    			}
	    		}
	    		description = sbf.toString();
	    		// Asterisk wildcards become percent signs.
	    		description = description.replace("*", "%");
	    		ldtext = "contains(ldtext,:1) > 0";
	    		desc = "contains(description,:2) > 0";
	    		ldValue = "  $"+description+"  ";
	    		descValue = "  $"+description+"  ";
	    	}
	    	else if(getDB=="SQLSERVER"){
	    		ldtext = "contains(ldtext,:1)";
	    		desc = "contains(description,:2)";
	    		ldValue = "  $"+description+"  ";
	    		descValue = "  $"+description+"  ";
	    	}
	    	else{
	    		SearchSolutionSetRemote ssSetRemote = (SearchSolutionSetRemote) getMboSet();
	    		// For other databases the set reports whether a text search on LDTEXT is used; if
	    		// not, LIKE patterns are built, so "pump" gives "%pump%" for ldtext and "%PUMP%"
	    		// against the upper-cased description.
	    		String searchType = ssSetRemote.getLDSearchType();
	    		if(searchType.equalsIgnoreCase("LDTEXT")){
			    	ldtext = "contains(ldtext,:1)=1";
			    	desc = "contains(description,:2)=1";
			    	ldValue = "\""+description+"\"";
			    	descValue = "\""+description+"\"";
	    		}
	    		else{
	    			ldtext = "ldtext like :1";
			    	desc = "upper(description) like :2";
			    	ldValue = "%"+description+"%";
			    	descValue = "%"+description.toUpperCase()+"%";
	    		}
	    	}

	    	// :1 binds inside the long description subquery and :2 inside the description query;
	    	// both are bound with the type of the SOLUTION.DESCRIPTION attribute.
	    	SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "(solutionid in (" +
	    			"select solutionid from solution where ( exists "+
		    	"(select ldkey from longdescription where "+
		    	"ldownertable = 'SOLUTION' and solution.solutionid = longdescription.ldkey and  "+ldtext+" ) ) "+
		    	"union all "+
		    	"select solutionid from solution where "+desc+
		    	"))");
	    	sqf.setObject(1, "SOLUTION", "DESCRIPTION", ldValue);
	    	sqf.setObject(2, "SOLUTION", "DESCRIPTION", descValue);
		    	
			    tableBean.setUserWhere(sqf.format());
		    }
	    else 
	    	// No description clear whereclause.
			tableBean.setUserWhere("");
		 	    
    }

	/**
	 * Method to take a classstructure hierarchy and convert it to a
	 * classstructure id. 
	 * If blank we return blank (they may just want a blank class structure).
	 * If no class structure matches, "--NOTFOUND--" is returned.
	 */
	private String findClassStructureFromHierarchy(String hierarchy) throws MXException, RemoteException {
		// A null or blank hierarchy returns "" without calling the service.
		String retValue = "";
		if (hierarchy != null && hierarchy.trim().length() > 0) {
	    	MboRemote classStructMbo = ((AssetCatalogServiceRemote) MXServer
			.getMXServer().lookup("ASSETCATALOG"))
			.getClassStructureFromPath(sessionContext.getMXSession()
					.getUserInfo(), hierarchy);
	    	if (classStructMbo == null) {
	    		retValue = "--NOTFOUND--";
	    	}
	    	else {
	    		retValue = classStructMbo.getString("classstructureid");
	    	}
		}
		return retValue;
	}
	
	public int returnSolution() throws MXException, RemoteException {
		DataBean tableBean = app.getDataBean("results_showlist");
		// Clears the TICKETUID filter, saves and restores the QBE settings, re-runs the query and
		// queues a move back to the list tab.
		tableBean.setQbe("TICKETUID","");
		tableBean.saveCurrentQbeSettings(true);
		tableBean.restoreSavedQbeSettings();
		tableBean.reset();
		sessionContext.queueEvent( new WebClientEvent( "gototab", sessionContext.getCurrentAppId(), "list", sessionContext ) );
		sessionContext.queueRefreshEvent();
		
		return 1;
	}
	    
    /**
	 * Method to get the MRO Database Type
	 */
	private String getDBType() throws RemoteException, MXException {
		// The product name is read through the system user's connection key, and the connection is
		// freed in finally whenever a key was obtained, even if reading the metadata fails.
		String mroDBType = "";
		ConnectionKey conKey = null;
		try {
			conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
			mroDBType = MXServer.getMXServer().getDBManager().getConnection(conKey).getMetaData().getDatabaseProductName().toUpperCase();
		} 
		catch(SQLException ex){
			// On SQLException the message is printed and the name stays "", which maps to UNKNOWN
			// below.
			System.out.println(">>> getDatabaseProductName: "+ex.getMessage());
		}
		finally
		{
			if( conKey != null )
			{
				MXServer.getMXServer().getDBManager().freeConnection(conKey);
			}
		}
		
		// Normalizes the product name by substring; for example, "MICROSOFT SQL SERVER" gives
		// SQLSERVER, and a name containing none of ORACLE, MICROSOFT or DB2 gives UNKNOWN.
		if(mroDBType.indexOf("ORACLE") >=0){
			mroDBType = "ORACLE";
		}
		else if(mroDBType.indexOf("MICROSOFT") >=0){
			mroDBType = "SQLSERVER";
		}
		else if(mroDBType.indexOf("DB2") >=0){
			mroDBType = "DB2";
		}
		else{
			mroDBType = "UNKNOWN";
		}
			
		return mroDBType;
	}
	
	
	public int filterByLinearAssets() throws MXException,RemoteException {
		// Opens the FLTRLASET dialog and returns 1, as the other actions do.
		RequestHandler.showDialog(sessionContext,"FLTRLASET");
		return 1;			
	}

	// For rows below zero, check the option against the app bean's record
	public boolean hasSigOptionAccess(int row, String sigOption)
			throws RemoteException, MXException {
		if (row < 0) {
			// Checks the option, upper-cased, against the app bean's current or zombie record.
			return app.getAppBean().getMboOrZombie().sigopGranted(sigOption.toUpperCase());
		}
		else {
			return super.hasSigOptionAccess(row, sigOption);
		}
	}
	
	/**
	 * Case-insensitive linear scan; tokens from StringTokenizer are never null or empty here.
	 */
	private boolean isStrOracleOpLiteral(String str){
		for(int i=0; i< oracleOpLiteralList.length; i++){
			if(str.equalsIgnoreCase(oracleOpLiteralList[i])){
				return true;
			}
		}
		
		return false;
	}
	
}
