package psdi.webclient.system.session;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.ServerError;
import java.rmi.ServerException;
import java.rmi.UnknownHostException;
import java.rmi.UnmarshalException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.mbo.MaxMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXExceptionMediator;
import psdi.util.MXSession;
import psdi.util.Version;
import psdi.webclient.beans.common.SpellingSessionAdapter;
import psdi.webclient.controls.Table;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.EventHandlerInterface;
import psdi.webclient.system.controller.EventQueue;
import psdi.webclient.system.controller.MXApplicationLiteralWarningException;
import psdi.webclient.system.controller.MXGenericException;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.AppDescriptor;
import psdi.webclient.system.runtime.LibraryDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.runtime.WebReplayHandler;
import psdi.workflow.WorkflowDirector;

/**
 * Per-user web client state tied to one HttpSession: the application stack, the event queue,
 * collected warnings and queued message boxes. Only getUniqueId is synchronized. request, response
 * and currentEvent are overwritten by every handleRequest call. Because it is an
 * HttpSessionBindingListener, unbinding it from the HTTP session runs cleanup.
 */
public class WebClientSession implements HttpSessionBindingListener {
	private HttpSession httpSession;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private MXSession mxSession;
	private Map moduleMap = null;// init == null
	private Set userApps = null;// init == null
	private MboSetRemote maxAppsSet = null;
	private Map sysOptionMap = null;
	private Map reportsMap = null;
	
	private Stack<AppInstance> appStack = new Stack();// Empty Stack on construction

	private EventQueue eventQueue=null; // init == null
	private WebClientEvent currentEvent=null; // init == null
	private WebClientEvent originalEvent=null;
	private ControlInstance currentEventHandler=null; // init == null
	private String eventLog= null;
	private int eventState=1;
	private int debuglevel=0;
	private String  debugDock ="left";
	boolean perfStat = false;
	private ArrayList<MXException> warningList = null;// init == null
	private MboSetRemote maxMessageMboSet;// init == null
	private SpellingSessionAdapter spellSessionAdapter = null;// init == null
	private ComponentInstance longOp = null;
	private EventQueue pausedQueue = null;
	private boolean automationOn = false;
	
	
	
	
	
	private Queue<Hashtable> messageBoxQueue = null;
	private  AsyncProcess runnableObj = null;
	private boolean valid = true;
	public static final int MSG_BTNCLOSE = 1;
	public static final int MSG_BTNOK = 2;
	public static final int MSG_BTNCANCEL = 4;
	public static final int MSG_BTNYES = 8;
	public static final int MSG_BTNNO = 16;
	public static final String DISPLAYMETHOD_STATUS = "STATUS";
	public static final String DISPLAYMETHOD_MSGBOX = "MSGBOX";
	public static final String SAVEMODE_ONLOAD = "ONLOAD";
	public static final String SAVEMODE_ONUNLOAD = "ONUNLOAD";
	public static final String SAVEMODE_ONLOADUNLOAD = "ONLOADUNLOAD";
	private static final String SYSTEM_EVENT_HANDLER = "webclient.systemeventhandler";
	//Cache values that are used by more than 1 method within WebClientSession
	public ControlInstance gotoMenu = null;
	private boolean portalmode = false;
	private SessionContext adaptorInstance = new SessionContext(this);
	private WorkflowDirector director = null;
	private WebClientSession origSession = null;
	private boolean designmode = false;
	private boolean mxSessionConnected = false;
	private String uiSessionID = null; // UI Session ID
	private boolean setSessionFound = false;
	private boolean accessibilityMode = false;
	private EventHandlerInterface systemEventHandler;
	private String imagePath = "";
	private boolean combinedSetValue = false;
	private boolean allowInSubFrame = false;	
	private boolean messagesOnMainPage = false;
	private boolean longOpChecked = true;
	private boolean advancedLongOp = false;
	private boolean webReplayEnabled = false;
	private WebClientSession designModeWebClientSession = null;//Saved design mode session
	private boolean killPop = false;
	private HashMap<String, Object> startCenterCacheMap = null;
	
	/**
	 * WebClientSession constructor.
	 * 
	 * @param httpSession - the associated HttpSession.
	 */
	public WebClientSession(HttpSession httpSession) {
		setHttpSession(httpSession);
		// Without the property, the default SystemEventHandler class is used.
		setSystemEventHandler(WebClientRuntime.getWebClientProperty(SYSTEM_EVENT_HANDLER));
	}
	/**
	 * This function returns the current Adapter Instance which
	 * contains all commonly-used API's that can be used on the server-side
	 * of our server-side event handler extensions.
	 * @return the session context of this session
	 */
	public SessionContext getAdaptorInstance() {
		return adaptorInstance;
	}
	
	/**
	 * @return the stored flag telling whether the MXSession is connected.
	 */
	public boolean getMxSessionConnected() {
		return mxSessionConnected;
	}
	/**
	 * @param flag Sets whether the MXSession is connected. 
	 */
	public void setMxSessionConnected(boolean flag) {
		mxSessionConnected = flag;
	}
	/**
	 * Returns whether the MXSession exists and is connected
	 * @return boolean isConnected 
	 */
	public boolean isConnected(){
		// Reads the field directly, so it is false until getMXSession has loaded the session.
		if (mxSession != null && mxSession.isConnected())
			return true;
		
		return false;
	}

	/**
	 * This is the main entry point for request from the servlet.
	 * The request is dispatched to the current top application if any, otherwise,
	 * the request is dispatched to the login dialog. An appropriate UI response is generated
	 * and sent back to the servlet.
	 * 
	 */
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		setRequest(request);
		setResponse(response);
		// Boolean.valueOf gives true only for "true" in any case; a missing parameter gives false.
		boolean hiddenFrame = Boolean.valueOf(request.getParameter("hiddenframe")).booleanValue();
		boolean noXmlCache = Boolean.valueOf(WebClientRuntime.getWebClientProperty("webclient.no_xmlcache")).booleanValue();
		String eventType = request.getParameter("event");
		String designMode = request.getParameter("designmode");
		String subFrame= request.getParameter("allowinsubframe");
		// Once set, allowInSubFrame stays true for this object's life. No code here clears it.
		if (!WebClientRuntime.isNull(subFrame) && subFrame.equalsIgnoreCase("true")) 
			allowInSubFrame = true;
		
		if(designMode != null && designMode.equalsIgnoreCase("true")) {
			setDesignmode(true);
		}
		// Should XMLs be purged?
		if (!hiddenFrame && noXmlCache)
			WebClientRuntime.getWebClientRuntime().reset();
		
		AppInstance initialAppInstance=getCurrentApp();
		String appname="none";
		if ( initialAppInstance != null ) {
			appname=initialAppInstance.getId();
		}
		if (hiddenFrame && getCurrentApp() != null) {
			eventLog = (request.getParameter("eventloginput"));
			debugDock = request.getParameter("debugdock");
			String currentFocusId = request.getParameter("currentfocus");
			
			// Store the current focus on the current page
			if (initialAppInstance !=null && !WebClientRuntime.isNull(currentFocusId))
			{
				// focusInfo holds the id at index 0 and the row at index 1.
				String [] focusInfo = WebClientRuntime.parseParamForRow(this, currentFocusId);
				String originalCurrentFocusId = getCurrentApp().getOrigId(focusInfo[0]);
				if (getCurrentApp().getCurrentPage().getComponentInstance(focusInfo[0]) != null)
				{
					handleEvent(new WebClientEvent("setFocus",originalCurrentFocusId,"","",this));
					getCurrentApp().getCurrentPage().put("currentfocusid", originalCurrentFocusId);
					getCurrentApp().getCurrentPage().put("currentfocusrow", focusInfo[1]);
				}
				
			}
			String scrollTop = request.getParameter("scrolltoppos");
			String scrollLeft =request.getParameter("scrollleftpos");
			if (!WebClientRuntime.isNull(scrollTop) && !WebClientRuntime.isNull(scrollLeft))
			{
				getCurrentApp().getCurrentPage().put("scrolltoppos", scrollTop);
				getCurrentApp().getCurrentPage().put("scrollleftpos", scrollLeft);
			}
			request.setAttribute("uisessionid",getUISessionID());

			
			// The header is included before event handling and the footer after it, so the
			// hidden-frame output wraps everything the events write.
			request.getSession().getServletContext().getRequestDispatcher("/webclient/common/hiddenframeheader.jsp").include(request, response);
		}

		//Changed 1 component and a new value
		String[] changedInfo = WebClientRuntime.parseParamForRow(this,request.getParameter("changedcomponentid"));
		String changedId = changedInfo[0];
		String changedRow = changedInfo[1];
		changedId = WebClientRuntime.removeRowMarker(changedId);
		if ( initialAppInstance !=null && !WebClientRuntime.isNull(changedId)) {
			changedId=getCurrentApp().getOrigId(changedId);
			getCurrentApp().getCurrentPage().put("changedcomponentid",changedId);
		}
		String changedValue = request.getParameter("changedcomponentvalue");
		//Target and event information
		String [] idAndRow=WebClientRuntime.parseParamForRow(this,request.getParameter("targetid"));
		String row=idAndRow[1];
		String additionalEvent = request.getParameter("additionalevent");
		String additionalEventValue=request.getParameter("additionaleventvalue");
		
		
		String tempstr=request.getParameter("uniqueid");
		long uniqueid=-1L;
		if (!WebClientRuntime.isNull(tempstr)){
			// Commas are stripped before parsing, so "1,234" gives 1234. Other non-numeric text
			// makes Long.valueOf throw out of this method.
			tempstr=tempstr.replaceAll(",","");
			uniqueid =Long.valueOf(tempstr).longValue();
		}
		
		tempstr=request.getParameter("debug");
		if (!WebClientRuntime.isNull(tempstr)){
			tempstr=tempstr.replaceAll(",","");
			// Same comma stripping as uniqueid. A value of 0 or below keeps getDebug false.
			int newLevel=Integer.valueOf(tempstr);
			debuglevel=newLevel;
			
		}
		// if a changedcomponentid is passed in,
		// queue a setValue event before processing the event
		WebClientEvent event = null;
		// A changed field value from the client becomes its own setvalue event, unless the
		// request's event already is a setvalue. The request's own event is then queued behind it.
		// combinedSetValue stays true until the end of this request.
		if (!WebClientRuntime.isNull(changedId) && !eventType.equals("setvalue")){
			event=new WebClientEvent("setvalue",changedId,changedValue,changedRow,this);
			combinedSetValue=true;
		}else{
			try {
				if ( getCurrentApp() !=null )
					setFieldFocus(getCurrentApp().getOrigId(request.getParameter("currentfocus")),true);
			} catch (Exception mex) {
				mex.printStackTrace();
			}
		
		}
		String targetId = null;
		if (eventType != null) {
			targetId = idAndRow[0];
			if (WebClientRuntime.isNull(targetId))
				targetId = request.getParameter("targetid");
			String value = request.getParameter("value");
			BaseInstance creatingInstance=null;
			if (initialAppInstance != null && initialAppInstance.getCurrentPage()!=null ){
				targetId=getCurrentApp().getOrigId(targetId);
				// The stacked pages are walked only when the current page's "modal" property is
				// "false".
				creatingInstance = locateNonModalTarget(initialAppInstance,initialAppInstance.getCurrentPage(),targetId,initialAppInstance.getCurrentPage().getProperty("modal").equals("false"));
			}
			WebClientEvent nextEvent=new WebClientEvent(eventType, targetId, value,row,additionalEvent,additionalEventValue,uniqueid,this,creatingInstance );
			originalEvent=nextEvent;
			// Queued rather than handled directly, so the setvalue above runs first and the new
			// field value is in place before the requested event sees it.
			if (event != null) // if setvalue was requested, queue this to the end
				queueEvent(nextEvent);
			else
				event=nextEvent;
			
		}
		// Let the runtime validate the session for this event
		event=WebClientRuntime.checkSession(this,event);

		// checkSession may swap the event or return null. Null skips event handling and rendering,
		// but the hidden-frame footer and the cleanup at the end still run.
		if (event != null ){
			//Web replay is enabled.
			if (WebReplayHandler.isEnabled()) {
				automationOn = true;
				boolean exit = WebReplayHandler.handleStartupProcessing(this, request, response);
				if (exit)
					return;
			}
			
			// handle events till the event queue is empty or a handler asks to stop
		 
			
			eventQueue = getEventQueue();
			int handlerStatus=2;
			setEventState(1);
			
			HttpSession session=request.getSession();
			
			session.setAttribute("requestevent",eventType);
			session.setAttribute("requesttarget", (targetId==null ? "none" : targetId ));
			// Runs after the requestevent and requesttarget attributes are set, so the reset
			// applies to this request's key.
			clearPerformanceDataHASH(appname);	
			// Runs before any event, so a popup the event does not belong to is closed before
			// handling starts.
			killPopup(originalEvent);
			do	{
				try {
					long estartTime = new java.util.Date().getTime();
					handlerStatus=handleEvent(event);
					
					// Focus is recorded only after the request's own event, and only if the page
					// has no focuscontainerid. A nonzero status keeps the client's reported focus;
					// 0 moves focus to the event's target.
					if (event == originalEvent && getCurrentApp() !=null && getCurrentApp().getCurrentPage().get("focuscontainerid")== null ) {
						if (handlerStatus != 0)
						setFieldFocus(getCurrentApp().getOrigId(request.getParameter("currentfocus")));
						else
						setFieldFocus(getCurrentApp().getOrigId(originalEvent.getTargetId()));
					}
					long eendTime = new java.util.Date().getTime();
					// The subtraction runs before the string concatenation, so the stored value is
					// the elapsed milliseconds as text.
					setPerformanceDataHASH("AEVENTQUE HIGHLEVEL  {" + event.getType() + " }", eendTime - estartTime + "");
				} catch (Exception mex) {
					System.out.println("Warning: handelEvent With Exception :" + mex.getMessage());
					mex.printStackTrace();
				}
				
			}while ((event=eventQueue.pop())!=null && handlerStatus!=0);
			// Anything still queued after a handler returned 0 is discarded here, so it never
			// carries over into the next request.
			eventQueue.clear();
			// render a response 
			if (getCurrentEvent() == null || (getCurrentEvent().wasProcessed()&& getCurrentEvent().canRender()))
			{
				// Renders only when there was no event, or when the last one was processed and
				// still allows rendering. showwarnings runs first so that collected warnings can
				// join the queued message boxes drained below.
				handleEvent(new WebClientEvent("showwarnings",getCurrentAppId(),null,this ));
				if (messageBoxQueue != null) {
					while(messageBoxQueue.peek() != null) {
						//Generate message dialog for the first queued message
						generateMessageBox(messageBoxQueue.poll());
					}
					// Setting messageBoxQueue to null is what ends the paused state: isQueuePaused
					// tests only this field.
					messageBoxQueue = null;
			    }
				long rstartTime = new java.util.Date().getTime();
				if ( getCurrentApp() != null )  {
					String currentfocus=(String)getCurrentApp().getCurrentPage().get("currentfocusid");
					if (!WebClientRuntime.isNull(currentfocus)){
						currentfocus=WebClientRuntime.removeRowMarker(currentfocus);
						getCurrentApp().getCurrentPage().put("currentfocusid", currentfocus);
					}
					handleEvent(new WebClientEvent("render",getCurrentApp().getId(),getCurrentEvent(),this ));
				}

				long rendTime = new java.util.Date().getTime();
				setPerformanceDataHASH("RENDER_EVENT  Total Render Processing Time", rendTime - rstartTime + "");
				
			}
		}

