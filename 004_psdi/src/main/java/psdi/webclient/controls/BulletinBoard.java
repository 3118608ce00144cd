package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import psdi.app.bulletinboard.BBServiceRemote;
import psdi.app.bulletinboard.BBSetRemote;
import psdi.app.bulletinboard.BBoardMSGStatusSetRemote;
import psdi.mbo.MboSetData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Control that shows bulletin board messages, either as a portlet listing the
 * messages or as a link showing the message count.
 * 
 * The bulletin board MboSet of the control's DataBean supplies the messages
 * and the viewed/unviewed status of each message for the current user.
 */
public class BulletinBoard extends DatasrcInstance 
{	
	private boolean hasData = true;
	private boolean refreshedByTimer = false;
	private String initializedLabel = null;
	private int totalExistingBBmsgCount = -1;
	private MboSetData renderData = null;
	boolean filterToggled = false;
	private boolean filterOpen = true;
	private boolean setvaluecalled = false;
	private Hashtable<String, String> htQbes = null;
	private String isViewedValue = "";
	private String  isTrackViewedUnViewed = "";
	private boolean portletStateChanged = false;
	
    /**
     * Initializes the control, reads whether viewed messages are tracked and
     * makes sure the bulletin board cache belongs to the current user.
     */
	public void initialize()
	{
		super.initialize();
		initializedLabel = getProperty("label");
		isViewedValue = MXFormat.getDisplayNoValue(getWebClientSession().getLocale());
		Properties configData = null;
		try 
		{
			configData = MXServer.getMXServer().getConfig();
		} 
		catch (RemoteException e1) 
		{
			e1.printStackTrace();
		}

		// configData stays null if the config lookup failed, and this line would then throw.
		isTrackViewedUnViewed = configData.getProperty("PMBBISTRACKED");
		
		try 
		{
			UserInfo userInfo = getWebClientSession().getUserInfo();
			BBServiceRemote bsr = (BBServiceRemote)MXServer.getMXServer().lookup( "BULLETBOARD" );
			// Compared by reference, so a different UserInfo object resets the shared cache and
			// reloads it for this user.
			if( bsr.getBulletinBoardCache().getCurrentUserInfo() != userInfo)
			{
				bsr.getBulletinBoardCache().setCurrentUserInfo(userInfo);
				bsr.refreshBulletinBoardCache();	//to reinitialize the cache
			}
		} 
		catch (RemoteException e)
		{
			e.printStackTrace();
		} 
		catch (MXException e)
		{
			e.printStackTrace();
		}
	}
	
	 /**
	 * Obtains the data of the currently valid bulletin board messages, filtered by the
	 * current qbe settings.
	 * 
	 * @return  MboSetData
	 * @exception MXException,RemoteException
	 */
	
	public  MboSetData getResultSet() throws MXException, RemoteException
	{
		String sortAttribute = "";
		int start = 0;
		// Only the first 100 valid messages are fetched.
		int rowcount = 100;
		
		// sortAttribute is always empty here, so no sort type is added.
		if (!sortAttribute.equals(""))
		{
			sortAttribute = sortAttribute + " " + getProperty("sorttype");
		}
		
		BBSetRemote bb = (BBSetRemote) getDataBean().getMboSet();
		bb = (BBSetRemote) bb.getValidMessagesMboSet();
		Hashtable<String, String> queryQbes = htQbes;
		
		// With viewed tracking on, the first query shows only unviewed messages; once the user
		// clears every filter, the set is queried without filters.
		if(!getIsViewedValue().equals("") && isTrackViewedUnViewed.equalsIgnoreCase("Y"))
		{
			if(htQbes == null)
			{
				htQbes = new Hashtable<String, String>();
				htQbes.put("viewstatus", MXFormat.getDisplayNoValue(getWebClientSession().getLocale()));
				queryQbes = htQbes;
			}
			else if(htQbes.isEmpty())
			{
				queryQbes = null;
			}
		}
		
		MboSetData msd = bb.getResultSetData(start, rowcount, sortAttribute, queryQbes);
		
		// hasData is only ever cleared here and never set true again.
		if(msd != null && msd.getMboDataCount() < 0)
		{
			hasData = false;
		}
		
		return msd;
	} 
 
