package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;

/**
 * Classification tree bean that searches a result set by the selected
 * classification and its attribute values.
 */
public class SearchClassificationBean extends TreeControlBean
{
	private String origDataAttr = null;
	private DataBean originalBean = null;
	private MboRemote selectedClassStructureMbo = null;

	private MboSetRemote returnMbset = null;
	private DataBean selectValueBean = null;

	/**
	 * initialize
	 */
	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		ControlInstance originalControl = creatingEvent
				.getSourceControlInstance();
		originalBean = clientSession.getDataBean(originalControl
				.getProperty("datasrc"));
		origDataAttr = originalControl.getProperty("dataattribute");

		MboSetRemote originalSet = originalBean.getMboSet();
		setResultSetToReturn(originalSet);

		ComponentInstance compInst = creatingEvent
				.getSourceComponentInstance();
		String compId = compInst.getId();
		originalBean.setReturnComponentId(compId);

		/* pass the originating object name, attribute and owner Mbo
		 * to the classification structure set
		 */
		String objectname = originalSet.getName().toUpperCase();
		MboRemote origOwnerMBO = originalSet.getOwner();

		ClassStructureSetRemote classStructSet = (ClassStructureSetRemote) getMboSet();
		// The originating object name and attribute are passed in upper case, together with the
		// owner record of the originating set.
		classStructSet.setOriginatingObjectAndAttribute(objectname,
				origDataAttr.toUpperCase(), origOwnerMBO);
	}

	/**
	 * Process a selectnode command.
	 * 
	 * @return Indicates if any action was taken.
	 * @exception MXException
	 */
	public int selectnode() throws MXException
	{
		try
		{
			super.selectnode();

			ClassStructureSetRemote classSet = (ClassStructureSetRemote) getMboSet();
			classSet.setIsLookup(true);
			// The class set is switched to lookup mode and re-read for the selected node's unique
			// id; the chosen record is then kept as the selected class structure.
			classSet.reSetForNewUniqueId(getuniqueidvalue());

			selectedClassStructureMbo = getMbo();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return 1;
	}
	
	/**
	 * Returns the data attribute of the originating control.
	 */
	public String getOriginatingAttribute() throws MXException,
			RemoteException {
		return origDataAttr;
	}

	/**
	 * Returns DataBean that needs datafiltering.
	 */
	public DataBean getOriginatingDataBean() throws MXException,
			RemoteException {
		return originalBean;
	}

	public MboRemote getSelectedClassStructure() throws MXException,
			RemoteException 
	{
		// Before any node has been selected, the bean's current record is returned.
		if (selectedClassStructureMbo != null) 
		{
			return selectedClassStructureMbo;
		} 
		else 
		{
			return this.getMbo();
		}
	}

	/**
	 * Searches the result set by the selected classification and the
	 * values of its attributes, and applies the resulting where clause.
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int classAndAttributesSearch() throws MXException,
			RemoteException {
		// Searching and clearing do nothing until a node has been selected in the tree.
		if (selectedClassStructureMbo == null)
			return 1;

		MboSetRemote classSpecSet = selectedClassStructureMbo
				.getMboSet("CLASSSPEC");

		String objectName = getResultObjectName();

		MXSession mxs = getMXSession();
		AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs
				.lookup("ASSETCATALOG");

		// The result set is the originating bean's set, handed in through setResultSetToReturn at
		// initialize, unless another bean has handed in its own since.
		assetCatService.setAttributesSearchMboSet(getResultSetForReturn());
		String where = assetCatService.classAndAttributesSearch(mxs
				.getUserInfo(), objectName, selectedClassStructureMbo,
				classSpecSet);

		MboSetRemote mboSet = getResultSetForReturn();
		// The where clause built by the service is applied straight to the return set and the set
		// is re-fetched.
		mboSet.setWhere(where);
		mboSet.reset();

		/* reset the Search Values for next object testing.*/
		assetCatService.setAttributesSearchMboSet(null);

		if (selectValueBean != null) 
		{
			selectValueBean.reset();
		}

		return 1;
	}

	/**
	 * clear the ClassSpec Values set for the Selected ClassStructure
	 * and clear the where clause of the result set
	 * 
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public int clearSearch() throws MXException, RemoteException {
		if (selectedClassStructureMbo == null)
			return 1;

		MboSetRemote classSpecSet = selectedClassStructureMbo
				.getMboSet("CLASSSPEC");

		getResultObjectName();
		getMXSession();

		MboSetRemote mboSet = getResultSetForReturn();

		// Clearing removes the where clause of the return set and drops the entered class spec
		// values, after which both sets are re-fetched.
		mboSet.setWhere("");

		classSpecSet.reset();
		mboSet.reset();

		if (selectValueBean != null) {
			selectValueBean.reset();
		}

		return 1;
	}

	public MboSetRemote getResultSetForReturn() throws MXException,
			RemoteException {
		if (returnMbset != null) {
			return returnMbset;
		} else {
			return null;
		}
	}

	public String getAttributeForReturn() throws MXException, RemoteException {
		return "";
	}

	public String getResultObjectName() throws MXException, RemoteException {
		if (returnMbset != null) {
			return returnMbset.getName().toUpperCase();
		} else {
			return "";
		}
	}

	public void setResultSetToReturn(MboSetRemote mboSet) throws MXException,
			RemoteException {
		returnMbset = mboSet;
	}

	/**
	 * Sets the bean that is reset after each search or clear.
	 * 
	 * @param selectBean
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setSelectValueBean(DataBean selectBean) throws MXException,
			RemoteException {
		selectValueBean = selectBean;
	}
}