		// Output to handle the hidden frame
		if (hiddenFrame && getCurrentApp() != null) {
			// A longopcheck that does not render stops focus handling on the page.
			if (getCurrentEvent().getType().equals("longopcheck") && !getCurrentEvent().canRender()) {
				getCurrentPage().stopFocus();
			}
			request.setAttribute("uisessionid",getUISessionID());
			request.getSession().getServletContext().getRequestDispatcher("/webclient/common/hiddenframefooter.jsp").include(request, response);
		}
		// This clears the app that was current when the request arrived, not one pushed during it.
		if (initialAppInstance !=null)
		initialAppInstance.clearStoredPageBeans(); // Clear the storedpage bean cache
		// Resets state that must not carry over to the next request.
		combinedSetValue=false;
		clearUserInput(); // Clear any posted user input
		if (WebReplayHandler.isEnabled()) {
			WebReplayHandler.handleLaunchProcessing(request, response);
		}
	}
	/**
	 * Looks for a component before a control. Each stacked page is searched with walkPages false,
	 * so the walk never recurses further than one level.
	 */
	private BaseInstance locateNonModalTarget(AppInstance app,PageInstance page,String targetId,boolean walkPages) {
		if (page == null )
			return null;
		BaseInstance creatingInstance = page.getComponentInstance(targetId);
		if (creatingInstance==null)
			creatingInstance = page.getControlInstance(targetId);
		if (creatingInstance == null && walkPages) {
			 Stack pageStack = app.getPageStack();
			 Iterator pageIterator = pageStack.iterator();
			 PageInstance stackPage = null;
			 while (pageIterator.hasNext()) {
				 stackPage = (PageInstance) pageIterator.next();
				 if (stackPage != null) {
					 creatingInstance=locateNonModalTarget(app,stackPage,targetId,false); 
					 if (creatingInstance != null)
						 return creatingInstance;
				 }
			 }
		}
		return creatingInstance;
	}
	protected void printHttpHeaders(HttpServletRequest request) {
		Enumeration headerNames=request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = (String) headerNames.nextElement();
			System.out.println("/n" + headerName) ;
			System.out.println("   :" + request.getHeader(headerName)) ;
		}
	}
	protected void printRequestParameters(HttpServletRequest request) throws IOException {
		String key;
		Enumeration e= request.getParameterNames();
		while (e.hasMoreElements()) {
			key=(String)e.nextElement();
			String value="";
			String [] values=request.getParameterValues(key);
			// Multi-valued parameters print as "[a,b,c]".
			if (values.length > 1 ) {
				value="[";
				for (int i=0;i < values.length;i++) {
					value=value+values[i];
					if ((i + 1)<values.length)
						value=value+",";
				}
			value=value+"]";
			} else {
				value=values[0];
			}
			System.out.println("Request Parameter Key " + key +" = " + value);
		}
	}
	public int showwfinfo() {
		WorkflowDirector director = getWorkflowDirector();
		// The directions are cleared before the message is generated, so each one is shown once.
		// The method always returns 1.
		if (director.getNextDirectionBody()!=null) {
			 Hashtable<String,String> messageInfo = new Hashtable<String,String>();
			 messageInfo.put("label", director.getNextDirectionTitle());
			 messageInfo.put("value",director.getNextDirectionBody());
			 messageInfo.put("options","0");
			 messageInfo.put("displaymethod",DISPLAYMETHOD_MSGBOX);
			 director.clearDirections();
			 generateMessageBox(messageInfo);
		}
		return 1;
	  	 
	}
	void setFieldFocus(String currentFocusId) throws java.lang.NoSuchMethodException, 
	java.lang.reflect.InvocationTargetException, java.lang.IllegalAccessException  { 
		setFieldFocus(currentFocusId,false);
	}//setFieldFocus
	void 
	setFieldFocus(String currentFocusId,boolean forceRow) throws java.lang.NoSuchMethodException, 
	java.lang.reflect.InvocationTargetException, java.lang.IllegalAccessException  {
		String [] focusIdAndRow=null;
		
		if (getCurrentApp() !=null){
			// A focus id without a row clears any previously stored row.
			if (!WebClientRuntime.isNull(currentFocusId)) {
				focusIdAndRow = WebClientRuntime.parseParamForRow(this,currentFocusId);
				if (focusIdAndRow[0] != null) {
					getCurrentApp().getCurrentPage().put("currentfocusid",focusIdAndRow[0]);
					getCurrentApp().getCurrentPage().put("currentfocusrow",focusIdAndRow[1]);
				 currentFocusId = focusIdAndRow[0];
				} else {
					getCurrentApp().getCurrentPage().put("currentfocusid",currentFocusId);
					getCurrentApp().getCurrentPage().remove("currentfocusrow");
				}
				if ( forceRow) {
					ComponentInstance focusComponent;
					focusComponent=getCurrentApp().getCurrentPage().getComponent(currentFocusId);
					if (focusComponent !=null) {
						if (focusComponent.isOnTableRow() ) {
							Table table=focusComponent.getControl().getTableControl();
							if (table != null)
								table.forceFocusRow(focusIdAndRow[1]);
						}
					}
					// forceRow stores the forced row even when the component is not on a table.
					getCurrentApp().getCurrentPage().put("forcedfocusrow",focusIdAndRow[1]);
					
				}
				if (getCurrentApp().getCurrentPage().getComponentInstance(currentFocusId) !=null)
				getCurrentApp().getCurrentPage().getComponentInstance(currentFocusId).handleEvent(new WebClientEvent("setFocus",currentFocusId,"","",this));
			}
		}
	}
	public void printDebugMessage(int level, String message) {
		// Level 0 messages print whenever debuglevel is 0 or more.
		if (level <= debuglevel) 
			System.out.println("DEBUG: " + message + " :: ");
	}
	/**
	 * A WebClientEvent is sent to the session. The event is then sent to the appropriate UI component for
	 * processing. If the event is a WebClientEvent.render, a UI response is generated. The event
	 * may originate from the user. The event may be sent by one component to another. 
	 *
	 */
	@SuppressWarnings("all")
	public int handleEvent(WebClientEvent event) {
		int handlerStatus=2;
		// the system event handler is tried first, then the target control, then the default handler
		try {
			if ( getCurrentApp()  != null ) {
				// Only the first flag key is used. Any flag other than LICENSEKEY turns the event
				// into a new event named after the flag, with the value {original event, flag
				// value}. That new event is queued and 2 is returned, so the original is not
				// handled now.
				Map sigOptionFlags = getCurrentApp().isSigOptionCheck(event);
				if(sigOptionFlags != null && !sigOptionFlags.isEmpty())
				{
					Iterator sigOptionFlagsKeyI = sigOptionFlags.keySet().iterator();
					String flagName = (String)sigOptionFlagsKeyI.next();
					if(!flagName.equals("LICENSEKEY"))
					{
						String row = "";
						int rowInt = event.getRow();
						row = Integer.toString(rowInt);
						Object[] newEvenValue = {event,sigOptionFlags.get(flagName)}; 
						WebClientEvent newEvent = new WebClientEvent(flagName,event.getTargetId(),newEvenValue,row,this);
					    queueEvent(newEvent);
					    return 2;
					}
				}
					
			}
			
			printDebugMessage(2,"Handling event: " + event.getType() + ", target=" + event.getTargetId() + ", value=" + event.getValue());
			setCurrentEvent(event);	
			try {	
					// The system event handler gets the event first. NoSuchMethodException means
					// it has nothing for this event type, and handling falls through to the target
					// control and then to defaultHandler.
					handlerStatus=systemEventHandler.handleEvent(event);
			} catch (NoSuchMethodException e1) {
				// handlerStatus still holds its starting 2 here, because the throwing call never
				// assigned it.
				if (handlerStatus==2) {
					ControlInstance controlInstance=getControlInstance(getCurrentApp().getOrigId(event.getTargetId()));
					try{
						if (controlInstance != null) {
							boolean onTable=controlInstance.isOnTableRow();
							// A table-row control receiving an event without a row takes the row
							// from the control itself. An empty row number gives -1.
							if (onTable && event.getRow()<0) {
								String rowNum=controlInstance.getRowNum();
								int eventRow=-1;
								if (!WebClientRuntime.isNull(rowNum))
									eventRow= Integer.parseInt(rowNum);
								event.setRow(eventRow);
							}
							setCurrentEventHandler(controlInstance);
							handlerStatus=controlInstance.handleEvent(event);
						}
						else {
							printRequestParameters(request);
							printDebugMessage(0, "Control " + event.getTargetId() + " could not be found in order to process event " +event.getType());
						}
					}
					catch (NoSuchMethodException e2) {}
					if (handlerStatus == 2)
						handlerStatus=defaultHandler(event);
				}
			}
		} 
		catch (Throwable t) {
			// Handlers invoked by reflection arrive wrapped in InvocationTargetException. Both
			// wrapped and direct MXExceptions mark the event done (status 0) and show the message.
			// Any other throwable is only printed.
			if (t instanceof InvocationTargetException && ((InvocationTargetException) t).getTargetException() instanceof MXException) {
				MXException e;
				event.setStatus(0);
				e=(MXException)((InvocationTargetException) t).getTargetException();
				showMessageBox(event,e);}
			else if (t instanceof MXException) { 
				event.setStatus(0);
				showMessageBox(event, (MXException)t); }
			else { t.printStackTrace(); }
		}	
		if (!event.wasProcessed()) {
			try {
				printRequestParameters(request);
			} catch (IOException e) {
				e.printStackTrace();
			}
			printDebugMessage(0,"\n******\n******\nNOTHING HANDLED EVENT:  " + event.getType() + ", target=" + event.getTargetId() + ", value=" + event.getValue()+"\n\n\n");
		}else 
			printDebugMessage(2,"DONE handling event: " + event.getType() + ", target=" + event.getTargetId() + ", value=" + event.getValue() +"\n\n*****************\n");
		return handlerStatus;
	}
	
/**
 * Server side method invocation is the last processing method to be attempted by an event handler.
 */
