package psdi.webclient.controls;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.startcntr.StartCenterAppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PortletDataInstance extends DatasrcInstance
{

	//This key is used to load the portlet bean
	private final String DATABEANCLASS = "psdi.webclient.beans.startcntr.PortletBean";
	
	private static final int REPORTLINKED = 1; 
	private static final int KPILINKED = 2;
	private static final int REPORTKPILINKED = 3;

	//Whether we have links to reports or KPIs
	private int reportkpilinkflag = 0;
	//Whether this portlet is to display data
	private boolean hasData = true;
	//Whether we display the maximized or minimized view
	private boolean maximised = true;
	//Whether the filter is open
	private boolean filterOpen = true;
	//Whether we toggle the filter during the event
	boolean filterToggled = false;
	//Whether this portlet is currently filtered or not
	private boolean filtered = false;
	//Whether we have toggled the portlet during the event
	private boolean portletStateChanged = false;
	
	public void instantiatedatasrc()
	{
		//Set the data bean class so that it catches our portlet bean class
		setProperty("beanclass", DATABEANCLASS);
		super.instantiatedatasrc();
		
		//Reset the mbo set so that the portlet query runs the first time.
		try
		{
			if(getDataBean() != null)
			{
				MboSetRemote ms = getDataBean().getMboSet();
				// Resetting makes the portlet query run again on first display.
				ms.reset();
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	 
	public void initialize()
	{
		super.initialize();
		//Load the minormax from the underlying datasource
		maximised = Boolean.valueOf(getProperty("minormax")).booleanValue();
		createRenderData();
		
	}
	
	public String getAppId()
	{
		return getWebClientSession().getCurrentApp().getId();
	}
	
	/**
	 *  Override this to create data that app beans in the Start Center can load upon opening a previously closed app
	 */
	public void createRenderData()
	{
		
	}
	
	public boolean hasData()
	{
		return hasData;
	}
	public void setHasData(boolean newFlag)
	{
		hasData = newFlag;
	}
	
	/*
	 * This function decides whether the current portlet is to be displayed
	 * or not. This is used to style=display: none; when displaying minimised or
	 * maximised views.
	 */ 
	public String isPortletVisible(String sMinOrMax)
	{
		String sDefaultClass = "none";
		String sMinOrMaxClass = sDefaultClass;
		// Only "1" shows the portlet; anything else hides it.
		if(sMinOrMax.equals("1"))
			sMinOrMaxClass = "inline";
		return sMinOrMaxClass;
	}
	
	/*
	 * Determine the KPI label class based on the status
	 */
	public String getKPIClass(String status)
	{
		String cls = "";
		// Only "warning" gets its own class; every other status uses the default.
		if(status.equals("warning"))
			cls = "kda";
		else if(status.equals("caution"))
			cls = "kdn";
		else
			cls = "kdn";	//Default	
		return cls;		
	}

	/*
	 * Deterime the KPI image based on the status, and trend.
	 */
	public String getKPIImage(String status, String trend)
	{
		String imagePath = "";
		//If we werent supplied any image info, load the blank file
		if(status.equals("") || trend.equals(""))
			imagePath = "kpi_blank.gif";
		else
			imagePath = "kpi_" + status + "_" + trend + ".gif";
		return imagePath;			
	}
	
	/*
	 * The percentKPI mark should be inserted into all KPIs that represent
	 * percentage values
	 */
	public String percentKPIMark()
	{
		return "<font class=\"percent\"> (%)</font>";
	}
	
	/*
	 * Format a number for the requesting user's locale
	 */ 
	public String formatNumber(Object objNumber)
	{
		Locale userLocale = getWebClientSession().getLocale();
		// The argument must be a Double; any other type throws ClassCastException.
		Double dNumber = (Double) objNumber;
		DecimalFormat nf = new DecimalFormat(); 
		// A grouping size of 0 drops thousands separators, so 12345.6 prints as "12345.6".
		nf.setGroupingSize(0); //Rather than using .setGroupingUsed(false)
		nf.setMaximumFractionDigits(2); //We show a maximum of only two dp's
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(userLocale);
		nf.setDecimalFormatSymbols(dfs);		
		char separator = dfs.getDecimalSeparator();
		String sNumber = nf.format(dNumber);
		//This if else block removes trailing decimal digits that are not needed
		if (sNumber.indexOf(separator) != -1)
		{
			// Trims a trailing zero: "5.0" becomes "5", though the "0" branch cuts at the first
			// zero in the string.
			if (sNumber.endsWith(separator+"0"))
				sNumber = sNumber.substring(0,sNumber.indexOf(separator));
			else if (sNumber.endsWith("0"))
				sNumber = sNumber.substring(0,sNumber.indexOf("0"));
		}
		return sNumber;
	}
	
	/*
	 * Use this method to get the translated labels for display.
	 */ 
	public String[] getLabels(String group, String[] keys)
	{
		return getWebClientSession().getMessages(group, keys);
	}
	
	public StartCenterAppBean getAppBean()
	{
		AppInstance curApp = getWebClientSession().getCurrentApp();
		return (StartCenterAppBean)curApp.getAppBean();
	}
	
	public int deleteportlet()
	{
		WebClientEvent currentEvent = getWebClientSession().getCurrentEvent();
		int msgRet = currentEvent.getMessageReturn();
    	// A negative return means the user has not answered yet; the confirm box is shown and 2
    	// returned.
    	if (msgRet < 0)
    	{
    		getWebClientSession().showMessageBox(currentEvent,  
    				new MXApplicationException("startcntr", "deleteportlet"));
    		return 2;
    	}
    	
    	//Delete the portlet, if OKAY (8)
    	if (msgRet == 8)
    	{
    		// layoutid must be numeric or parseLong throws.
    		getStartCenter().deletePortlet(Long.parseLong(getProperty("layoutid")));
    		getStartCenterPane().setPortletDeleted(getProperty("layoutid"));
    		//Remove portlet from start center pane
    		getStartCenterPane().removePortletInstance(this);
    	}
    	return 1;
	}

	//open the app used to edit this portlet
	public void editportlet()
	{
		String queryString = "?event=loadapp&value="+getProperty("portletid").toUpperCase()+"&uniqueid="+getProperty("layoutid");
		getWebClientSession().gotoApplink(queryString);
	}
	
	private StartCenter getStartCenter()
	{
		// Assumes the start center sits three levels up from this portlet.
		return (StartCenter)getParentInstance().getParentInstance().getParentInstance();
	}
	
	/**
	 * @return the start center pane holding this portlet
	 */
	public StartCenterPane getStartCenterPane()
	{
		// Assumes the direct parent is the start center pane.
		return (StartCenterPane)getParentInstance();
	}
	
	public void toggleportlet()
	{
		//Toggle the maximised variable
		maximised = !maximised;
		//Set the minormax property
		setProperty("minormax", Boolean.toString(maximised));
		//The uniqueId is passed as the value
		WebClientEvent currentEvent = getWebClientSession().getCurrentEvent();
		// The event value carries the layout id so the toggled portlet can be identified.
		currentEvent.setValue(getProperty("layoutid"));
		//Toggle the portlet's minormax value
		getStartCenter().setPortletState(Long.parseLong(getProperty("layoutid")), maximised);
		//Remember that we will need to "re-render"
		setPortletStateChanged(true);
		setChangedFlag();
	}
	
	public void togglefilter()
	{
		//Toggle filter open
		filterOpen = !filterOpen;
		//Remember that we have toggled the value
		filterToggled = true;
		//Make sure we switch the image
		setChangedFlag();
	}
	
	/*
	 * Fired when filter text or list elements are changed. Currently we
	 * just refresh the data.
	 */
	public void filter()
	{
		setChangedFlag();
	}
	
	public void refreshdata()
	{
		// Refreshing returns to the first row and drops any sort.
		setProperty("start", "0");
		setProperty("sorttype", "");
		setProperty("sortattribute", "");
		setChangedFlag();
	}
	
	/*
	 * Sorts the data based on an attribute
	 */
	public int sort()
	{
		//Take the current sort type
		String currentSort = getProperty("sorttype");
		//And the sort attribute in the property field
		String attribute = getWebClientSession().getCurrentEvent().getValueString();
		//If the attributes do not match the sort is somehow wrong
		if(!attribute.equals(getProperty("sortattribute")))
			currentSort = "";
		
		// Sorting cycles none, asc, desc, then back to none with the attribute cleared; a new
		// attribute starts again at asc.
		if (currentSort.equals(""))
			currentSort = "asc";
		else if (currentSort.equals("asc"))
			currentSort = "desc";
		else if (currentSort.equals("desc"))
		{
			currentSort = "";
			attribute = "";
		}
		
		//Now set the new sort state and attribute
		setProperty("sorttype", currentSort);
		setProperty("sortattribute", attribute);
		
		//Set the flag so that the event will re-render
		setChangedFlag();
		//We will only re-render this portlet
		return 1;
	}
	
	/*
	 * Scroll the dataset
	 */
	public void scroll()
	{
    	//The scroll direction: "next" or "previous"
    	String scrollType = getWebClientSession().getCurrentEvent().getValueString();
		//Retrieve the top row before the scroll was called
		int start = Integer.parseInt(getProperty("start"));
		int rowsToDisplay = Integer.parseInt(getProperty("rowstodisplay"));
		
		
		// start may go negative on "previous" from the first page; no bounds are applied here.
		if (scrollType.equals("next"))
			start = start + rowsToDisplay;
		else if (scrollType.equals("previous"))
			start = start - rowsToDisplay;
		
		//Now set the new row to start from after the scrolling occurs
		setProperty("start", Integer.toString(start));
		//Set the flag so that the event will re-render
		setChangedFlag();
	}
	
	/*
	 * Returns "true" or "false" for use in the JSP
	 */
	public String isMaximised()
	{
		return Boolean.toString(maximised);
	}
	/*
	 * Returns "true" or "false" for use in the JSP
	 */
	public String isFilterOpen()
	{
		return Boolean.toString(filterOpen);
	}
	/*
	 * Whether the filter has been toggled during the event
	 */
	public boolean isFilterToggled()
	{
		return filterToggled;
	}
	public void setFilterToggled(boolean flag)
	{
		filterToggled = flag;
	}
	/*
	 * Whether this portlet has filtered data
	 */ 
	public boolean isFiltered()
	{
		return filtered;
	}
	public void setFiltered(boolean newFlag)
	{
		filtered = newFlag;
	}
	
	public boolean isPortletStateChanged()
	{
		return portletStateChanged;
	}
	public void setPortletStateChanged(boolean newPortletState)
	{
		this.portletStateChanged = newPortletState;
	}
	
	public int openrecord(String gotoApp, String uniqueId)
	{		
	    //the value argument is left empty; the record is chosen by its unique id
        getWebClientSession().queueEvent(  
        		new WebClientEvent("changeapp", getWebClientSession().getCurrentAppId(), gotoApp, (String)null, null, Long.parseLong(uniqueId), getWebClientSession()));
		return 1;
	}
	
	/*
	 * This method checks whether this portlet has links to business objects 
	 * (linkto property) or to reports (reportnum property).
	 */
	public void setHasLinkedReportsOrKPIs(Vector kpis)
	{
		// Each row must hold "reportnum" and "linkto" entries, or toString on a missing one
		// throws.
		int len = kpis.size();
		Hashtable kpi = null;
		String reportnum;
		String linkto;
		for(int i = 0; i < len; i++)
		{
			kpi = (Hashtable)kpis.elementAt(i);
			reportnum = kpi.get("reportnum").toString();
			linkto = kpi.get("linkto").toString();
			if(reportnum!=null && !reportnum.equals(""))
			{
				// Seeing both kinds of link sets the combined flag and ends the scan early.
				if(reportkpilinkflag == KPILINKED)
				{
					reportkpilinkflag = REPORTKPILINKED;
					break;
				}
				else
					reportkpilinkflag = REPORTLINKED;
			}
			
			if(linkto!=null && !linkto.equals(""))
			{
				if(reportkpilinkflag == REPORTLINKED)
				{
					reportkpilinkflag = REPORTKPILINKED;
					break;
				}
				else
					reportkpilinkflag = KPILINKED;
			}
		}
	}
	
	/**
	 * True for report-only or combined links.
	 */
	public boolean isLinkedToReport()
	{
		if(reportkpilinkflag == REPORTLINKED || reportkpilinkflag == REPORTKPILINKED)
			return true;
		else 
			return false;
	}
	
	/**
	 * True for KPI-only or combined links.
	 */
	public boolean isLinkedToKPI()
	{
		if(reportkpilinkflag == KPILINKED || reportkpilinkflag == REPORTKPILINKED)
			return true;
		else 
			return false;
	}
	
	public int openreport() throws MXException, RemoteException
	{
		String reportNumber = getWebClientSession().getCurrentEvent().getValueString();
		// Report dialogs are named "reportd" plus the report number, e.g. "reportd12".
		String reportDialogName = "reportd"+reportNumber;
		ControlInstance lookup = getWebClientSession().findDialog(reportDialogName);
		// A missing dialog shows a message and still returns 1.
		if(lookup == null)
		{
			String[] params1 = {reportDialogName};
			getWebClientSession().showMessageBox(getWebClientSession().getCurrentEvent(), "reports", "repappnoxml", params1);
			return 1;
		}
		getWebClientSession().loadDialog(reportDialogName);
		return 1;
	}
}
