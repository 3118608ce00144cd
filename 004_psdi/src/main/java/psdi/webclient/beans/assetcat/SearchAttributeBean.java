package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.virtual.SearchAttributeSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;

/**
 * Searches for values which satisfy the selected Attributes
 * from the table and returns the where clause for this
 * search criteria.
 */
public class SearchAttributeBean extends DataBean
{
	private String origDataAttr = null;
	private DataBean originalBean = null;
	
    /**
     * initialize
     */
    public void initialize() throws MXException, RemoteException 
    {
        super.initialize();
        
        ControlInstance originalControl = creatingEvent.getSourceControlInstance();
        // The originating control must carry a datasrc property naming a bean in this session; the
        // return component id is then set on that bean.
        originalBean = clientSession.getDataBean(originalControl.getProperty("datasrc"));
        origDataAttr = originalControl.getProperty("dataattribute");
        
        ComponentInstance compInst = creatingEvent.getSourceComponentInstance();
        String compId = compInst.getId();
        originalBean.setReturnComponentId(compId);
        

    }
    
    /** 
	 * Returns the data attribute of the originating control.
	 */
	public String getOriginatingAttribute() throws MXException, RemoteException
	{
		return origDataAttr;
	}

	/** 
	 * Returns DataBean that needs datafiltering.
	 */
	public DataBean getOriginatingDataBean() throws MXException, RemoteException
	{
		return originalBean;
	}
    
    
	/** 
	 * Searches through the given attributes and their values in 
	 * this bean's mboset against the object of the given set.
	 * 
	 * @param searchResultSet
	 * @return the where clause of the search
	 * @throws RemoteException 
	 * @throws MXException 
	 */
    public String attributeSearch(MboSetRemote searchResultSet) throws MXException, RemoteException
    {
    	String objectName = searchResultSet.getName();
    	MboSetRemote thisSet = getMboSet();
    	MXSession mxs = getMXSession();
    	
    	AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs.lookup("ASSETCATALOG");
		
		/* set the searchResultSet into which we will be inserting the
		*  search values into- searchResultSet is of same type as of Object
		*  Name for which all Attributes are displayed. */
		assetCatService.setAttributesSearchMboSet(searchResultSet);
		
		// The service reads the search result set stored just above, so it must be set before this
		// call and cleared after it, or the next search would write into this one's set.
		String where = assetCatService.attributesSearch(mxs.getUserInfo(), objectName, thisSet);
		
		/* reset the Search Values for next object testing.*/
		assetCatService.setAttributesSearchMboSet(null);
		
		return where;
    }
    
    /**
     * Clears the search Criteria for setting values to the MboSet
     * 
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public int clearSearch() throws MXException, RemoteException
    {
    	MboSetRemote thisSet = getMboSet();
    	
    	// The count is taken once before the loop, so later removals do not change how many times
    	// it runs.
    	int count = thisSet.count();
    	
    	for (int i = 0; i < count; i++)
    	{
    		thisSet.remove(0);
    		reset();
    	}
    	
    	return 1;
    }
    
    /**
     * Sets the MboSet for the Classification Attribute's Attribute, 
     * whose Values are needed through QBE
     * 
     * @param selectBean
     * @throws MXException
     * @throws RemoteException
     */
    public void setSelectValueAttrBean(DataBean selectBean) throws MXException, RemoteException
    {
    	SearchAttributeSetRemote searchAttrSet = (SearchAttributeSetRemote) getMboSet();
    	searchAttrSet.setSelectValueMboSet(selectBean.getMboSet());
    }
    
    /** Handles the newrow command by calling super.addrow().
	 * */
	public int newrow() throws MXException
	{
		// The newrow command adds a row exactly as addrow does.
		return super.addrow();
	}
}