private int defaultHandler(WebClientEvent event) {
	boolean designmode=getDesignmode();
	// A "designerevent" value marks the event handled with the value true. The status check just
	// below then returns 1.
	if(event.getValueString().equals("designerevent")) {
		event.setValue(new Boolean("true"));
		event.setStatus(0);
	}
	if (event == null || event.getEventStatus() == 0)
		return 1;
	if (event.getType().equals("exceptionhandled")) {
		event.setStatus(0);
		setEventState(0);
		return 1;
	}
	ControlInstance callingEventHandler=getCurrentEventHandler();
	
	String dataSrc=callingEventHandler.getProperty("datasrc");
	if (WebClientRuntime.isNull(dataSrc))
			return 2; 
	Object bean=getCurrentApp().getDataBean(dataSrc);
	if (bean !=null && designmode==false) { 
		try {
			Class beanClass = bean.getClass();
			// Looks for a public no-argument method on the data bean named exactly like the event
			// type, e.g. an event "SAVE" calls SAVE().
			Method m=beanClass.getMethod(event.getType(),(Class[])null);
			printDebugMessage(5,"DEFAULT HANDLER handling event: " + event.getType());
			Object methodResult=m.invoke(bean,(Object[])null);
			printDebugMessage(5,"DEFAULT HANDLER DONE handling event: " + event.getType());
			addMXWarnings(((DataBean)bean).getWarnings());
			handleMXWarnings();
			// handle a return event
			if ( methodResult instanceof Integer) {
				int ret=((Integer)methodResult).intValue();
				// A bean method returning 2, or returning something other than an Integer, counts
				// as not handled and falls through to dialog loading. Any other Integer marks the
				// event done. 1 leaves event state 1; every other value sets it to 0.
				if (ret != 2)	{
					event.setStatus(0);
					if (bean instanceof DataBean)
						((DataBean)bean).setLastEventHandled(event);
					setEventState(ret==1 ? 1 : 0);
					return 1;
				}
			} 
		} catch	(NoSuchMethodException	e) {
			// With no public method by that name, the event type is tried as a remote method on
			// the bean. If that is missing too, the event falls through to dialog loading.
			try {
				((DataBean)bean).callRemoteMethod(event.getType());	
				// destroy the input		
				clearUserInput();											
				event.setStatus(0);
				if (bean instanceof DataBean)
					((DataBean)bean).setLastEventHandled(event);
				setEventState(1);
				return 1;
			} catch (MXException mxe) {
				showMessageBox(event,mxe);
			} catch (NoSuchMethodException noSuchEx) {
			}
			catch (RemoteException r){
				showMessageBox(event,"system","remoteexception",null);
			} 
		} catch	(IllegalArgumentException e) {
			e.printStackTrace(); } 
		catch (IllegalAccessException e) { 
				e.printStackTrace(); 
				showMessageBox(event,"system","unknownerror",null);
		} catch (MXException mxe) {
			showMessageBox(event,mxe);
		} 
		catch (RemoteException r){
			showMessageBox(event,"system","remoteexception",null);
		} catch ( InvocationTargetException e ) {
			event.setStatus(0);
			Throwable t = e.getTargetException();
			
			// Warnings and plain MXExceptions first send "exceptionhandled" to the control named
			// in changedcomponentid. Yes/no/cancel and e-signature exceptions skip that step.
			if (t instanceof MXApplicationWarningException) {
				sendExceptionHandled(event);
				showMessageBox(event,(MXApplicationWarningException)t);
			}
			else if (t instanceof ESigLoginException) {
				showMessageBox(event,(ESigLoginException)t);
			}
			else if (t instanceof MXApplicationYesNoCancelException) {
				showMessageBox(event,(MXException)t);
			}
			else if (t instanceof MXException) {
				sendExceptionHandled(event);
				showMessageBox(event,(MXException)t);
			}
			else {
				MXException mxException = MXExceptionMediator.toMXException(t);
				if (mxException != null)
				{
					sendExceptionHandled(event);
					showMessageBox(event,mxException);
				} else {
					t.printStackTrace();
					showMessageBox(event,"system","unknownerror",null);
				}
			}
			setEventState(0);
			return 1;
		}  catch (RuntimeException e) {
			e.printStackTrace();
			showMessageBox(event,"system","unknownerror",null);
		} finally {
			// Runs on every exit from the try, including the returns above, so input posted for
			// one prompt is never reused by the next server call.
			clearUserInput(); // every action that could give popup messages should destroy the last user input
		}
	} 
	// otherwise try to load a dialog named after the event
	if (loadDialog(event.getType())!=0 && designmode==false) {
		// This branch is reached for any loadDialog result but 0, including 2 when no dialog
		// exists. Either way the event is marked processed below.
		if(bean!=null)
		{
			// Warnings on the bean's MboSet are only checked for row events (row 0 or above). Any
			// warning stops with event state 0.
			if (event.getRow()>=0) {
				try {
					if (addMXWarnings(((DataBean) bean).getMboSet().getWarnings())) {
						setEventState(0);
						return 1;
					}
				} catch (MXException e) {
					showMessageBox(event,e);
					setEventState(0);
					return 1;
				} catch (RemoteException r){
					showMessageBox(event,"system","remoteexception",null);
				}
			}
		}
		// indicate to handleEvent that the event has been processed
		event.setStatus(0);
		return 1;
	}
	return 1;
}
	private void sendExceptionHandled(WebClientEvent event) {
		try { 
			String changedcomponentid = request.getParameter("changedcomponentid");
			if (WebClientRuntime.isNull(changedcomponentid) == false) {
				changedcomponentid = getCurrentApp().getOrigId(changedcomponentid);
				ControlInstance changedControl = 
					getCurrentApp().getCurrentPage().getControlInstance(changedcomponentid);
				ComponentInstance changedComponent =
					getCurrentApp().getCurrentPage().getComponentInstance(changedcomponentid);
				
				changedControl.handleEvent(new WebClientEvent("exceptionhandled", 
						changedComponent.getProperty("id"),event,this));
			}
		} catch (Throwable t1) {
		
		}
	}
	
	
/**
 * 
 * @return true if there is any workflow information to get from the director
 */
public boolean hasWorkflowInfo() {
		WorkflowDirector director = getWorkflowDirector();
		return  (director != null && director.getNextDirectionBody() != null);
}	
/**
 * getEventQueue is the queue to store WebClientEvents being handled.
 */
public EventQueue getEventQueue() {
	if (eventQueue == null) eventQueue = new EventQueue();
	return eventQueue;
}	
/**
 * queueEvent queues up an event in the Session Event Queue
 */
public void queueEvent(WebClientEvent event) {
	event.setStatus(1);
	// Events queued while a message box is pending go to the paused queue, but only if pauseQueue
	// has created one. Otherwise they still go to the live queue.
	if (isQueuePaused() && pausedQueue != null)
		pausedQueue.push(event);
	else
		getEventQueue().push(event);
}
/**
 * @return String The current page id
 */
public String getCurrentPageId() {
	if (appStack!=null && !appStack.empty()) {
		AppInstance appInst=appStack.peek();
		return appInst.getCurrentPage().getId();
	} else
		return null;
}
/**
 * @return PageInstance
 */
public PageInstance getCurrentPage() {
	if (appStack!=null && !appStack.empty()) {
		AppInstance appInst=appStack.peek();
		return appInst.getCurrentPage();
	} else
		return null;
}
/**
 * @return DataBean
 */
public DataBean getDataBean(String beanId) {
	AppInstance app = getCurrentApp();
	if (app != null)
		return app.getDataBean(beanId);
	return null;
}
/**
 * This method locates a named dialog. It first locates the dialog element using the AppDescriptor and then creates a PageInstance.
 * If the dialog has a list_ name equivalent, then it will grab the List page dialog and act on it accordingly.
 * @param dialogId The dialog Id that we are searching for
 * @return PageInstance that found the dialog in the currently running Application
 * 
 */
public PageInstance findDialog(String dialogId) {
	if (appStack!=null && !appStack.empty()) {
		AppInstance appInst=getCurrentApp();
		// A dialog that is already the current page is returned as is, not created again.
		if (appInst.getCurrentPageId().equals(dialogId))
			return appInst.getCurrentPage();
		AppDescriptor ad = appInst.getAppDescriptor();
		Element dialogElement=null;
		boolean isListaction=false;
		// On the list tab, "list_" plus the id is tried first. The page is marked as a list action
		// unless its listaction property is "false".
		if (appInst.onListTab()) {
			dialogElement=ad.getDialog("list_" + dialogId,this);
			if (dialogElement!= null || dialogId.startsWith("list_"))
				isListaction=true;
		}
		if (dialogElement == null)
			dialogElement=ad.getDialog(dialogId,this);
		if (dialogElement!= null) {
			// SEARCHMORE dialogs get their qbeclear button replaced before the page is built.
			if (dialogId.equalsIgnoreCase("SEARCHMORE") ) {
				dialogElement=replaceQbeclearButton(dialogElement);
			}
			PageInstance ret= appInst.createPageInstance(this, dialogElement);
			// mark the dialog as a list action unless it opts out
			if (isListaction && !ret.getProperty("listaction").equalsIgnoreCase("false"))
					ret.setProperty("listaction", "true");
			return ret;
		}
	}
	return null;
}
	/**
	 * @return synchronized String with millisecond precision. A numeric suffix is appended
	 * until no control with that id exists.
	 */
	public synchronized String getUniqueId() {
		// The id is the current millisecond count. On a clash the suffix starts at 2: if "12345"
		// is taken, "123452" is tried, then "123453", until findControl finds nothing.
		String uid = new Date().getTime() + "";
		String newId = uid;
		int x=1;
		while ( findControl(newId) !=null ) {
			x=x+1;
			newId = uid + x;
		}
		return newId;
	}
public ControlInstance findDialogInDesignerApps(String dialogId) {
	if (appStack!=null && !appStack.empty()) {
		AppInstance appInst=	getDesignModeWebClientSession().getCurrentApp();
		// The id is compared with this session's current page, but the page returned is the
		// design-mode session's.
		if (getCurrentApp().getCurrentPage().getId().equals(dialogId))
			return appInst.getCurrentPage();
		AppDescriptor ad = appInst.getAppDescriptor();
		Element dialogElement=null;
		if (appInst.onListTab())
			dialogElement=ad.getDialog("list_" + dialogId,this);
		if (dialogElement== null)
			dialogElement=ad.getDialog(dialogId,this);
		if (dialogElement!= null) {
			return appInst.createPageInstance(getDesignModeWebClientSession(), dialogElement);
	}
	}
	return null;
}
 	/** 
 	 * @param longOp
 	 */
 	public void setLongOpComponent(ComponentInstance longOp) {
 		this.longOp = longOp;
 	}
	/** 
 	 * @return the Component Instance stored for the long operation.
 	 */
 	public ComponentInstance getLongOpComponent() {
 		return this.longOp;
 	}
 	 
	
/**
 * This method loads a dialog Id and creates a dialog instance from the loaded AppDescriptor
 * @return 1 if handled, 0 on failure, 2 if no dialog was found
 */
public int loadDialog(String dialogId) {
	
	return loadDialog(dialogId,false,"");
}
/**
 * This method loads a dialog Id and creates a dialog page instance from the loaded AppDescriptor
 * @param showmessages
 * @return 1 if handled, 0 on failure, 2 if no dialog was found
 */