	 public void setQbes(String qbeKeyValuePair) 
	 {
		try
		{
			// The value must look like "attribute~^expression"; anything without the separator is
			// ignored.
			if (qbeKeyValuePair == null || qbeKeyValuePair.equals("")|| qbeKeyValuePair.indexOf("~^")==-1)
			{
				return;
			}
			
			String attributeName = qbeKeyValuePair.substring(0, qbeKeyValuePair.indexOf("~^"));
			// The expression is everything after the first "~^", so later separators stay part of
			// it.
			String qbeExpression = qbeKeyValuePair.substring(qbeKeyValuePair.indexOf("~^") + 2, qbeKeyValuePair.length());
			
			if (htQbes == null)
				htQbes = new Hashtable<String, String>();
				
			// A blank expression removes that attribute's filter instead of storing an empty one.
			if (qbeExpression.trim().equals("") )
			{
				if(htQbes.containsKey(attributeName))
					htQbes.remove(attributeName);
			}
			else
			{
				htQbes.put(attributeName, qbeExpression);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	 
	public boolean isFilterSet() 
	{
		if (htQbes != null && !htQbes.isEmpty())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The control's action programming pertaining to ifilter/i_search events
	 */
	public void setqbeandfilter()
	{
		// When setvalue already ran for this event, this method does nothing, so the filter is not
		// applied twice.
		if (setvaluecalled)
			return;

		setQbes(getWebClientSession().getCurrentEvent().getValueString());
		getData();
		setChangedFlag();
	 
		if (htQbes != null && !htQbes.isEmpty())
		{
			setFiltered(true);
		}
		else 
		{
			// When no filter entries are left, the data loaded above is unfiltered.
			setFiltered(false);
		}
	}
	public String[] getLabels ()
	{
  		return getWebClientSession().getMessages("startcntr", new String []{"nobbmessages"});
	}
	
	/**
	 * returns false if there are no more bulletin board messages available to show  
	 */
	public boolean hasData()
	{
		return hasData;
	}
	
	public int deleteportlet ()
	{
	// delete the portlet after the user confirms
	  	WebClientEvent currentEvent = getWebClientSession().getCurrentEvent();
	  	// Expects the control three levels below the start center; another layout would fail the
	  	// cast.
	  	StartCenter scControl = (StartCenter) getParentInstance().getParentInstance().getParentInstance();	//this should be the top-most ControlInstance
	  	StartCenterPane scPane = (StartCenterPane) getParentInstance();
	  			
	  	int msgRet = currentEvent.getMessageReturn();
	  	// A negative return means no answer yet, so the confirmation box is shown first.
	  	if (msgRet < 0)
	  	{
	  		getWebClientSession().showMessageBox(currentEvent, new MXApplicationException("startcntr", "deleteportlet"));
	  	    return 2;
	  	}
	  	else if (msgRet == 8)	//the 'Yes' button of the dialog
	  	{
	  		scControl.deletePortlet(Long.parseLong(getProperty("layoutid")));
	  		scPane.setPortletDeleted(getProperty("layoutid"));
	  		scPane.removePortletInstance(this);
	  	}
		return 1;
	}
	
	/**
	 * Renders the control; nothing is rendered when 'hidewhenempty' is set and there are no messages.
	 */
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		if (getType().equals("bulletinboardlink"))
		{
			setIconProperties();
		}

 		// The count is only set by setIconProperties, so for other types it stays -1 and a
 		// hidewhenempty control renders nothing.
 		if (getProperty("hidewhenempty").equals("true") && totalExistingBBmsgCount <= 0)
 		{
 			return 1;
 		}
		return super.render();
	}

 	public void setIconProperties()
 	{
	 	int msgCount = 0;
	 	
	 	try
		{
			// The icon count comes from msgCountForIcon, not the filtered query, so filters do not
			// change it.
			msgCount = getNoOfRecords();	//get the message count by msgCountForIcon instead of the i_search query based msgCount
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		} 
		catch (MXException e)
		{
			e.printStackTrace();
		}

	 	String label = "";
	 	// The label from initialization is used so the count does not pile up, as in "Label (3)
	 	// (4) ".
	 	if (initializedLabel == null)
 		 	label = getProperty("label");
 		else
 			label = initializedLabel;
 		
 		label += " (" + msgCount + ") ";
 		setProperty("label", label);
 		setProperty("image", "btn_bboard.gif");
 		
 		totalExistingBBmsgCount = msgCount;
 	}
 	
 	/**
 	 * returns mboset data
 	 * 
 	 * @return MboSetData
 	 */
 	public MboSetData getData()
 	{
	 	try
		{
		 	renderData = getResultSet();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		} 
		catch (MXException e)
		{
			e.printStackTrace();
		}

		return renderData;
 	}

 	public MboSetData getData_old()
 	{
	 	int msgCount = 0;
	 	
	 	try
		{
		 	renderData = getResultSet();
		
		 	if (renderData != null)
		 		msgCount = renderData.getMboDataCount();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		} 
		catch (MXException e)
		{
			e.printStackTrace();
		}

	 	String label = "";
	 	if (initializedLabel == null)
 		 	label = getProperty("label");
 		else
 			label = initializedLabel;
 		
 		label += " (" + msgCount + ") ";
 		setProperty("label", label);
 		setProperty("image", "btn_bboard.gif");
 		
 		totalExistingBBmsgCount = msgCount;

		return renderData;
 	}
 	
 	/**
 	 * used by refreshon for autorefresh
 	 */
 	public int refreshbytimer()
 	{
 		setNeedsRender(true);
 		setRefreshedByTimer(true);
 		
 		// the data is reloaded here rather than during render
 		getData();
 		
 		return 1;
 	}
 	
 	public boolean refreshedByTimer()
 	{
 		return refreshedByTimer;
 	}
 	
 	public void setRefreshedByTimer(boolean flag)
 	{
 		refreshedByTimer = flag;
 	}
 	
 	/**
	 * Obtains a Vector of string arrays where each string array 
	 * comprises of Attribute name and Its Label
	 * based on the bulletin board set
	 * and the current user's message status set
	 * 
	 * @return  Vector
	 * @exception MXException,RemoteException
	 */
	
	public Vector getResultSetAttributes() throws MXException, RemoteException
	{
		BBSetRemote bbset = (BBSetRemote) getDataBean().getMboSet();
	
		Vector<String[]> vecAttributes = new Vector<String[]>();
		
		Map<String, String> columnHeading = new LinkedHashMap<String, String>();
		columnHeading.put("subject", bbset.getMboValueInfoStatic("subject").getTitle());
		columnHeading.put("message", bbset.getMboValueInfoStatic("message").getTitle());
		columnHeading.put("postdate", bbset.getMboValueInfoStatic("postdate").getTitle());
		columnHeading.put("expiredate", bbset.getMboValueInfoStatic("expiredate").getTitle());
		
		//Ony if UnViewed Messages are desired to be tracked, isviewed column will be shown up on the List Tab Portlet
		if(!isTrackViewedUnViewed.equalsIgnoreCase("N"))
		{			
			BBoardMSGStatusSetRemote bBMsgStatusSet = (BBoardMSGStatusSetRemote) bbset.getBBMsgStatusSet();
			columnHeading.put("viewstatus", bBMsgStatusSet.getMboValueInfoStatic("isviewed").getTitle());
		}
	
		Iterator i = columnHeading.entrySet().iterator();		// Looping  columnHeading through Map of Attribute name and Its Label
		while(i.hasNext())
		{
			Map.Entry me = (Map.Entry)i.next();
			String[] arrColumn = new String[2];
			
			arrColumn[0] = (String)me.getKey();
			arrColumn[1] = (String)me.getValue();
			
			vecAttributes.add(arrColumn);
		}
		
		 return vecAttributes;
	}
	
	public String getQbeSetting(String attribName)
	{
		if (htQbes == null)
			return "";
		else if (htQbes.containsKey(attribName))
			return htQbes.get(attribName).toString();
		else
			return "";
	}
	
	private boolean filtered = false;
	public boolean isFiltered()
	{
		return filtered;
	}
	
	public void setFiltered(boolean newFlag)
	{
		filtered = newFlag;
	}
	
	public int clearfilter()
	{
		htQbes = null;
		setFiltered(false);
		setChangedFlag();
		getData();
		
		return 1;
	}
	
	/**
	 * Records the message being viewed in the message status relation
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void bbmsgviewed() throws MXException, RemoteException
	{	
		//Check to see whether the UnViewed Messages are desired to be tracked
		if(!isTrackViewedUnViewed.equalsIgnoreCase("N"))
		{
			WebClientEvent event = getWebClientSession().getCurrentEvent();
			String value= event.getValueString();
			// The substring takes the whole value, and a value that is not an integer fails in
			// parseInt.
			String BBUniqueId = value.substring(0, value.length());
			
			BBSetRemote bbSetRemote = (BBSetRemote) getDataBean().getMboSet();
			bbSetRemote.addBBMsgStatus(Integer.parseInt(BBUniqueId));
		}
	}
	
	/**
	 * Returns the bbuniqueids of viewed messages
	 * @return List
	 */
	public List getViewedMessageIdList() throws MXException, RemoteException
	{
		BBSetRemote bb = (BBSetRemote) getDataBean().getMboSet();
		
		List list = bb.getUniqueBBMsgStatusIdList();
		
		return list;
	}
	
	/**
	 * Returns the UnViewed messages
	 * @return List
	 */
	public List getUnViewedMessages() throws MXException, RemoteException
	{
		BBSetRemote bb = (BBSetRemote) getDataBean().getMboSet();
		
		List list = bb.getUnViewedMessages();
		
		return list;
	}

	/**
	 * @return the isViewedValue
	 */
	public String getIsViewedValue() {
		return isViewedValue;
	}

	/**
	 * @param isViewedValue the isViewedValue to set
	 */
	public void setIsViewedValue(String isViewedValue) {
		this.isViewedValue = isViewedValue;
	}
	
	public int getNoOfRecords() throws MXException, RemoteException
	{
		BBSetRemote bb = (BBSetRemote) getDataBean().getMboSet();
		return bb.msgCountForIcon();
	}

	public boolean isFilterToggled() {
		return filterToggled;
	}

	public void togglefilter()
	{
		filterOpen = !filterOpen;
		filterToggled = true;
		setChangedFlag();
	}
	
	public String isFilterOpen()
	{
		return Boolean.toString(filterOpen);
	}
	
	public void setFilterToggled(boolean flag)
	{
		filterToggled = flag;
	}
	
	public boolean isPortletStateChanged()
	{
		return portletStateChanged;
	}

	public void setPortletStateChanged(boolean newPortletState)
	{
		portletStateChanged = newPortletState;
	}
	public int setvalue()
	{
		setQbes(getWebClientSession().getCurrentEvent().getValueString());
		setChangedFlag();
		setFiltered(true);
		getData();
		
		// setvalue runs before setqbeandfilter for the same event, and this flag stops the second
		// one.
		setvaluecalled = true;	//since this action is called before setqbeandfilter(), we prevent setqbeandfilter() from doing anything
		
		return 1;
	}
 	/**
 	 * Clears the flag so the next event can filter again.
 	 */
 	public void resetflags()
	{
		setChangedFlag(false);
		setvaluecalled = false;
	}
	
	public MboSetData getRenderData()
	{
		// Data is reloaded only when a render is pending; the link form does not reload here.
		if (needsRender() && !getType().equals("bulletinboardlink"))
			renderData = getData();
		return renderData;
	}

}
