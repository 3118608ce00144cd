package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Searches for values which satisfy the entered attributes and applies
 * the matching key values as QBE to the results bean.
 */

public class SearchAttributeQbeBean extends DataBean
{

	// Command event handler methods
	public int qbecancel() throws MXException, RemoteException
	{
		WebClientRuntime.sendEvent(clientSession, "searchattr", "dialogclose", null);
		return 1;
	}

	/**
	 * Runs the attribute search for the given object and returns
	 * the resulting where clause.
	 * 
	 * @param objectName
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public String attributeSearch(String objectName) throws MXException, RemoteException
	{
		MboSetRemote thisSet = getMboSet();
		MXSession mxs = getMXSession();
		AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs
				.lookup("ASSETCATALOG");
		
		AppBean appBean = (AppBean) app.getAppBean();		
		
		/* set the searchResultSet into which we will be inserting the search
		 * values into- searchResultSet is of same type as of Object Name for
		 * which all Attributes are displayed. */
		
		/* here we always want the Resultset, since we may be filter previous result instead of future results */
		assetCatService.setAttributesSearchMboSet(appBean.getMboSet()); 
		
		String where = null;
		// CI searches also use the related attribute table; other objects search with this bean's
		// own set.
		if (appBean.getMboName().equalsIgnoreCase("CI"))
		{
			DataBean attributeSearch = app.getDataBean("SEARCHATCI_table");			
			DataBean relatedAttribute = app.getDataBean("RelAttribute_table");
			MboSetRemote attributeSet = attributeSearch.getMboSet();
			MboSetRemote relatedSet = relatedAttribute.getMboSet();
			where = assetCatService.attributesSearch(mxs.getUserInfo(), objectName, attributeSet, relatedSet);
			
			DataBean results = app.getResultsBean();
			// With a non-empty results bean the new clause is ANDed with its current where, so the
			// search narrows the previous result rather than replacing it.
			if (results != null && results.count() > 0)
			{
				String resultSetWhere = results.getMboSet().getCompleteWhere();
				if (resultSetWhere != null && !resultSetWhere.equals(""))
				{
					where = where + " and " + resultSetWhere;
				}
			}			
		}
		else
		{			
			where = assetCatService.attributesSearch(mxs.getUserInfo(), objectName, thisSet);
		}
		
		/* reset the Search Values for next object testing.*/
		assetCatService.setAttributesSearchMboSet(null);
		