public int loadDialog(String dialogId, boolean showmessages, String longOpMessage) {
	ControlInstance dialogInstance = findDialog(dialogId);		
	boolean hasAccess = true;
	if (dialogInstance != null )
	{
		String licensevalue = dialogInstance.getProperty("licensekey");
		WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
		
		if (!WebClientRuntime.isNull(licensevalue)) {		
			hasAccess = wcr.hasLicenseAccess(licensevalue);
		}
		
		// Without license access, a message is shown and the dialog popped. Returning 1 still
		// counts the event as handled.
		if (!hasAccess) {
			showMessageBox("system","nolicenseforaction",null);
			if (dialogInstance instanceof PageInstance)
				getCurrentApp().popPage((PageInstance)dialogInstance,true);
			return 1;
		} 
		try {
			WebClientEvent currentEvent=getCurrentEvent(); // save the current event
			AppInstance app = getCurrentApp();
			String savemode=dialogInstance.getProperty("savemode");			
			// ONLOAD saves happen before the dialog instantiates its data, so the dialog sees
			// saved records. Any messages are routed to the main page.
			if (savemode.equalsIgnoreCase(SAVEMODE_ONLOAD) || savemode.equalsIgnoreCase(SAVEMODE_ONLOADUNLOAD)) {
				AppBean appBean = (AppBean) app.getAppBean();
				try {
					forceMessagesToMainPage(true);
					appBean.SAVE();	
				} 
				catch (MXException e) 
				{
					showMessageBox(currentEvent,e);
					// the save on load failed, so abort the dialog
					if (dialogInstance instanceof PageInstance) {
						// A failed save or MboSet fetch pops the dialog again and returns 1, so
						// the caller does not try anything else.
						app.popPage((PageInstance)dialogInstance,true);
					}
					return 1;
				}
				catch (RemoteException e) 
				{
					e.printStackTrace();
					return 0;
				}
			}
			
			// This will trigger the creation of all UI components and their values...
			dialogInstance.broadcastEvent(new WebClientEvent("instantiatedatasrc",dialogId,null,this));	
			dialogInstance.setProperty("showmessages",showmessages+"");
			dialogInstance.setProperty("longopmessage", longOpMessage);
			
			DataBean dialogBean=((DatasrcInstance)dialogInstance).getDataBean();
			
			try {
				if (dialogBean != null) { 
					dialogBean.getMboSet();
				}
			} catch (MXException e) {
				showMessageBox(currentEvent,e);
				if (dialogInstance instanceof PageInstance) {
					app.popPage((PageInstance)dialogInstance,true);
				}
				return 1;
			}
			// A page flagged "popme" during setup is not initialized.
			if (!(dialogInstance instanceof PageInstance) || ((PageInstance)dialogInstance).get("popme") ==null)
				dialogInstance.broadcastEvent(new WebClientEvent("initialize",dialogId,null,this));
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
		
	} else {
		// 2 means no dialog with this id exists.
		return 2;	
	}
	return 1;
}
public int loadDialogInDesignerApps(String dialogId) {
	WebClientSession wcs = getDesignModeWebClientSession();
	AppInstance app=wcs.getCurrentApp();
	WebClientEvent event = new WebClientEvent("loaddialog",dialogId,null,wcs);
	event.setSourceControl(app);	
	wcs.setCurrentEvent(event);
	wcs.setRequest(getRequest());
	wcs.setResponse(getResponse());		
	HashMap<String,PageInstance> dialogList = app.getDesignerDialogList();
	if (dialogList!=null)
	{
		// Dialog pages are cached by upper-cased id and pushed only if they are not already on the
		// stack. Their data source is created only once.
		PageInstance  page = dialogList.get(dialogId.toUpperCase());
		if (page!=null && app.getPageStack().contains(page) == false )
		{
			page.remove("popme");
			page.remove("popped");
			page.setNeedsRender(true);
			app.pushPage(page);
			if (page.getDataBean() == null)
			{	
				page.broadcastEvent(new WebClientEvent("instantiatedatasrcdesign",dialogId,null,wcs));
				page.broadcastEvent(new WebClientEvent("initialize",dialogId,null,wcs));
			}
		}
	}
	return 1;
}
/**
 * The main route into the page structure
 */
public ControlInstance getControlInstance(String id) {
	if (id == null || id.equals(""))
		return null;
	AppInstance app = getCurrentApp();
	if ( id.equals(app.getId()) ) {
		return app;
	}
	
	// locate in page stack
	Stack allPages=app.getPageStack();
	if (allPages!=null && allPages.size()>2) {
		// Only the pages between the bottom and top of the stack are compared by id, and only when
		// there are more than two. With four pages, indexes 1 and 2 are checked.
		for (int pageIndex=1; pageIndex<allPages.size()-1;pageIndex++) {
			PageInstance dialog =(PageInstance)allPages.elementAt(pageIndex);
			if (id.equals(dialog.getId()))
				return dialog;
		}
	}
	ControlInstance ci = app.getCurrentPage().getControlInstance(id);
	if (ci == null) {
		ci = app.getApplicationPage().getControlInstance(id);
		// On a non-modal page, a target not found on the current or application page is searched
		// on every stacked page. A component found there is replaced by its control.
		if (ci == null && app.getCurrentPage().getProperty("modal").equals("false")) {
			BaseInstance bi = locateNonModalTarget(app, app.getCurrentPage(), id,true);
			if (bi != null) {
				if (bi instanceof ControlInstance)
					ci = (ControlInstance)bi;
				else if (bi instanceof ComponentInstance)
					ci = ((ComponentInstance)bi).getControl();
			}
		}
	}
	return ci;
}
/** 
 * @return Current Application
 */
public AppInstance getCurrentApp() {
	if (appStack!=null && !appStack.isEmpty() ) {
		return appStack.peek();
	} else
		return null;
}
/**
 * @return String current application id
 */
public String getCurrentAppId() {
	AppInstance app=getCurrentApp();
	return (app==null ? null :app.getId());
}
	/**
	 * getPreviousApp returns the application below the current one on the application stack, if any.
	 * @return AppInstance
	 */
	public AppInstance getPreviousApp(){
		if ( appStack != null ) {
			// With one app on the stack the index is -1, so null is returned.
			int index = appStack.size()-2;
			if ( index >= 0 ) {
				return appStack.get(index);
			}
		}
		return null;
	}

/**
 * getMXSession returns the currently connected MXSession for the current HttpSession
 */
public MXSession getMXSession() {
	// Taken from the "MXSession" attribute of the current request's session, and kept once found.
	if ( mxSession == null && request != null) {
		mxSession = (MXSession) request.getSession().getAttribute("MXSession");
	}
	return mxSession;
}
/**
 * Returns the associated HttpSession
 */
public HttpSession getHttpSession() {
	return httpSession;
}
/**
 * Sets the HttpSession for this WebClientSession.
 */
public void setHttpSession(HttpSession https) {
	this.httpSession=https;
}
/**
 * Pushes the ApplicationInstance onto the top of the application stack
 */
public void pushApp(AppInstance ai) {
	if ( appStack != null ) {
		appStack.push(ai);
	}
}
/**
 * Pops the top application off the AppInstance stack and closes it. Returns the popped application
 */
public AppInstance popApp() {
	if (appStack!=null && appStack.size()>=1) {
	
	// The popped app is closed before it is returned. clearStack repeats this until the stack is
	// empty.
	AppInstance app=appStack.pop();
	app.close();
	return app;
	} else return null;
}
/**
 * This function clears the entire stack back to the beginning.
 */
public void clearStack()
{
	while ( popApp() != null );
			
}
public Stack getAppStack() { return appStack; }
/**
 * setCurrentEvent sets the current event
 */
public void setCurrentEvent(WebClientEvent event) {
	this.currentEvent=event;
}
/**
 * getCurrentEvent is the current event
 */
public WebClientEvent getCurrentEvent() {
	return (currentEvent);
}
/**
 * getOriginalEvent is used mainly for debugging purposes
 */
public WebClientEvent getOriginalEvent() {
	return (originalEvent);
}
/**
 * setEventState sets the current event state
 */
public void setEventState(int state) {
	eventState=state;
}
/**
 * @return int the current Event State
 */
public int getEventState() {
	return eventState;
}
/**
 * getCurrentEventHandler is the current event handler
 */
public ControlInstance getCurrentEventHandler() {
	return currentEventHandler;
}
/**
 * setCurrentEventHandler is used to set the current Event Handler
 */
public void setCurrentEventHandler(ControlInstance eventHandler) {
	currentEventHandler=eventHandler;
}
/**
 * setPerfStat is used to detect if the session is instrumented
 *  to log detailed performance statistics 
*/
public void setPerfStat(String flag) {
	// Only the exact text "enabled" turns statistics on.
	if (flag.equals("enabled") ) {
		perfStat=true;
	} else {
		perfStat=false;
	}
}
/**
 * Gets the perf stat 
 */
public boolean getPerfStat() {
	return perfStat;
}
/**
 * getRequest() = the request being processed by this session
 */
public HttpServletRequest getRequest() {
	return request;
}
/**
 * setRequest the current request
 */
public void setRequest(HttpServletRequest request) {
	this.request=request;
}
/** 
 * getResponse the current response
 */
public HttpServletResponse getResponse() {
	return response;
}
/** 
 * setResponse the current response
 */
public void setResponse(HttpServletResponse response) {
	this.response=response;
}
/**
 * createMXSession creates and connects an MXSession.
 */
public MXSession createMXSession() {
	MXSession s=MXSession.getSession();
	s.setUserName("USERNAME_PLACEHOLDER");
	s.setPassword("PASSWORD_PLACEHOLDER");
	s.setHost("/MXServer");
	try	{
		s.connect();
	}
	catch (Exception e)	{
		e.printStackTrace();
		System.out.println(e.getMessage());
		}
	return s;
}


/**
************************
* WARNING HANDLING SECTION
************************
*/

/**
 * Method accessor. Used by ComponentInstances to determine if the WebClienSession has any warnings.
 */
public boolean hasWarnings() {
	
	if (advancedLongOp )
		runnableObj.getLongOpStatus();
	return ( warningList !=null && !warningList.isEmpty() );
}
/**
 * @return ArrayList A list containing all warnings.
 * Used by ComponentInstance to retrieve all warnings from the WebClientSession.
 */
public ArrayList getWarnings() {
	if (warningList==null)
		warningList=new ArrayList<MXException>();
	// Returns the live list, so callers' changes affect this session's warnings.
	return warningList;
}
/**
 * @param e The MXException warning to be added.
 */
public void addWarning(MXException e) {
	if (e==null)
		return;
	if (warningList==null)
		warningList=new ArrayList<MXException>();
	warningList.add(e);
}
//*************************

/**
 * getLoginEvent returns the event that starts the user's session: a startcenter event in the hidden frame,
 * otherwise a "loadapp" event for the start application. It may instead redirect and return null.
 * @exception throws IO Exceptions
 */
public WebClientEvent getLoginEvent() throws IOException {
	HttpServletRequest request = getRequest();
	HttpServletResponse response = getResponse();
	boolean hiddenFrame = Boolean.valueOf(request.getParameter("hiddenframe")).booleanValue();
	
	WebClientEvent event = null;
	String requestMaximoURL = getMaximoRequestURL();
	
	if ( hiddenFrame ) {
		event = new WebClientEvent("startcenter",getCurrentApp().getId(),null,this);
	}
	else {
		String startpage = WebClientRuntime.getWebClientProperty("webclient.startpage");
		if (startpage != null)
		{
			String url=new URL(new URL(requestMaximoURL), startpage).toString();
			url = url + "?uisessionid=" + getUISessionID();
			if (hiddenFrame) {
				response.getWriter().println("<SCRIPT>");
				response.getWriter().println("parent.disableDoc();");
				response.getWriter().println("parent.document.location=\"" + url + "\"");
				response.getWriter().println("</SCRIPT>");
			} else {
				response.sendRedirect(url);
			}
			return null;
		}
		String startapp = WebClientRuntime.getWebClientProperty("webclient.startapp", "startcntr");
		Set appList = getUserApps();
		String gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage", "none");
		String url=new URL(new URL(requestMaximoURL), gotoPage).toString();
		url = url + "?uisessionid=" + getUISessionID();
		HttpSession session=  getHttpSession();
		// The start app is compared in upper case. A user without it is sent to the logout page
		// with a sign-out message, and null is returned.
		if ( !appList.contains(startapp.toUpperCase()) ) {
			session.setAttribute("signoutmessage", getMessage("jspmessages", "noaccesstostartctr", new String[]{getAppDesc(startapp)}));
			session.setAttribute("signoutfrom", requestMaximoURL);
			response.sendRedirect(url);
			return null;
		}
		event = new WebClientEvent("loadapp",null,startapp,this);
	}
	return event;
}
	/**
	 * getLocale the users current locale
	 */
	public Locale getLocale() {
		return getUserInfo().getLocale();
	}
	/**
	 * getTimeZone the users current time zone
	 */
	public TimeZone getTimeZone() {
		return getUserInfo().getTimeZone();
	}
	/**
	 * getUserInfo returns the current user info in the MXSession
	 */
	public UserInfo getUserInfo(){
		return getMXSession().getUserInfo();
	}
	/**
	 * getUserLanguageCode returns the current user language
	 */
	public String getUserLanguageCode() {
		String langCode=null;
		MXSession mxs = getMXSession();
		if ( mxs != null && mxs.isConnected() )	{
			langCode = mxs.getUserInfo().getLangCode();
		}
		// Null when not connected. The code is returned in lower case.
		return (langCode !=null ? langCode.toLowerCase(): langCode);
	}

	public MboSetRemote getMaxMessageMboSetRemote()
	{
		return maxMessageMboSet;
	}
	public void setMaxMessageMboSetRemote(MboSetRemote setmboSet)
	{
		maxMessageMboSet=setmboSet;
	}
/**
 * getUserApps returns a set of the users autorized applications
 */
	public Set getUserApps() {
		try {
			// The set is cached only once loaded. A failed load returns null and is retried on the
			// next call.
			if ( userApps == null ) {
				MXSession mxs = getMXSession();
				if ( mxs != null ) {
					ProfileRemote profile = mxs.getProfile();
					userApps = profile.getApps();
				}
			}
		} catch (MXException mxe){
		} catch (RemoteException r) {
		}
		return userApps;
	}
/**
 * getAppDesc returns the Application description of the given app 
 */	
	public String getAppDesc(String appId) {
		String appDesc = "";
		try {
			MXSession mxs = getMXSession();
			if ( mxs != null ) {
				if ( maxAppsSet == null )
					maxAppsSet = mxs.getMboSet("MAXAPPS");
				// The MAXAPPS set is shared with getClonedApps, so its query is reset first and
				// the set is reset again in finally. Returns "" when not found or on error.
				maxAppsSet.resetQbe();
				maxAppsSet.setQbeExactMatch(true);
				maxAppsSet.setQbe("app",appId);
				maxAppsSet.reset();
				maxAppsSet.moveNext();
				MboRemote app = maxAppsSet.getMbo();
				if ( app != null )
					appDesc = app.getString("description");
			}
		} catch (MXException mxe){	
		} catch (RemoteException r) {
		} finally {
			
			try {
				if (maxAppsSet != null)
					maxAppsSet.reset();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
		}
		return appDesc;
	}
	
	/**
	 * getClonedApps returns the names of all applications cloned from the given application
	 */	
	public Set<String> getClonedApps(String originalApp) {
		Set<String> clones = null;
		MXSession mxs = getMXSession();
		if (mxs == null)
			return clones;
			
		try {
			if ( maxAppsSet == null )
				maxAppsSet = mxs.getMboSet("MAXAPPS");
			
			maxAppsSet.resetQbe();
			maxAppsSet.setQbe("originalapp",originalApp);
			maxAppsSet.setOrderBy("description");
			maxAppsSet.reset();
			
			MboRemote app = null;
			for (int i = 0; i < maxAppsSet.count(); i++) {
				app = maxAppsSet.getMbo(i);
				
				// Null, not an empty set, when there are no clones.
				if (clones == null) {
					clones = new HashSet<String>();
				}
				
				clones.add(app.getString("app"));
			}
		} catch (MXException mxe){	
		} catch (RemoteException r) {
		} finally {
			
			try {
				maxAppsSet.reset();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
		}
		
		return clones;
	}

	
public SpellingSessionAdapter getSpellSessionAdapter() {
	 
	return spellSessionAdapter;
}

	public void setSpellSessionAdapter(SpellingSessionAdapter spellSessionAdapter) {
		this.spellSessionAdapter = spellSessionAdapter;
	}
	/**
	 * Pauses the queue - any events queued will be queued to the paused queue
	 */
	public void pauseQueue(){
		// Each call starts a fresh paused queue and moves the pending live events into it. Events
		// held by an earlier paused queue are not carried into the new one.
		pausedQueue = new EventQueue();
		if (eventQueue != null)
			while (eventQueue.hasMoreEvents())
				pausedQueue.push( eventQueue.pop());
		
	}
	/**
	 * @return boolean if the Queue is currently paused.
	 */
	public boolean isQueuePaused() {
		// True from the first MSGBOX message generated in a request until handleRequest drains and
		// nulls messageBoxQueue.
		return ((messageBoxQueue !=null) ? true : false);
	}
	/**
	 * Unpauses the queue - any events queued will be queued to the regular queue, if appropriate
	 */
	public void unPauseQueue(){
		if (pausedQueue != null) {
			// Moves events back onto eventQueue, which must already exist by the time this runs.
			while (pausedQueue.hasMoreEvents())
				eventQueue.push(pausedQueue.pop());
			pausedQueue = null;
			
		}
	}
	/**
	 *  Backgrounds a "waiting..." dialog
	 * @param DataBean dataSrc is the datasrc to run the long operation
	 * @param WebClientEvent event is the event that is run against the dataSrc
	 * @return boolean true - The long operation completed
	 * 			       false - Continue waiting.
	 */
	public boolean runLongOp(DataBean dataSrc,WebClientEvent event){
		return runLongOp(dataSrc,event,false,"");
	}
	/**
	 * Backgrounds a "waiting..." dialog
	 * @param DataBean dataSrc is the datasrc to run the long operation
	 * @param WebClientEvent event is the event that is run against the dataSrc
	 * @param boolean showmessages Whether the longopwait dialog should show messages.
	 * @return boolean true - The long operation completed
	 * 			       false - Continue waiting.
	 */
	public boolean runLongOp(DataBean dataSrc,WebClientEvent event,boolean showMessages, String longOpMessage){
		// Status 2 reports completion. Status 0 starts a new operation. Any other status returns
		// false and starts nothing.
		switch (getLongOpStatus()) {
		case 2:
			return true;
		case 0:
			String eventValue = getCurrentEvent().getValueString();
			 // The current event value "advancedlongop" also turns on message display.
			 if ( showMessages == false )
				 showMessages = eventValue.equalsIgnoreCase("advancedlongop");
			// hasLongOpCompleted stays false until setLongOpChecked(true) is called, even if the
			// work finishes first.
			longOpChecked = false;
			runnableObj = new AsyncProcess(this,dataSrc,event);
			advancedLongOp=showMessages;
			loadDialog("longopwait",showMessages,longOpMessage);
		}
		return false;	
	}


	/**
	 *  Backgrounds a "waiting..." dialog
	 * @param DataBean dataSrc is the datasrc to run the long operation
	 * @param String method is the method that is ran against the dataSrc
	 * @return boolean true - The long operation completed
	 * 			       false - Continue waiting.
	 */
	public boolean runLongOp(DataBean dataSrc,String method){
		return runLongOp(dataSrc,method,false,"");
	}
		/**
	 * Backgrounds a "waiting..." dialog
	 * @param DataBean dataSrc The data source for the operation.
	 * @param String method to run.
	 * @param String The message to use.
	 * @return boolean true - The long operation completed
	 * 			       false - Continue waiting.
	 */
	public boolean runLongOp(DataBean dataSrc,String method,boolean showMessages, String longOpMessage){
		switch (getLongOpStatus()) {
		case 2:
			return true;
		case 0:
			String eventValue = getCurrentEvent().getValueString();
			 if ( showMessages == false )
				 showMessages = eventValue.equalsIgnoreCase("advancedlongop");
			longOpChecked = false;
			runnableObj = new AsyncProcess(this,dataSrc,method);
			advancedLongOp=showMessages;
			loadDialog("longopwait",showMessages,longOpMessage);
		}
		return false;	
	}
	
	public boolean runLongOpQuery(DataBean dataSrc,String method,boolean showMessages, String longOpMessage) {
		boolean longopdialogloaded = false;
		switch (getLongOpStatus()) {
		case 2:
			return true;
		case 0:
			String eventValue = getCurrentEvent().getValueString();
			if ( showMessages == false )
				 showMessages = eventValue.equalsIgnoreCase("advancedlongop");
			dataSrc.setAsyncLock(true);
			runnableObj = new AsyncProcess(this,dataSrc,method);
			longOpChecked = true;
			advancedLongOp=showMessages;
			// wait for the query; show the wait dialog only once the configured time has passed
			long startTime = System.currentTimeMillis();
			// Polls every 30 ms. The wait dialog appears only after
			// webclient.longopquerydialogwaitetime ms (3000 by default). A query that takes 1.2 s
			// finishes after about 40 polls with no dialog. The property must parse as an int.
			while(hasQueryLongOpCompleted()== false) {
				long execTime = System.currentTimeMillis() - startTime;
				int waitetime = 3000;
				waitetime =	 Integer.parseInt(WebClientRuntime.getWebClientProperty("webclient.longopquerydialogwaitetime", "3000"));
				if (execTime > waitetime)
				{
					loadDialog("query_longopwait",showMessages,longOpMessage);
					longopdialogloaded = true;
					break;
				}
				else
					 {
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					 }
			}
			// A query that finished before the dialog appeared is cleaned up here. The method
			// returns false in every case except status 2.
			if (hasLongOpCompleted() && longopdialogloaded == false)
				longOpQueryCleanup();
			
		}
		return false;	
	}
	/**
	 * This method stops a long-op query and cleans up the long operation.
	 */
	public void stopLongOpQuery() {
		Boolean showMessages=Boolean.valueOf(getCurrentApp().getCurrentPage().getProperty("showmessages")).booleanValue();
		if (!showMessages)
		{
			getCurrentApp().popPage();
			handleMXWarnings(false);
			if (runnableObj != null) {
			  runnableObj.stopLongOpQuery();
			  runnableObj = null;
			}
		}
		getCurrentApp().remove("esigvalidated");
		
	}
	/**
	 * Returns the current status of the long operation. 
	 * 
	 */
	public int getLongOpStatus() {
		return this.runnableObj == null ? 0 : runnableObj.getLongOpStatus();
	}
	/**
	 * @return boolean if the long operation has started
	 */
	public boolean hasLongOpStarted() {
		return this.runnableObj == null ? false : runnableObj.hasLongOpStarted();
	}
	
	/**
	 * Sets whether the longOpWait dialog has been checked for existence
	 * @param boolean longopChecked 
	 */
	public void setLongOpChecked(boolean longopChecked) {
		this.longOpChecked = longopChecked;
	}

	/** 
	 * @return boolean Returns whether the long-op operation has completed. 
	 */
	public boolean hasLongOpCompleted() {
		// completion only counts once the long op has been checked
		return longOpChecked && runnableObj != null && runnableObj.hasLongOpCompleted() ;
	}
	public boolean hasQueryLongOpCompleted() {
		// With no long operation at all this returns true, which ends the polling loop at once.
		return runnableObj == null ? true : runnableObj.hasLongOpCompleted() ;
	}
	/**
	 * @return WebClientEvent WebClientEvent contains the method that needs to be run at completion
	 */
	public WebClientEvent getLongOpEvent() {
		return this.runnableObj == null ? null : runnableObj.getLongOpEvent();
	}
	/**
	 * @return String the method that needs to be run at completion
	 */
	public String getLongOpMethod() {
		return this.runnableObj == null ? null : runnableObj.getMethod();
	}
	/**
	 * Fires the event that was intercepted by a long operation.
	 *
	 */
	public void finishLongOpEvent() {
		WebClientEvent originalEvent = getLongOpEvent();
		if ( originalEvent != null) {
			// Status 1 re-arms the event so handleEvent processes it again.
			originalEvent.setStatus(1);
			handleEvent(originalEvent);
		}
	}
	/**
	 * Cleans up references contained within AsyncProcess. This is to be called at the 
	 * end of the long op operation.
	 */
	public void longOpCleanup() {
		if ( runnableObj != null ) {
			Boolean showMessages=Boolean.valueOf(getCurrentApp().getCurrentPage().getProperty("showmessages")).booleanValue();
			// With showmessages true, the wait page and AsyncProcess are kept for the user to
			// close. "esigvalidated" is removed either way.
			if (!showMessages) {
				getCurrentApp().popPage(); // Long Op wait
				handleMXWarnings(false);
				runnableObj.longOpCleanup();
				runnableObj = null;
			}
			getCurrentApp().remove("esigvalidated");
		}
		
	}	
	public void longOpQueryCleanup() {
		if ( runnableObj != null ) {
			Boolean showMessages=Boolean.valueOf(getCurrentApp().getCurrentPage().getProperty("showmessages")).booleanValue();
			if (!showMessages) {
				handleMXWarnings(false);
				runnableObj.longOpCleanup();
				runnableObj = null;
			}
			getCurrentApp().remove("esigvalidated");
		}
		
	}
	/**
	 * @return WorkflowDirector for this application  
	 */
	public WorkflowDirector getWorkflowDirector() {
		if (director == null)
			director = new WorkflowDirector(getMXSession());
		return director;
	}
	/**
	 * @return the value of the given property from the settings resource bundle
	 */
	public String getSettingsProperty(String prop) {
		
		return getSettingsProperty(prop,null);
	}
	public MaxMessage getMaxMessage(MXException mxe) {
		MaxMessage msg =getMaxMessage(mxe.getErrorGroup(),mxe.getErrorKey());
		return msg;
	}
	public MaxMessage getMaxMessage(RemoteException e){
		String msgKey = null;
		// ServerError and ServerException share one key. Any other RemoteException maps to
		// "remoteexception".
		if ( e instanceof UnknownHostException )
			msgKey = "unknownhostexception";
		else if ( e instanceof ConnectException )
			msgKey = "connectexception";
		else if ( e instanceof MarshalException )
			msgKey = "marshalexception";
		else if ( e instanceof UnmarshalException )
			msgKey = "unmarshalexception";
		else if ( e instanceof ServerError )
			msgKey = "serverexception";
		else if ( e instanceof ServerException )
			msgKey = "serverexception";
		else 
			msgKey = "remoteexception";
		return getMaxMessage("system",msgKey);
	}
	public String getSettingsProperty(String prop, String [] params){
		ResourceBundle settingsBundle = null;
		settingsBundle = ResourceBundle.getBundle("resources.defaults.setting", getLocale());
		String value=null;
		if (settingsBundle != null){
			// ResourceBundle.getString throws MissingResourceException for an unknown key. With
			// params, the text is run through MessageFormat, so "{0}" takes params[0].
			value=settingsBundle.getString(prop);
			if (params !=null && value !=null) {
				MessageFormat fmt = new MessageFormat(value);
				return fmt.format(params);
			}
		}
		return value;
	}
	public MaxMessage getMaxMessage(String group, String key) {
		MaxMessage ret=null;
		try {
			MboSetRemote maxMessageMboSet = getMaxMessageMboSetRemote();
			if (maxMessageMboSet == null)
			{
				maxMessageMboSet = getMXSession().getMboSet("MAXMESSAGES");
				setMaxMessageMboSetRemote(maxMessageMboSet);
			}
			try
			{
				maxMessageMboSet = getMaxMessageMboSetRemote();
				if (maxMessageMboSet == null)
				{
					maxMessageMboSet = getMXSession().getMboSet("MAXMESSAGES");
					setMaxMessageMboSetRemote(maxMessageMboSet);
				}
				try
				{					
					// The app-specific message is tried first, using the current app id as the
					// group, and then the given group. A failure on the app lookup replaces the
					// cached MAXMESSAGES set once and retries.
					if (getCurrentAppId() != null)
						ret=maxMessageMboSet.getMaxMessage(getCurrentAppId(),key);
				} catch (Throwable th) {
					th.printStackTrace();
					//New maxMessageMboSet
					maxMessageMboSet = getMXSession().getMboSet("MAXMESSAGES");
					setMaxMessageMboSetRemote(maxMessageMboSet);
					//Try the get again
					ret= maxMessageMboSet.getMaxMessage(getCurrentAppId(),key);
				}
				if (ret == null)
					ret=maxMessageMboSet.getMaxMessage(group,key);
			} catch(Throwable t){
				t.printStackTrace();
			}
			if (ret == null)
				ret=maxMessageMboSet.getMaxMessage(group,key);
		} catch (Throwable t) {
			
		}
		if ( ret == null ) {
			// Fallback when no message is found: the text is "group/key", e.g. "system/norecord",
			// shown as a message box with only a close button.
			ret = new MaxMessage("EN-US");
			ret.setGroup(group);
			ret.setKey(key);
			ret.setDisplayMethod(DISPLAYMETHOD_MSGBOX);
			ret.setValue(group + "/" + key);
			ret.setOptions(MSG_BTNCLOSE);
		}
		return ret;
	}
/**
 * Used to create a localized internationalized string based on an MXException.
 * @param mxe The passed in MXException.
 * @return String The derived message from the Exception
 */
	public String getMessage(MXException mxe) {
		String message="";
		try {
			MboSetRemote anySet = getMXSession().getMboSet("MAXMESSAGES");			
			message=mxe.getMessage(anySet);
		} catch (Exception e) {
			// On any lookup failure the text falls back to "group/key" from the exception.
			message = mxe.getErrorGroup() + "/" + mxe.getErrorKey();
		}
		message = removeControlMarker(message);
		return message;
	}
/**
 * Used to create a localized internationalized string based on a message group, message key.
 * @param group The Message group
 * @param key The Message Key
 * @return String The derived message message
 */
	public String getMessage(String group,String key) {
		return getMessage(group,key,null);
	}
	/**
	 * Used to create a localized internationalized string based on a message group, message key.
	 * @param group The Message group
	 * @param key The Message Key
	 * @param params String [] of parameters
	 * @return String The derived message message
	 */
	public String getMessage(String group,String key, String [] params) {
		String message="";
		MaxMessage maxMessage = getMaxMessage(group,key);
		if ( params !=null)
			message=maxMessage.getMessage(params);
		else
			message=maxMessage.getMessage();
		message = removeControlMarker(message);
		return message;
	}
	/**
	 * Used to remove the {control} marker w/ nothing
	 * @param String message containing the {control} markers
	 * @return String message without the control markers
	 */
	private String removeControlMarker(String message) {
		return WebClientRuntime.replaceString(message,"{control}","");
	}
/**
 * Returns the messages for the passed in keys of one group.
 * @param group
 * @param key
 * @return the messages, or null if no keys are given
 */
	public String [] getMessages(String group,String [] key) {
		// Null, not an empty array, for no keys.
		if ( key == null || key.length == 0)
			return null;
		String[] ret = new String[key.length];
		for ( int idxKey = 0; idxKey < key.length; ++idxKey )
		{
			ret[idxKey] = getMessage(group,key[idxKey]);
		}
		return ret;
	}
	/**
	 * This method is used to show a message box containing anything really. 
	 * It differs from showMessageBox(MXException or messagefile and the key) in that the
	 * message text is set manually.
	 * @param srcEvent The event that instantiated this dialog
	 * @param title The title of the message box
	 * @param warnings The warning that will be shown
	 * @param flags one or a combination of the MessageBox.
	 * 	MSG_BTNCLOSE
	 *	MSG_BTNOK
	 *	MSG_BTNCANCEL
	 *	MSG_BTNYES
	 *	MSG_BTNNO
	 * @return void
	 */
	public void showMessageBox(WebClientEvent srcEvent,String title,String warnings,int flags) {
		Hashtable<String,String> messageInfo =new Hashtable<String,String>();

		messageInfo.put("value", warnings);
		// flags are the MSG_BTN constants added together. For example, MSG_BTNYES plus MSG_BTNNO
		// gives 24, and MSG_BTNOK plus MSG_BTNCANCEL gives 6.
		messageInfo.put("options",Integer.toString(flags));
		messageInfo.put("displaymethod",DISPLAYMETHOD_MSGBOX);
		generateMessage(srcEvent,messageInfo);
	}
/**
 * showMessageBox - generate a message box dialog given a group and key. 
 * @param srcEvent the source event
 * @param messageFile The message group
 * @param key the message key
 * @param params the parameters 
 */ 
	public void showMessageBox(WebClientEvent srcEvent,String messageFile, String key, String [] params) {
		MaxMessage message=getMaxMessage(messageFile,key);
		generateMessage(srcEvent,getMessageInfo(message,params));
	}
	
/**
 * showMessageBox - generate a message box dialog given a group and key. 
 * @param messageFile The message group
 * @param key the message key
 * @param params the parameters 
 */
	public void showMessageBox(String messageFile, String key, String [] params) {
		showMessageBox(getCurrentEvent(),messageFile, key, params);
	}
/**
 * showMessageBox creates a message box dialog given the MXException
 * @param MXException mxe
 */ 
	public void showMessageBox(WebClientEvent srcEvent,MXException mxe) {
		// E-signature and generic exceptions are checked before the render test, so they are never
		// stored as warnings.
		if ( mxe instanceof ESigLoginException) {
			showEsigLoginDialog((ESigLoginException) mxe);
			return;
		}
		if ((Object) mxe instanceof MXGenericException) {
			return;}
		AppInstance app = getCurrentApp();
		// if this hasn't rendered - add this as a warning as the message dialogs will not work
		if (!app.isRendered()) { // Stow away the warnings till rendering kicks in
			// Message dialogs need a rendered app. Until then the exception waits in the warning
			// list and comes back through showwarnings.
			addWarning(mxe);
			return;
		}
		app.put("originalMessageException",mxe);
		if (mxe instanceof MXApplicationLiteralWarningException) {
			Hashtable<String,String> messageInfo =new Hashtable<String,String>();
			messageInfo.put("msgkey", "");
			messageInfo.put("msggroup","");
			messageInfo.put("locale", getUserLanguageCode());
			messageInfo.put("displaymethod",DISPLAYMETHOD_MSGBOX);
			messageInfo.put("options","0");		
			messageInfo.put("value", mxe.getMessage());
			generateMessage(srcEvent,messageInfo);
			return;
		} else 
			generateMessage(srcEvent, getMessageInfo(getMaxMessage(mxe),mxe));
	
}
	public void showMessageBox(WebClientEvent srcEvent,RemoteException re) {
		MaxMessage message = getMaxMessage(re);
		// An empty array rather than null, so getMessageInfo goes through the parameterized
		// getTaggedMessage.
		Object [] params = new Object[0];
		generateMessage(srcEvent, getMessageInfo(message,params));
	}
	/**
	 * showMessageBox creates a message box dialog given the MXException
	 * @param MXException mxe 
	 */
	public void showMessageBox(MXException mxe) {
		showMessageBox(getCurrentEvent(),mxe);
	}

	//Message displaymethod options labels, values
//	maxmessages.displaymethod
//	statusbar Shows message on status bar on reactive rendering
//	msgbox Shows message box upon reactive rendering

//	maxmessages.options
//	Values are additive
//	1 Popup.BUTTONCLOSE
//	2 Popup.BUTTONOK
//	4 Popup.BUTTONCANCEL
//	8 Popup.BUTTONYES
//	16 Popup.BUTTONNO

	private Hashtable<String,String> getMessageInfo(MaxMessage message, Object[] params) {
		Hashtable<String,String> messageInfo =new Hashtable<String,String>();
		messageInfo.put("msgkey", message.getKey());
		messageInfo.put("msggroup", message.getGroup());
		messageInfo.put("locale", message.getLanguage());
		messageInfo.put("displaymethod",message.getDisplaymethod());
		messageInfo.put("options",Integer.toString(message.getOptions()));
		String value="";
		if (params != null)
			value=message.getTaggedMessage(params);
		else
			value=message.getTaggedMessage();
		value=removeControlMarker(value);
		messageInfo.put("value", value);
		return messageInfo;		
	}
	private Hashtable<String,String> getMessageInfo(MaxMessage message, MXException mxe) {
		Hashtable<String,String> messageInfo =new Hashtable<String,String>();
		messageInfo.put("msgkey", message.getKey());
		messageInfo.put("msggroup", message.getGroup());
		messageInfo.put("locale", message.getLanguage());
		messageInfo.put("displaymethod",message.getDisplaymethod());
		messageInfo.put("options",Integer.toString(message.getOptions()));
		messageInfo.put("value", getMessage(mxe));
		return messageInfo;
	}
	private void generateMessage(WebClientEvent srcEvent, Hashtable<String,String> messageInfo) {
		AppInstance app = getCurrentApp();
		// While a long operation runs, the event remembered for the message is the long
		// operation's event, not srcEvent.
		if ( hasLongOpStarted() ) 
			app.put("originalMessageEvent",getLongOpEvent());
		else
			app.put("originalMessageEvent", srcEvent);
		String displaymethod = messageInfo.get("displaymethod");
		if (displaymethod == null) {
			displaymethod = DISPLAYMETHOD_MSGBOX;
			messageInfo.put("displaymethod",displaymethod);
		}
		if (displaymethod.equals(DISPLAYMETHOD_MSGBOX)) {
			MXException mxe = (MXException)app.get("originalMessageException");
			// Warnings, showwarnings events and message boxes with no stored exception pause the
			// queue, so later events wait until after the box. Any other exception handles a
			// clearqueue event at once.
			if ( srcEvent.getType().equals("showwarnings") || mxe == null || mxe instanceof  MXApplicationWarningException) 
			{
				// Pause the queue and store up the events
				pauseQueue();
			}
			else {
				// Queue has to be cleared - whatever there was
				handleEvent(new WebClientEvent("clearqueue", app.getId(),null,this));
			}
			
			if (messageBoxQueue == null)
			{
				messageBoxQueue = new LinkedList<Hashtable>();
			}
			messageBoxQueue.add(messageInfo);
		} else {
			// Generate a StatusBar message
			app.put("servermessage", messageInfo.get("value"));
			// The status-bar path never pauses or clears the event queue.
			app.put("servermessagetype","0");
		}
	}
	private void generateMessageBox(Hashtable messageInfo) {
		String msgboxId = "msgbox";
		Element messageboxElement=getCurrentApp().getAppDescriptor().getDialog("msgbox",this);	
		if (messageboxElement!=null) {
			PageInstance pi = getCurrentApp().createPageInstance(this,messageboxElement);
			try { 
				String label = (String)messageInfo.get("label");
				// Label and value pass through makesafevalue before being set on the page. Without
				// a "msgbox" dialog, nothing is shown.
				if ( !WebClientRuntime.isNull(label))
					pi.setProperty("label",WebClientRuntime.makesafevalue(label));
				pi.setProperty("value",WebClientRuntime.makesafevalue((String)messageInfo.get("value")));
				pi.setProperty("options",(String)messageInfo.get("options"));
				pi.setProperty("displaymethod",(String)messageInfo.get("displaymethod"));
				pi.broadcastEvent(new WebClientEvent("initialize",msgboxId,null,this));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	public void generateMessageBoxForTable(Hashtable  messageInfo)	{
		generateMessageBox(messageInfo);
	}
	public Hashtable<String,String> getMessageInfoForTable(MaxMessage message, MXException mxe) {
		return getMessageInfo(message,mxe);
	}
	public Hashtable<String,String> getMessageInfoForTable(MaxMessage message, Object [] params) {
		return getMessageInfo(message,params);
	}
	/**
	 * showEsigLoginDialog shows the ESIG login dialog.
	 * @param srcException
	 */
	public void showEsigLoginDialog(ESigLoginException srcException) {
		AppInstance app = getCurrentApp();
		app.put("esigexceptioninfo",srcException);
		loadDialog("esiglogindialog");
	}
	/**
	 * @param warnings
	 * @return true if any warnings were added
	 */
	public boolean addMXWarnings(MXException [] warnings) {
		// Returns true when at least one warning was passed in, even if it was null and so not
		// stored.
		if (warnings !=null && warnings.length >0) {
			for (int idx=0;idx < warnings.length;idx++)
				addWarning(warnings[idx]);
			return true;
		} 
		return false;
	}
	/**
	 * Handle any warnings
	 * @return if there are any warnings
	 */
	public boolean handleMXWarnings() {
		return handleMXWarnings(true);
	}
	/**
	 * Handles the collected warnings. If there are several warnings and they are not to be shown
	 * separately, they are merged into one literal warning.
	 * Nothing is done for returnwithvalue events or when the request asks to wait for warnings.
	 * @param If there are multiple Warnings, show them separately
	 * @return if there are any warnings
	 */
	public boolean handleMXWarnings(boolean showMultipleWarningsSeparately) {
		String currentEventType = getCurrentEvent().getType();
		String waitWarn = null;
		try {
			waitWarn = (String) getRequest().getAttribute("waitwarnings") ;
		} catch (Throwable t) {
			
		}
		// returnwithvalue events, and requests carrying a "waitwarnings" attribute, leave the
		// warnings untouched and report false.
		if (currentEventType.equals("returnwithvalue") == false && WebClientRuntime.isNull(waitWarn)) {
			boolean hasWarnings = hasWarnings();
			// Several warnings are merged into one literal warning, joined by newlines. For
			// example, A, B and C become "A\nB\nC". The return value was taken before the merge,
			// so it is still true.
			if ( hasWarnings && warningList.size() > 1 && showMultipleWarningsSeparately == false) {
				StringBuffer allWarnings = new StringBuffer("");
				while(warningList.isEmpty() == false) {
					allWarnings.append(getMessage(warningList.remove(0)));
					if ( warningList.isEmpty() == false) 
						allWarnings.append("\n");
				}
				addWarning(new MXApplicationLiteralWarningException(allWarnings.toString()));
			}
			return hasWarnings;
		}
		return false;
	}
	/**
	 * Posts the user's answer to a yes/no/cancel exception to the server.
	 * The exception must be an MXApplicationYesNoCancelException.
	 * */
	public void setUserInput(MXException mxe, int msgReturn) {
		if (mxe != null ) {
			// The cast requires an MXApplicationYesNoCancelException. Any failure, including a
			// failed cast, is swallowed.
			try {
			MXSession s = getMXSession();
			((MXApplicationYesNoCancelException)mxe).postUserInput(s.getMXServerRemote(),msgReturn,s.getUserInfo()); 
		
			} catch (Exception e) {}
		}
	}
		

	// clear the user input in the system
	public void clearUserInput() {
		try {
		MXSession s = getMXSession();
		// Failures, including having no MXSession, are silently ignored.
		s.getMXServerRemote().clearUserInput(s.getUserInfo());
		
		} catch (Exception e) {}
	}
	/**
	 * Queues an event that shows the LongOp dialog.
	 * @param datasrc The datasrc Id to execute a long operation against.
	 * @return void
	 */
	public void showLongopDialog(String datasrc) {
		queueEvent(new WebClientEvent("initializeop", "longop",datasrc,this));
	}
	/**
	 * Launches the passed in link.
	 * Handles urls of the types:
	 * /x.jsp...
	 * ?action=pr..
	 * @param url the link to launch; the uisessionid is appended
	 */
	public void gotoApplink(String url) {
		try
		{
			// A link starting with "?" gets the context URL plus "/ui/" in front of it. The url
			// must not be empty, since charAt(0) is read.
			if (url.charAt(0) == '?') {
				String servletBase = getMaximoRequestContextURL();
				url = servletBase + "/ui/" + url;
			}
			// uisessionid is added with "&" if the url already has a query, and with "?"
			// otherwise.
			url = url + (url.indexOf("?") >=0 ? "&" :"?")+ "uisessionid=" + getUISessionID();
			if (debuglevel > 0)
				url=url+ "&debug="+debuglevel;
			if (getPortalMode())
				url=url+"&portalmode=true";
			PrintWriter out = getResponse().getWriter();
			out.println("");
		
			// The "loadonmainpage" attribute is used once and removed. It selects a full script
			// block instead of the MAINDOC lines.
			if (getHttpSession().getAttribute("loadonmainpage") != null) {
				getHttpSession().removeAttribute("loadonmainpage");
				out.println("<script>");
				out.println("document.location='"+url+"';");
				out.println("</script>");
			} 
			else {
				out.println("MAINDOC.lockWait();");
				out.println("MAINDOC.document.location='"+url +"';");
			}
			// The script written above replaces the page, so the normal render of this event is
			// cancelled.
			currentEvent.cancelRender();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean handleDialogOK(boolean advancedLongOp) throws RemoteException
	{
		return handleDialogOK(advancedLongOp,"");
	}
	
	/**
	 * Handles dialog OK events.
	 * @throws RemoteException 
	 */
	public boolean handleDialogOK(boolean advancedLongOp, String longOpMessage) throws RemoteException
	{
		WebClientEvent currentEvent = getCurrentEvent();
		PageInstance pageInstance = getCurrentApp().getCurrentPage();
		// A message return of 4, the value of MSG_BTNCANCEL, skips the bean method. So does a long
		// operation that has already started.
		if (hasLongOpStarted() == false && currentEvent.getMessageReturn() != 4)
		{
			DataBean bean= pageInstance.getDataBean();
			if (bean !=null) {
				String method = (String) currentEvent.getValue();
				// An empty event value runs the bean's "execute" method.
				if (WebClientRuntime.isNull(method))
					currentEvent.setValue("execute");
				try	{
					bean.checkESigAuthenticated(pageInstance.getId());
					boolean listaction = Boolean.parseBoolean(pageInstance.getProperty("listaction"));
					// Advanced long ops, list actions on the list tab and "dolongop" events run in
					// the background and return false. The dialog stays open until the long
					// operation finishes.
					if (advancedLongOp || (listaction && getCurrentApp().onListTab()) || currentEvent.getType().equals("dolongop"))
					{
						runLongOp(bean,currentEvent,advancedLongOp,longOpMessage);
						return false;
					} else 
						bean.callMethod(currentEvent);
					// stop here if the method started a long operation
					if (hasLongOpStarted())
						return false;
				} catch (MXException e) {
					showMessageBox(currentEvent,e);
					return false;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
		// A long operation status of 4 returns before any save.
		if(getLongOpStatus() == 4)
		{
			return false;
		}
		String savemode = pageInstance.getProperty("savemode");
		// ONUNLOAD and ONLOADUNLOAD dialogs save the application when OK is pressed. A failed save
		// keeps the dialog open by returning false.
		if (savemode.equalsIgnoreCase(SAVEMODE_ONUNLOAD) || savemode.equalsIgnoreCase(SAVEMODE_ONLOADUNLOAD)) {
			AppBean appBean = (AppBean) getCurrentApp().getAppBean();
			try {
				appBean.SAVE();
			} catch (MXException e) {
				showMessageBox(currentEvent,e);
				return false;
			} 
		}

		return true;
	}
	/**
	 * FindControl finds a control id from the app or the current page.
	 * @param controlId the control that we are attempting to locate.
	 */
	public ControlInstance findControl(String controlId) {
		
		// An app must be on the stack. The search order is: app id, current page id, controls on
		// the current page, then a library element created on the current page.
		if (getCurrentAppId().equals(controlId))
			return getCurrentApp();
		PageInstance currentPage = getCurrentApp().getCurrentPage();
		if (currentPage.getId().equals(controlId))
			return currentPage;
		ControlInstance ci = currentPage.getControlInstance(controlId);
		if (ci != null) {
			return ci;
		}
		LibraryDescriptor lib=WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("library", this);
		if ( lib != null ) {
			Element element = lib.getElement(controlId);
			if ( element != null ) {
				return currentPage.createControlInstance(element,currentPage);
			}
		}
		return null;
	}
	/**
	 * processProfiles
	 * Looks for a dialog with the given profile name. If found, it is created with a datasrc
	 * of its own id and initialized.
	 * @param profileName
	 * @return int 1, or 0 if the initialization failed
	 */
	public int processProfiles(String profileName)
	{
		AppInstance app=getCurrentApp();
		AppDescriptor ad = app.getAppDescriptor();
		Element dialogElement=null;
		dialogElement=ad.getDialog(profileName,this);
		if (dialogElement != null) {
			// Assign a datasrc. The beanId is the dialog id
			String id = dialogElement.getAttribute("id");
			dialogElement.setAttribute("datasrc", id);
			dialogElement.setAttribute("_forced_datasrc_","true");
			PageInstance pi = app.createPageInstance(this,dialogElement);
			try {
				// This will trigger the creation of all UI components and their values...
				pi.broadcastEvent(new WebClientEvent("instantiatedatasrc",profileName,null,this));	
				pi.broadcastEvent(new WebClientEvent("initialize",profileName,null,this));
			} catch (Throwable t) {
				t.printStackTrace();
				return 	0;
			}
		}
		return 1;
	}
	/**
	 * Returns the applications named in the REPORT table that the user may access
	 * and run reports for.
	 * @return the application names, or null on failure
	 */
	private Set getAppsWithReportRights() {
		try {
			MXSession mxsession = getMXSession();
			MboSetRemote rptSet = mxsession.getMboSet("REPORT");
			rptSet.reset();
			ProfileRemote profRem = mxsession.getProfile();
			Set<String> appsWithReport = new HashSet<String>();
			String curAppName = "";
			for (int i = 0; i < rptSet.count(); i++) {
				curAppName = rptSet.getMbo(i).getString("appname");
				// An app is kept only when the user is authorized for it and has the RUNREPORTS
				// option. Any failure returns null.
				if (profRem.getAppAuth(curAppName) &&
						profRem.getAppOptions(curAppName).contains("RUNREPORTS")) {
						appsWithReport.add(curAppName);
				}
			}
			return appsWithReport;
		} catch( Throwable t ) {
			return null;
		}
	}
	/**
	 * @return Map of system options - this is a cached copy.
	 */
	public Map getSystemOptionMap() {
		if (sysOptionMap == null) {
			try {

				// Cached once loaded. Failures leave the map null so the next call retries.
				sysOptionMap = (mxSession).getProfile().getSystemOptionMap(mxSession.getUserInfo()); 
			} catch (RemoteException e) {
			} catch (MXException e) {
			}
			
		}
		return sysOptionMap;
	}
	/**
	 * reportsMap, built from the module map, is not cleared here.
	 */
	public void clearModuleMap() {
		moduleMap = null;
	}
	/**
	 * @return Map of modules from the user's profile
	 */
	public Map getModuleMap() {
		if ( moduleMap == null ) {
			try {

				moduleMap = (mxSession).getProfile().getModules(getUserInfo());
			} catch (RemoteException e) {
			} catch (MXException e) {
			}
			
		}
		return moduleMap;
	}
	/**
	 * @return Map of report menu items, built from the module map and the applications with report rights
	 */
	public Map getReportsMap() {
		if ( reportsMap == null ) {
			reportsMap = new TreeMap<Integer,Map>();
			Set reportsSet = getAppsWithReportRights();
			Map moduleMap = getModuleMap();
			int counter=0;
			Map currentMenuItem = null;
			Map currentHeader = null;
			// Builds a menu ordered by insertion index 0, 1, 2…. Each module and header is emitted
			// only just before its first kept item. Apps without report rights are skipped. For
			// example, module M, header H and app A give 0:M, 1:H, 2:A.
			for (Iterator itx = moduleMap.values().iterator(); itx.hasNext();) {
				Map menuItem = (Map) itx.next();
				String type = (String) menuItem.get("ELEMENTTYPE");
				String appName = (String) menuItem.get("KEY");
				if ( type.equalsIgnoreCase("APP") ) {
					if ( reportsSet.contains(appName) == false) continue;
				}
				if ( type.equalsIgnoreCase("module") )
				{
					currentMenuItem = menuItem;
					currentHeader = null;
				}
				else if ( type.equalsIgnoreCase("header") )
				{
					currentHeader = menuItem;
				}
				else
				{
					if ( currentMenuItem != null )
					{
						reportsMap.put(new Integer(counter++), currentMenuItem);
						currentMenuItem = null;
					}
					if ( currentHeader != null )
					{
						// A header is left out when the first item under it has SUBPOSITION "0".
						if ( menuItem.get("SUBPOSITION").toString().equalsIgnoreCase("0") == false)
							reportsMap.put( new Integer(counter++), currentHeader);
						currentHeader = null;
					}
					// A copy is made so the cached module map never gets "reportevent". The item
					// must be a Hashtable.
					Map reportMenuItem = (Map)((Hashtable)menuItem).clone();
					reportMenuItem.put("reportevent", "reportFiles"+appName);
					reportsMap.put(new Integer(counter++), reportMenuItem);
				}
			}
		}
		return reportsMap;
	}
	private Properties systemProperties = null;
	private MXServerRemote remote = null;
	
	public String [] getSystemProperty(String propertyName) {
		String[] ret= new String[]{""};
		if (isConnected() == false)
			return ret;
		MXSession s = getMXSession();
		// Server properties, and the remote used by "license" and "MEA", are fetched only once. A
		// failed fetch is retried on the next call.
		if (systemProperties == null) {
			try {
				remote=s.getMXServerRemote();	
				systemProperties = remote.getSystemProperties();
			} catch (Throwable t) {
				systemProperties = null;
			}
		}
		
		if (propertyName.equalsIgnoreCase("appserver")) {
			try {
				MXServerRemote	remote=s.getMXServerRemote();	
				ret[0] =  remote.getAppServerNameandVersion();
			} catch (Throwable t) {
			
			}
		} else if (propertyName.equalsIgnoreCase("username")) {
			UserInfo userInfo=s.getUserInfo();
			ret[0] = userInfo.getUserName();
		}else if (propertyName.equalsIgnoreCase("productname")) {
			// productname replaces the whole result array, which may then hold more than one
			// entry.
			ret = Version.getStringForHelpAboutDialog(); 
		} else if (propertyName.equalsIgnoreCase("serveros")) {
			ret[0] = systemProperties.getProperty("os.name") + " " + systemProperties.getProperty("os.version");
		} else if (propertyName.equalsIgnoreCase("license")) {
			try {
				ret[0]=remote.getUserLicenseKey();	
			} catch (Throwable t) {
			}
		} else if (propertyName.equalsIgnoreCase("MEA")) {
			try {
				ArrayList meaInfo = remote.getMEAServerVersion();	
				for (int x =0; x <meaInfo.size(); x++) {
					ret[x] = (String)meaInfo.get(x);					
				}
			} catch (Throwable t) {
			}
		}
		return ret;
	}
	public boolean isPermanentLicense() {
		try {
			// Not connected, or any failure, reports a permanent license.
			if (isConnected() == false)
				return true;
			MXSession s = getMXSession();
			remote=s.getMXServerRemote();
			return remote.isPermanentLicense();
		}catch (Throwable t) {
			return true;
		}
		
	}
	/**
	 * Return the number of days left of the installed license key 
	 * @return the remaining days, or "0"
	 */
	public String getEvalDaysRemaining() {
		try {
			// Not connected, or any failure, reports "0".
			if (isConnected() == false)
				return "0";
			MXSession s = getMXSession();
			remote=s.getMXServerRemote();
			return new Integer(remote.getEvalDaysRemaining()).toString();
		} catch (Throwable t) {
			return "0";
		}
	}
public void invalidate() {
	valid =false;
}

	/**
	 * @return whether this session is still valid
	 */
	public boolean isValid() {
		return valid;
	}
	/**
	 * Returns a request parameter, or "" if not found
	 * @param key
	 * @return the parameter value
	 */
	public String getRequestParameter(String key) {
		// Missing parameters return "" instead of null.
		String val=getRequest().getParameter(key);
		return (val==null ? "" : val);
	}
	/**
	 * @param portalmode set's the portal mode for this session
	 */
	public void setPortalMode(boolean portalmode) {
		this.portalmode=portalmode;
	}
	/**
	 * @return Returns whether we are in portal mode.
	 */
	public boolean getPortalMode() {
		return this.portalmode;
	}
	public  WebClientSession getDesignModeWebClientSession() {
		WebClientSession designerSession = designModeWebClientSession;
		// Design mode returns this session. Otherwise, without a saved session, the request is
		// flagged designmode and the runtime is asked for one, which is not stored here.
		if(designmode) 
			designerSession = this;
		else 
		if (designerSession==null) {
			request.setAttribute("designmode","true");
			designerSession=WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
		}
		return designerSession;
	}
	public void setDesignModeWebClientSession(WebClientSession wcs) {
		designModeWebClientSession = wcs;
	}
	public void setOriginalSession(WebClientSession wcs){
		origSession = wcs;
	}
	public WebClientSession getOriginalSession() {
		return origSession;
	}
	
	public String getContextPath(){
		return getMaximoRequestContextURL();
	}
	public void setDesignmode(boolean flag) {
		this.designmode=flag;
	}
	public boolean getDesignmode() {
		return this.designmode;
	}
	
	/**
	  *  Tracks, when performance statistics are enabled, the number of milliseconds spent under a key
	  *  and the number of times it was recorded, per application, event and target.
	  *  The data is kept in the "performancedata" session attribute.
	  */
	 public void setPerformanceDataHASH(String keyName, String value) {
		if (perfStat) {
		try {
		HttpServletRequest thisRequest = getRequest();
			HttpSession session=thisRequest.getSession();
			TreeMap appPerfData = new TreeMap();
			TreeMap perfData	= new TreeMap();
			TreeMap perfDataNum = new TreeMap();
			
			String requestApplication = getCurrentAppId();
			String requestEvent = "";
			String requestTarget = "";
			requestEvent=(String)session.getAttribute("requestevent");
			requestTarget=(String)session.getAttribute("requesttarget");
			
			if (WebClientRuntime.isNull(requestApplication))
				requestApplication="AppNotRegistered";
			if (WebClientRuntime.isNull(requestEvent))
				requestEvent="EventNotRegistered";
			if (WebClientRuntime.isNull(requestTarget))
				requestTarget="TargetNotRegistered";
			
			String sInputValue = value ;
		
			//get the "performancedata" from the session if its there
			appPerfData = (TreeMap) session.getAttribute("performancedata");
			if (appPerfData!=null) {
				// Data is grouped per application, event and target, with one map for times
				// ("data") and one for counts ("number").
				perfData	= (TreeMap) appPerfData.get(requestApplication + "-" +  requestEvent + "-" + requestTarget + "data" );
				perfDataNum = (TreeMap) appPerfData.get(requestApplication +"-" +  requestEvent + "-" + requestTarget + "number" );
			} else {
				appPerfData	= new TreeMap();
			}
			if (perfData == null) { 
				//No data yet for the app and event
				perfData = new TreeMap();
				perfData.put("0_*", "0");
				perfDataNum = new TreeMap();
				perfDataNum.put("0_*", "0");
			} 
			//Retrieve the values stored for the key
			String sExistingKeyValue = (String) perfData.get(keyName);
			String sExistingCountValue = (String) perfDataNum.get(keyName);
			String addCountOfKey = "1";
			//If we got the value from the hash, then add this time
			 if (sExistingKeyValue != null) {
				 // Times and counts add up per key. Calls with 15 and then 25 for one key leave
				 // "40" under data and "2" under number. The value must be an integer string;
				 // failures are swallowed.
				 sInputValue = (Integer.parseInt(sInputValue) + Integer.parseInt(sExistingKeyValue)) + "";
			 }
			 if (sExistingCountValue != null) {
				 addCountOfKey = ((Integer.parseInt(sExistingCountValue)) + 1) + "";
			 } 
			 //Put the value in the hash
			 	perfData.put(keyName, sInputValue + "");
			 	perfDataNum.put(keyName,  addCountOfKey + "");
			 	appPerfData.put( requestApplication + "-" + requestEvent + "-" + requestTarget + "data", perfData);	
			 	appPerfData.put( requestApplication + "-" + requestEvent + "-" + requestTarget + "number", perfDataNum);	
			 	session.setAttribute("performancedata", appPerfData);
		} catch (Exception e) {}
		}
	}
	 public void clearPerformanceDataHASH(String appname) {
		if(perfStat)  {
			HttpServletRequest thisRequest = getRequest();
			HttpSession session=thisRequest.getSession();
			TreeMap appPerfData = new TreeMap();
			TreeMap perfData	= new TreeMap();
			TreeMap perfDataNum = new TreeMap();
			
			if (appname != null ) {
				// reset the numbers for this page and app
				String requestApplication = (appname == null ? "none" : appname);
				String requestEvent = "";
				String requestTarget = "";
				requestEvent=(String)session.getAttribute("requestevent");
				requestTarget=(String)session.getAttribute("requesttarget");
				if ( requestApplication == null )
					requestApplication="AppNotRegistered";
				if ( requestEvent == null )
					requestEvent="EventNotRegistered";
				if ( requestTarget == null)
					requestTarget="TargetNotRegistered";
				
				appPerfData = (TreeMap) session.getAttribute("performancedata");
				if (appPerfData ==null) {
					appPerfData = new TreeMap();
				}
				perfData.put("0_*", "0");
				perfDataNum.put("0_*", "0");
				appPerfData.put( requestApplication +"-" +  requestEvent + "-" + requestTarget + "data", perfData);	
				appPerfData.put( requestApplication +"-" +  requestEvent + "-" + requestTarget + "number", perfDataNum);
				session.setAttribute("performancedata", appPerfData);
			}
		}
	 }
	 /**
	  *  Removes all performance data from the current HTTP session.
	  */
	 public void clearAllTracking() {
	 	HttpServletRequest thisRequest = getRequest();
		HttpSession session=thisRequest.getSession();
		session.removeAttribute("performancedata");
	 }
	 /**
	  *  Caches the current go to menu.
	  */
	 public void cacheGotoMenu(ControlInstance ci) { gotoMenu=ci; }
	 /**
	  * getCacheGotoMenu() gets the cached goto menu.
	  */
	 public ControlInstance getCacheGoToMenu() { return gotoMenu; }
	 /**
	  * clearCachedGotoMenu clears the cached goto menu.
	  */
	 public void clearCachedGotoMenu() { gotoMenu = null; }
	 /**
	  * getUISessionID gets current session id.
	  */
	 public String getUISessionID()  { return uiSessionID; }
	 /**
	  * setUISessionID sets current session id.
	  */
	 public void setUISessionID(String uiSessionID) {
		 this.uiSessionID = uiSessionID;
	 }
	 
	 /**
	  * flag to set SessionFound.
	  */
	 public void setSessionFound(boolean flag) { setSessionFound = flag; }
	 /**
	  * returns true if an active session is found
	  */
	 public boolean isSessionFound() { return setSessionFound; }
	 
	 /** valueBound, valueUnbound */
	 public void valueBound(HttpSessionBindingEvent arg0) {
	 }
	 public void valueUnbound(HttpSessionBindingEvent arg0) {
	     // Called by the container when this object is removed from the HttpSession, including
	     // when the session is invalidated.
	     cleanup();
	 }
	 /**
	  * Return if web replay is enabled.
	  * @return true if Web Replay is enabled, false otherwise.
	  */
	 public boolean isWebReplayEnabled() {
		 return WebReplayHandler.isEnabled();
	 }
	 /**
	  * Set web replay flag
	  * @param show set to true if Web Replay should be set.
	  */
	 public void setShowWebReplay(boolean show) {
		 //Check if we have Web Replay enabled at all
		 if (isWebReplayEnabled()) {
			 webReplayEnabled = show;
		 }
	 }
	 /**
	  * Return if Web Replay should be shown or not.
	  * @return true if Web Replay should be shown, false otherwise
	  */
	 public boolean getShowWebReplay() {
		 return webReplayEnabled;
	 }
	 /**
	  * Call Web Replay to record events.
	  * @param request
	  * @param response
	  * @return true if Web Replay is started, false otherwise.
	 */
	 public boolean showWebReplay(HttpServletRequest request, HttpServletResponse response) {
		 if (isWebReplayEnabled()) {
			 webReplayEnabled = WebReplayHandler.showWebReplay(request, response);
			 return webReplayEnabled;
		 }
		 else
			 return false;
	 }
	 /**
	  * Call Web Replay to stop recording events.
	  * @param request
	  * @param response
	  */
	 public void hideWebReplay(HttpServletRequest request, HttpServletResponse response) {
		 if (isWebReplayEnabled()) {
			 webReplayEnabled = false;
			 WebReplayHandler.hideWebReplay(request, response);
		 }
	 }
	 public boolean getDebug() { if ( debuglevel > 0 ) return true; else return false; }
	 public int getDebugLevel() { return debuglevel; }
	 public String getEventLog() { String log = eventLog; if ( log == null ) log = ""; return log; }
	 public String getDebugDock() { return debugDock; }
	 public void setAccessibilityMode(boolean mode) {
		 accessibilityMode = mode;
	 }
	 public boolean getAccessibilityMode() {
		 return accessibilityMode;
	 }
	/**
	 * Sets up the system event handler from the given class name, or the default handler if none is given.
	 * @param className
	 */
	void setSystemEventHandler(String className) {
		if (className==null )
			className="psdi.webclient.system.controller.SystemEventHandler";
		Class handlerClass;
		try {
			// Any failure to load or create the handler is swallowed and leaves systemEventHandler
			// unchanged.
			handlerClass = Class.forName(className);
			systemEventHandler = (EventHandlerInterface)(handlerClass.newInstance());
			systemEventHandler.setWebClientSession(this);
		} catch (Throwable t) {}						
	}
	public EventHandlerInterface getSystemEventHandler() {
		return systemEventHandler;
	}
	public void cleanup() {
		// Closes every application before disconnecting the MXSession. Afterwards appStack is
		// null, so getCurrentApp returns null and pushApp does nothing.
		clearStack();
		if (mxSession !=null) {
			try {mxSession.disconnect();} 
			catch (Exception e) {}
		}
		httpSession=null;
		request =null;
		response = null;
		mxSession = null;
		moduleMap = null;
		userApps = null;
		maxAppsSet = null;
		sysOptionMap = null;
		reportsMap = null;	
		appStack = null;
		eventQueue=null;
		currentEvent=null;
		originalEvent=null;
		currentEventHandler=null;
		warningList = null;
		maxMessageMboSet=null;
		spellSessionAdapter = null;
		pausedQueue = null;
		messageBoxQueue = null;
		runnableObj = null;
		gotoMenu = null;
		adaptorInstance = null;
		director = null;
		origSession = null;
		systemEventHandler = null;
		designModeWebClientSession = null;
		designmode = false;
		webReplayEnabled = false;
	}
	/**
	 * Get the default image path.
	 * @return default image path to be used by controls.
	 */
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * Set the default image path to be used by controls.
	 * @param path default path to be used by controls.
	 */
	public void setImagePath(String path) {
		// Adds a trailing slash, e.g. "images" becomes "images/". A blank path is stored
		// unchanged. The path must not be null.
		if (!path.trim().equals("")) {
			int lastIndex = path.lastIndexOf("/");
			if (lastIndex != (path.length() -1))
				path = path + "/";
		}
		imagePath = path;
	}
	/**
	 * @return true while the current request's changed value is handled as a setvalue event combined with the request's event
	 */
	public boolean isCombinedSetValue()
	{
		return combinedSetValue;
	}
	/** 
	 * Returns whether we are running the web client in a subframing situation.
	 * @return true if the webclient is running in a subframe
	 */
	public boolean subFrameAllowed() { return allowInSubFrame; }
	/** 
	 *  Set to true to show any MessageDialogs on the main page, regardless of the popup being shown
	 *  @param forceMain true to force all MessageBox to show on the main page, false if they can be displayed on a popup
	 */
	public void forceMessagesToMainPage(boolean forceMain) {
		messagesOnMainPage = forceMain;
	}
	/**
	 * @return forceMessagesToMainPage previous value that was set. Defaults to false. The flag is reset by this call. 
	 */
	public boolean getForceMessagesToMainPage() {
		// Reading resets the flag, so each setting applies to one read only.
		boolean forceMain = messagesOnMainPage;
		messagesOnMainPage = false;
		return forceMain;
	}
	public void setAdvancedLongOp(boolean advanced) { advancedLongOp = advanced;}
	/**
	 * @return whether web replay is on
	 */
	public boolean isAutomationOn() {
		return automationOn;
	}
	/**
	 * Mark web replay as in-process
	 */
	public void turnAutomationOn() {
		automationOn = true;
	}
	/**
	 * @param results
	 * @param clientSession
	 * @param app
	 * @throws MXException
	 * @throws RemoteException 
	 */
	public static void checkResults(DataBean results, WebClientSession clientSession, AppInstance app) throws MXException, RemoteException {
		// No first record throws "norecord". Exactly one record switches to the insert tab, but
		// only from the list tab. More than one switches to the list tab.
		if (results.getMbo(0) == null) 
			throw new MXApplicationException("system", "norecord");
		else if (results.getMbo(0) != null && results.getMbo(1) == null) {
			if (app.onListTab())
				clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert",clientSession));
		} else 
				clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "list",clientSession));
	}
	public Element replaceQbeclearButton(Element dialogElement) {
		Node appDefaultElement = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("library", this).getElement("qbe_restoreappdefault_button");
		Node reviseElement = WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("library", this).getElement("qbe_revisebutton");
		// The document is locked while buttons are inserted and removed, so other code locking the
		// same document never sees a half-edited tree.
		synchronized(dialogElement.getOwnerDocument()) {
			Element pushbutton = null;
		    NodeList pushbuttons = dialogElement.getElementsByTagName("pushbutton");
		    Node parent = null, qbeclearNode = null, reviseNode = null;
		    for(int i=0;i< pushbuttons.getLength();i++) {
		    	pushbutton = (Element) pushbuttons.item(i);
		    	if (pushbutton !=null ) {
		    		Attr mxeventattr= pushbutton.getAttributeNode("mxevent");
		    		if (mxeventattr!=null && mxeventattr.getValue().equals("qbeclear"))	{
		    			qbeclearNode = (Element) pushbuttons.item(i);
		    			parent = pushbutton.getParentNode();
		    		}
		    		Attr mxmenutypeattr= pushbutton.getAttributeNode("menutype");
		    		// Any pushbutton with a menutype attribute counts as the revise button and
		    		// blocks the replacement below.
		    		if (mxmenutypeattr!=null) {
		    			if (mxmenutypeattr.getValue().equals("SEARCHMOREREVISE") ) {
		    				
		    			}
		    			reviseNode = (Element) pushbuttons.item(i);
		    		}
		    	}
		    }
		    // The qbeclear button is replaced by copies of the library's restore-default and
		    // revise buttons, inserted in that order where qbeclear stood. With several qbeclear
		    // buttons, only the last one is replaced.
		    if (reviseNode == null && parent !=null && reviseElement !=null && appDefaultElement !=null) {
			    	Node newappDefaultNode = parent.getOwnerDocument().importNode(appDefaultElement, true);
			    	Node newreviseNode = parent.getOwnerDocument().importNode(reviseElement, true);
			    	parent.insertBefore(newappDefaultNode, qbeclearNode);
			    	parent.insertBefore(newreviseNode, qbeclearNode);
			    	parent.removeChild(qbeclearNode);
		    }
	    }
		return dialogElement;
	    
	}
	public boolean isMaximoOrTivoliBrand() throws MXException, RemoteException {
		int branding = getMXSession().getBranding();
		// 0 is treated as 3. The result is true only for 1 or 3.
		if (branding == 0)
			branding = 3;
		if (branding == 1 || branding == 3 )
			return true;
		else
			return false;
	}
	public void killPopup(boolean killIt) {
		// The flag is recorded even when no popup was open.
		if ( killIt == true &&  getCurrentPage() != null && getCurrentPage().getType().equals("popup"))
			getCurrentApp().popPage(null,false);
		killPop = killIt;
	}
	public void killPopup(WebClientEvent event) {
		if (getCurrentPage() != null && getCurrentPage().getType().equals("popup")) {
			String eventType = event.getType();
			String targetId = event.getTargetId();
			// A popup closes for showmenu, case-insensitive showmenubarmenu, or a target that is
			// not part of the popup.
			if ( eventType.equals("showmenu") || eventType.toLowerCase().equals("showmenubarmenu") || (getCurrentPage().getComponentInstance(targetId) == null && getCurrentPage().getControlInstance(targetId) == null) )
				killPopup(true);
		}
	}
	public boolean wasPopupKilled() {
		return killPop;
	}
	public String getMaximoRequestURI() {
		String requestURI = getRequest().getRequestURI().toString();
		String baseURL=getMaximoBaseURL();
		String uriPath = requestURI.substring(requestURI.indexOf(getRequest().getContextPath()), requestURI.length());
		return baseURL + uriPath;
	}
	/**
	 * Returns the base URL followed by the request URI of the current request.
	 * @return String 
	 */
	public String getMaximoRequestURL() {
		getRequest().getRequestURL().toString();
		String baseURL=getMaximoBaseURL();
		String uriPath = request.getRequestURI();
		return baseURL + uriPath;
	}
	/** 
	 * Retuns the Base URl and the Request Contexth path
	 * @return String BaseURL for the servletcontext
	 */
	public String getMaximoRequestContextURL() {
		String baseURL=getMaximoBaseURL();
		String url =null;
		url=baseURL+getRequest().getContextPath();
		return url;
	}
	
	public String getMaximoBaseURL() {
		String url =null;
		if (WebClientRuntime.getWebClientProperty("maximo_extended_host") !=null) {
			String hostName=WebClientRuntime.getWebClientProperty("maximo_extended_host");
			String hostPort =WebClientRuntime.getWebClientProperty("maximo_extended_host_port");
			String hostProtocol =WebClientRuntime.getWebClientProperty("maximo_extended_host_protocol");
			// Ports 80 and 443 are always dropped, whatever the scheme. Port 8080 adds ":8080". An
			// extended host with no port property gets no port.
			if (hostPort !=null &&  (!hostPort.equals("443") && !hostPort.equals("80")) )
				hostPort= ":" + hostPort;
			else
				hostPort="";
			if (hostProtocol==null)
				hostProtocol=getRequest().getScheme();
			
			url=hostProtocol + "://" + hostName.trim() + hostPort.trim();
		} else {
			String hostName=getRequest().getServerName();
			String hostPort =getRequest().getServerPort() + "";
			String hostProtocol =getRequest().getScheme();
			// The same port rule applies to the request's own host.
			if (hostPort.equals("443") || hostPort.equals("80"))
				hostPort = "";
			else 
				hostPort = ":" + hostPort;
			
			url=hostProtocol + "://" + hostName.trim() + hostPort.trim();
			}
		return url;
	}
	/*
	 * Returns a startcenter portlet object from session cache.
	 */
	public Object getStartCenterCache(String key) {
		if (startCenterCacheMap == null) {
			return null;
		}
		return startCenterCacheMap.get(key);
	}
	/*
	 * Sets a startcenter portlet object in session cache.
	 */
	public void setStartCenterCache(String key, Object obj) {
		if (startCenterCacheMap == null) {
			startCenterCacheMap = new HashMap<String, Object>();
		}
		// The map is created even for a null key or value, but those are not stored.
		if (key == null || obj == null) {
			return;
		}
		startCenterCacheMap.put(key, obj);
	}
}