		return where;
	}
	
	/**
     * Goes thorough the values entered in the table and if satisfies the condition,
     * then the appropriate values are set to the Select WhereClaue/QBE.
     */
   
    public int execute() throws MXException, RemoteException
    {    	
    	AppBean appBean = (AppBean) app.getAppBean();
    	String appMboName =  appBean.getMboName();
		String where =  attributeSearch(appMboName);
    	    	
    	/* Prefer the parent's results bean, falling back to the current app's. */
    	    	
    	DataBean results = null;
    	// The parent's results bean is preferred; the app's results bean is used only when the
    	// parent has none or there is no parent.
    	if (parent != null)
    	{
    		results = ((AppBean) parent).getResultsBean();
    	}
    	
    	if (results == null)
    	{
    		results = app.getResultsBean();
    	}
    	// Any earlier user where and QBE on the results are cleared before the new filter is set.
    	results.setUserWhere("");
		results.resetQbe();
    	results.saveCurrentQbeSettings(true);
    	
    	// A " 1=1 " where is applied directly; otherwise the matching key
    	// values are set as QBE on the results
    	
    	if (where.equals(" 1=1 "))
    	{
    		results.setUserWhere(where);    		
    	}
    	else
    	{
    		MboSetRemote searchResultSet = getSearchMboSet(results, where);
    		
        	/* get the key attribute for making changes to where clause */
        	String attributeName = getMyKeyAttribute(searchResultSet);
        	
        	/* get the modified QBE value for Key Attribute from Search Table */
        	String qbes = getAllValuesSearched(attributeName, searchResultSet);
        	
    		results.setQbe(attributeName, qbes);
    		results.setQbeCaseSensitive(true);
    	}  
    	
        results.filterrows();
    			
        Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
        
        WebClientSession.checkResults(results, clientSession, app);
        
        return 1;
    }
    
    protected void gotoTab(WebClientSession wcs, String tab)
    {
		wcs.getCurrentApp().getCurrentPage().gotoTab(tab);
    }

	/**
	 * Left empty so that closing this bean does nothing.
	 */
	public synchronized void close() 
	{		
	}
    
    /**
     * This bean also implements the structureChangedEvent method 
     * which takes a DataBean reference as parameter. This method 
     * gets called if the MboSet associated with DataBean gets 
     * changed its structure (any Attribute gets changed).
     * 
     * @param speaker
     */
    public synchronized void structureChangedEvent(DataBean speaker) 
	{
	}

    public int clearSearch() throws MXException, RemoteException
    {
    	MboSetRemote thisSet = getMboSet();
    	
    	int count = thisSet.count();
    	
    	// The count is taken once before the loop, so later removals do not change how many times
    	// it runs.
    	for (int i = 0; i < count; i++)
    	{
    		thisSet.remove(0);
    		reset();
    	}
    	
    	return 1;
    }
    
    public MboSetRemote getSearchMboSet(DataBean results, String where) throws MXException, RemoteException
    {
    	MboSetRemote searchSet;    	
    	MXSession mxs = getMXSession();
		String resultMboName = results.getMboName();
		
		AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs
				.lookup("ASSETCATALOG");
		
		String baseMboName = assetCatService.getCorrectObjectName(results.getMboSet().getUserInfo(), resultMboName);
    	// Item, asset and locations results are searched through the base object the service
    	// returns for the results object; any other object is searched under its own name.
    	if (baseMboName.equalsIgnoreCase("item") || baseMboName.equalsIgnoreCase("asset") || baseMboName.equalsIgnoreCase("locations"))
    	{
    		searchSet = mxs.getMboSet(baseMboName);
    	}
    	else
    	{
    		searchSet = mxs.getMboSet(results.getMboName());
    	}
    	searchSet.setWhere(where);
    	searchSet.reset();
    	
    	return searchSet;
    }

    /**
     * Builds a QBE that matches every value of the given attribute in the
     * search set. If the search set is not of the application's object,
     * it is first restricted to values present in the application's table.
     * 
     * @param attributeName
     * @param searchSet
     * @return
     * @throws RemoteException 
     * @throws MXException 
     */
    public String getAllValuesSearched(String attributeName, MboSetRemote searchSet) throws MXException, RemoteException
    {
    	AppBean appBean = (AppBean) app.getAppBean();
    	String appMboName =  appBean.getMboName().toLowerCase();
    	
		String searchMboName = searchSet.getName().toLowerCase();
		
		// When the search object differs from the app object, the rows are limited to key values
		// also present in the app's table, e.g. " and (itemnum in (select itemnum from item))".
		if (!appMboName.equals(searchMboName))
		{
			String where = searchSet.getCompleteWhere();    			
			String fromBaseTable = " and (" + attributeName + " in (select " + attributeName + " from " + appMboName + "))";
			where = where + fromBaseTable;
			searchSet.setWhere(where);
			searchSet.reset();
		}
    	    	    	
		String qbes = "";
		int i = 0;
		// Each value is prefixed with "=" and joined by commas, e.g. values A and B give "=A,=B".
		while (i < searchSet.count())
		{
			MboRemote mbo = searchSet.getMbo(i);
			String value = mbo.getString(attributeName);
			
			if (qbes.equals("")){
				qbes =  "=" + value;
			}
			else {
				qbes = qbes + ",=" + value;
			}
			i++;
		}
		// With no matching rows the QBE becomes "= ", not an empty string, so the filter is still
		// applied instead of being dropped.
		if (qbes.equals(""))
		{
			qbes = "= ";
		}
		
		return qbes;
    }
    
    /**
     * get the key attribute for the setting modified QBE for relation MboSet
     * @param searchSet
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public String getMyKeyAttribute(MboSetRemote searchSet) throws MXException, RemoteException
    {
    	String[] attrs = searchSet.getKeyAttributes();
    	String keyAttribute = attrs[0];
    	
    	// The first key attribute that is not SITEID, ORGID or ITEMSETID is chosen; if every later
    	// key is one of these, the first key is kept. An empty key array throws here.
    	for(int xx = 1; xx < attrs.length; xx++) 
		{
			if (attrs[xx].equalsIgnoreCase("SITEID") || attrs[xx].equalsIgnoreCase("ORGID") ||
				attrs[xx].equalsIgnoreCase("ITEMSETID"))
			{
				continue;
			}
			else
			{
				keyAttribute = attrs[xx];
				break;
			}
		}

    	return keyAttribute;
    }
    
    /** Handles the newrow command by calling super.addrow().
	 * */
	public int newrow() throws MXException
	{
		return super.addrow();
	}
}
