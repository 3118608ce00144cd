package psdi.webclient.system.controller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.common.action.ActionRemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.controls.Dialog;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.runtime.AppDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SystemEventHandler extends BaseInstance implements
		EventHandlerInterface {
	/**
	 * Responsible for loading the app named by the value of the "loadapp" event.
	 * Will only load and instantiate apps that are available to the current user. Upon the successful
	 * loading and instantiation of the app, an instantiatedatasrc event is broadcasted down the tree. If an
	 * additional event other than "insert" is defined in the original event, it will be sent
	 * down the event queue.
	 * @return 0 if the user was redirected or an error occurred, 1 otherwise.
	 */
	public int loadapp() {
		AppInstance currentApp = webClientSession.getCurrentApp();
		if (currentApp != null && !webClientSession.getDesignmode()) {
			// if app id matches the current app and a hiddenframe is
			// not active reuse existing app - otherwise create a new one
			if (webClientSession.getRequest().getParameter("forcereload") != null && webClientSession.getRequest().getParameter("forcereload").equalsIgnoreCase("true")) {
				currentApp.put("forcereload","true");
			}
			if (currentApp.getId().equals(
					webClientSession.getCurrentEvent().getValue())
					&& webClientSession.getRequest().getParameter(
							"hiddenframe") == null && !currentApp.containsKey("forcereload")) {
				currentApp.setNeedsRender(true);
				Stack pStack = currentApp.getPageStack();
				while(!pStack.isEmpty()) {
					PageInstance page = (PageInstance) pStack.peek();
					if (page instanceof Dialog)
						pStack.remove(page);
					else {
						page.setNeedsRender(true);
						break;
					}
				}
				currentApp.cleanupPoppedDialog();
				return 1;
			}
		}
		Set appList = webClientSession.getUserApps();
		WebClientEvent event = webClientSession.getCurrentEvent();
		String appId = event.getValueString();
		HttpSession session = webClientSession.getHttpSession();
		HttpServletRequest request = webClientSession.getRequest();
		try {
			if (!webClientSession.getDesignmode()) {
				if (!appList.contains(appId.toUpperCase())) {
					String appDesc = webClientSession.getAppDesc(appId);
					if (webClientSession.getCurrentApp() != null) {
						//
						// Give a warning message and ignore the event
						//
						webClientSession.addWarning(new MXApplicationWarningException(
								"jspmessages", "noaccesstoapp",
								new String[] { appDesc }));
						event.setValue(webClientSession.getCurrentAppId());
					} else {
						String gotoPage = null;
						String msgKey = null;
						try {
							String startpage = WebClientRuntime.getWebClientProperty("webclient.startpage");
							String startapp = WebClientRuntime.getWebClientProperty("webclient.startapp","startcntr");
							if (appId.equalsIgnoreCase(WebClientRuntime.getWebClientProperty("webclient.changepwdapp", "changepswd"))) {
								msgKey = "passwdExpiredSysAdm";
								gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
							} else if (startpage!=null) {
								msgKey = "noaccesstoapp";
								gotoPage = startpage;
							} else if (startapp.equalsIgnoreCase(appId)) {
								msgKey = "noaccesstostartctr";
								gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
							} else {
								if (appList.contains(startapp.toUpperCase())) {
									webClientSession.addWarning(new MXApplicationWarningException(
											"jspmessages", "noaccesstoapp",
											new String[] { appDesc }));
									event.setValue(startapp);
								} else {
									msgKey = "noaccesstoapp";
									gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
								}
							}
						} catch (Exception e) {
							gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage");
						}
						if (gotoPage != null) {
							if (msgKey!=null) {
								session.setAttribute("signoutmessage", webClientSession.getMessage("jspmessages",msgKey, new String[] { appDesc }));
							}
							String url = new URL(new URL(request.getRequestURL().
									toString()), gotoPage).toString();
							url += "?uisessionid=" + webClientSession.getUISessionID();
							HttpServletResponse response = webClientSession.getResponse();
							session.setAttribute("signoutfrom", request.getRequestURL().toString());
							response.sendRedirect(url);
							return 0;
						}
					}
				}
			}
		} catch (Exception e) {
			return 0;
		}
		Stack<AppInstance> appStack = webClientSession.getAppStack();
		Stack<AppInstance> appStackBackup = new Stack<AppInstance>();
		// Hold the cached goto menu control, if it exists
		ControlInstance cachedgotomenu = webClientSession
				.getCacheGoToMenu();
		appStackBackup.addAll(appStack);
		// Clear the app stack before instantiating the new app
		appStack.clear();
		AppInstance appInstance = instantiateapp(false);
		if (appInstance != null) {
			if (appStackBackup.size() > 0) {
				appStack.pop();
				appStack.addAll(appStackBackup);
				webClientSession.clearStack();
				// Clear the cached goto menu control, if it exists
				if (cachedgotomenu != null) {
					webClientSession.clearCachedGotoMenu();
				}
				appStack.push(appInstance);
			}
			WebClientEvent wce = webClientSession.getOriginalEvent();
			if (wce !=null && !WebClientRuntime.isNull(wce.getAdditionalEvent()) && !wce.getAdditionalEvent().equals("insert")) {
				Object transformedValue = null;
				String dataModelType = request.getParameter("dmType");
				if (!WebClientRuntime.isNull(dataModelType)) {
					// Get the server side transform if it exists
					MXSession s = webClientSession.getMXSession();
					// look up the transform only if the session is connected
					String transformClassName = null;
					if (webClientSession.isConnected()) {
						try {
							MXServerRemote mxRemote = s.getMXServerRemote();
							transformClassName = mxRemote.getProperty(
									"mxe.int.transform." + dataModelType,
									webClientSession.getUserInfo());
						} catch (Exception e) {
							// does not get transformed so ignore
							e.printStackTrace();
						}
					}

					if (!WebClientRuntime.isNull(transformClassName)) {
						try {
							Class transformClass;
							transformClass = Class
									.forName(transformClassName);
							DMTransform transform = (DMTransform) transformClass
									.newInstance();
							Object pretransformValue;
							if (dataModelType.equals("CDM")) {
								pretransformValue = createParameterMapList(wce.getAdditionalEventValue());
							}
							else {
								pretransformValue = wce.getAdditionalEventValue();
							}
							transformedValue = transform.transform(
									webClientSession,
									pretransformValue);
						} catch (Exception e) {
							// does not get transformed so ignore
							e.printStackTrace();
							// Put up a message box telling user we could not transform the value
							webClientSession.showMessageBox("integration", "licTransformFailed", null);
						}
					}

				}

				WebClientEvent additionalWce = new WebClientEvent(
						wce.getAdditionalEvent(), webClientSession
								.getCurrentAppId(), wce
								.getAdditionalEventValue(), Long
								.toString(wce.getRow()), webClientSession);
			if (transformedValue != null) {
					additionalWce.setTransformedValue(transformedValue);
				}
				webClientSession.queueEvent(additionalWce);
			}
			webClientSession.queueEvent(new WebClientEvent("showwfinfo",
					webClientSession.getCurrentAppId(), null, webClientSession));
		} else {
			appStack.addAll(appStackBackup);
		}
		return 1;
	}

	/**
	 * Turn a String of attribute = value into a list of maps that represent each resource
	 */
	private List<Map<String, String>> createParameterMapList(String values) {
		Map<String, String> valueMap = new HashMap<String, String>();
		String workingValues = values.replace("||", "\u0001");
		String[] individualValues = workingValues.split("\\|");

		for (int idx = 0; idx<individualValues.length; idx++) {
			String[] attributeAndValue = individualValues[idx].split("=", 2);

			if (attributeAndValue.length == 2) {
				valueMap.put(attributeAndValue[0], attributeAndValue[1].replace('\u0001', '|'));
			}
		}

		return splitMapByResource(valueMap);
	}

	/**
	 * Take a single map of Strings and split the map up into a list of maps based upon the resource
	 */
	private List<Map<String, String>> splitMapByResource(Map<String, String> resourcesMap) {
		Pattern resourceNamePattern = Pattern.compile("R(\\d+)_");
		List<Map<String, String>> splitResourceList = new ArrayList<Map<String, String>>();

		for (String key : resourcesMap.keySet()) {
			Matcher resourcePatternMatch = resourceNamePattern.matcher(key);

			if (resourcePatternMatch.find() && !resourcePatternMatch.hitEnd()) {
				int resourceNum = Integer.parseInt(resourcePatternMatch.group(1));

				while (resourceNum > splitResourceList.size()) {
					splitResourceList.add(new HashMap<String, String>());
				}

				Map<String, String> currentResourceMap = splitResourceList.get(resourceNum - 1);
				currentResourceMap.put(key.substring(resourcePatternMatch.end()), resourcesMap.get(key));
			}
		}

		if (splitResourceList.isEmpty()) {
			splitResourceList.add(resourcesMap);
		}

		return splitResourceList;
	}

	/**
	 * Marks the current event as processed.
	 * @return 1
	 */
	public int rerender() {
		WebClientEvent event = webClientSession.getCurrentEvent();
		event.setProcessed();  //allows the app to be rerendered
		return 1;
	}

	/**
	 * Instantiates the app named by the current event in app link mode.
	 * @return 1
	 */
	public int gotoapp() {
		instantiateapp(true);  // set app link mode
		return 1;
	}
	/**
	 * Uses the WebClientEvent to instantiate a new app instance as specified by the app name in the event value.
	 * Broadcasts an "instantiatedatasrc" event and "initialize" event down the tree.
	 * @param appLinkMode If this app is being instantiated due to "gotoapp"
	 * @return the new app instance, or null if it could not be instantiated
	 */
	private AppInstance instantiateapp(boolean appLinkMode) {
		AppInstance appInstance = null;
		WebClientEvent event = webClientSession.getCurrentEvent();
		String appName = event.getValueString();
		if (!WebClientRuntime.isNull(appName)) {
			WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
			AppDescriptor ad = wcr.getAppDescriptor(appName.toLowerCase(),
					webClientSession);
			appInstance = (AppInstance) ad.getInstance(webClientSession);
			if (appLinkMode) {
				appInstance.setAppLinkMode();
			}
			appInstance.initialize(webClientSession, ad);
			Object designmode = webClientSession.getRequest().getParameter(
					"designmode");
			LabelCache labelCache = LabelCacheMgr.getAppLabelCache(appName,
					webClientSession);
			if (designmode != null || labelCache.isModified()) {
				LabelCacheMgr.clearCache(appName, webClientSession);
				LabelCacheMgr.clearSystemCache(webClientSession);
			}
			String forcereload = webClientSession.getRequest().getParameter("forcereload");
			if (forcereload != null && forcereload.equalsIgnoreCase("true")) {
				appInstance.put("forcereload", "true");
			}
			appInstance.put("designmode", designmode != null ? designmode
					: "false");
			webClientSession.pushApp(appInstance);
			appInstance.setStartupWhereClause((String) webClientSession
					.getRequest().getSession().getAttribute("appstartupwhere"));
			webClientSession.getRequest().getSession().removeAttribute(
					"appstartupwhere");
			try {
				((ControlInstance) appInstance)
						.broadcastEvent(new WebClientEvent(
								"instantiatedatasrc", appInstance.getId(),
								null, webClientSession));
				if (!this.webClientSession.getDesignmode()) {
					DataBean appBean = appInstance.getAppBean();
					if (appBean instanceof psdi.webclient.system.beans.AppBean) {
						AppBean ab = (AppBean) appBean;
						ab.initializeApp();
						ab.ensureRecord();
					}
				}
				((ControlInstance) appInstance).broadcastEvent(new WebClientEvent("initialize", appInstance.getId(),
								null, webClientSession));
			} catch (Throwable t) {
				webClientSession.popApp();
				appInstance = null;
				t.printStackTrace();
			}
		}
		return appInstance;
	}

	/**
	 * Responsible for calling the reset method in WebClientRuntime.
	 * @return 0
	 */
	public int resetui() {
		WebClientRuntime.getWebClientRuntime().reset();
		return 0;
	}

	/**
	 * Is responsible for clearing the event queue.
	 * @return 0
	 */
	public int clearqueue() {
		WebClientEvent currentEvent = webClientSession.getCurrentEvent();
		WebClientSession wcs = currentEvent.getWebClientSession();
		wcs.getEventQueue().clear();
		return 0;
	}

	/**
	 * Is responsible for changing the app currently in use.
	 * @throws RemoteException
	 * @throws MXException
	 * @return 0
	 */
	public int changeapp() throws RemoteException, MXException {
		int ret = 0;
		WebClientEvent currentEvent = webClientSession.getCurrentEvent();
		String newappname = currentEvent.getValueString();
		// If params has a value of "nocheck" set to true, then do not check for
		// access
		Map params = currentEvent.getParameters();
		if (params == null || !Boolean.valueOf((String) params.get("nocheck"))) {
			Set appList = webClientSession.getUserApps();
			if (appList == null || !appList.contains(newappname.toUpperCase())) {
				// check if the request is for the start app, if it is, just send the
				// logout page along with an error message
				String startapp = WebClientRuntime.getWebClientProperty("webclient.startapp", "startcntr");
				if (startapp.equalsIgnoreCase(newappname)) {
					// force logout here, user DOES NOT have access to the start app.
					WebClientSession wcs = currentEvent.getWebClientSession();
					HttpSession session = wcs.getHttpSession();
					HttpServletRequest request =wcs.getRequest();
					try {
						String gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage", "none");
						String url = new URL(new URL(request.getRequestURL().
									toString()), gotoPage).toString();
						session.setAttribute("signoutmessage", wcs.getMessage("jspmessages",
								"noaccesstostartctr", new String[] { wcs.getAppDesc(newappname) }));
						session.setAttribute("signoutfrom", request.getRequestURL().toString());
						webClientSession.gotoApplink(url);
						webClientSession.invalidate();
						return 0;
					} catch (Exception e) {
						return 0;
					}
				}
				webClientSession.showMessageBox(currentEvent, "jspmessages",
						"noaccesstoapp", new String[]{webClientSession.getAppDesc(newappname)});
				return 0;
			}
		}
		// Ask the app bean whether a change can take place
		DataBean appBean = webClientSession.getCurrentApp().getAppBean();
		if (((AppBean) appBean).canExit()) {
			String additionalEvent = currentEvent.getAdditionalEvent();
			long uniqueid = currentEvent.getUniqueId();
			String additionalEventValue = currentEvent.getAdditionalEventValue();
			if (newappname != null)
				newappname = newappname.toLowerCase();
			else
				newappname = "startcntr";
			String queryString = "?event=loadapp&value=" + newappname;

			if (!WebClientRuntime.isNull(additionalEvent)) {
				queryString += "&additionalevent=" + additionalEvent;
				if (!WebClientRuntime.isNull(additionalEventValue)) {
					queryString += "&additionaleventvalue="
							+ additionalEventValue;
				}
			}
			if (uniqueid>0) {
				queryString += "&uniqueid="+uniqueid;
			}
			this.getWebClientSession().getCurrentApp().put("forcereload","true");
			webClientSession.gotoApplink(queryString);
			ret = 0;
			currentEvent.cancelRender();
		}
		return ret;
	}

	/**
	 * Redirects to an app link that fires the event held in the value of the current event.
	 * @return 1 if the value held an event, 0 otherwise
	 */
	public int execevent() {
		int ret = 0;
		WebClientEvent currentEvent = webClientSession.getCurrentEvent();
		Object value = currentEvent.getValue();
		if (value != null && value instanceof WebClientEvent) {
			WebClientEvent ev = (WebClientEvent) value;
			String targetstr = ev.getTargetId() != null ? "&targetid="
					+ ev.getTargetId() : "";
			String valuestr;
			try {
				valuestr = ev.getValue() == null || !(ev.getValue() instanceof String) ? "" :
					"&value=" + URLEncoder.encode(ev.getValueString(), "UTF-8");
			} catch (java.io.UnsupportedEncodingException uee) {
				valuestr = "";
			}
			Hashtable params = ev.getParameters();
			StringBuffer extraparams = new StringBuffer();
			if (params != null && !params.isEmpty()) {
				Enumeration e = params.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					String val = (String) params.get(key);
					try {
						extraparams.append("&" + key + "="
								+ URLEncoder.encode(val, "UTF-8"));
					} catch (UnsupportedEncodingException uee) {
					}
				}
			}
			String queryString = "?event=" + ev.getType()
					+ targetstr + valuestr + extraparams.toString();
			webClientSession.gotoApplink(queryString);
			ret = 1;
		}
		return ret;
	}
	/**
	 * Queues a changeapp event to the start center.
	 * @return 1
	 */
	public int startcenter()
	{
		webClientSession.queueEvent(new WebClientEvent("changeapp", webClientSession.getCurrentAppId(), "startcntr", webClientSession));
		return 1;
	}

	@Override
	public void setWebClientSession(WebClientSession wcs) {
		webClientSession = wcs;
	}

	/**
	 * Shows the next queued warning in a message box, skipping over queued status warnings.
	 * @return 1
	 */
	public int showwarnings() {
		if (webClientSession.hasLongOpStarted()) {
			return 1;
		}
		if (webClientSession.hasWarnings()) {
			WebClientEvent currentEvent = webClientSession.getCurrentEvent();
			ArrayList warningsList = webClientSession.getWarnings();
			MXException mxe = (MXException)warningsList.remove(0);
			if (!warningsList.isEmpty())
			{
				MaxMessage msg = webClientSession.getMaxMessage(mxe);

				if ("STATUS".equalsIgnoreCase(msg.getDisplaymethod()))
				{
					MXException nextEx = null;
					while(!warningsList.isEmpty())
					{
						nextEx = (MXException)warningsList.get(0);

						msg = webClientSession.getMaxMessage(nextEx);
						if ("STATUS".equalsIgnoreCase(msg.getDisplaymethod()))
							mxe = (MXException)warningsList.remove(0);
						else
							break;
					}
				}
			}
			currentEvent.getSourceControlInstance().getPage().focusOnLast();
			webClientSession.showMessageBox(currentEvent, mxe);
			if (!warningsList.isEmpty())
			{

			}
		}
		return 1;
	}
	//downloads a table through tabledownload.jsp
	public int downloadtable() throws Exception {
		WebClientEvent currentEvent = webClientSession.getCurrentEvent();
		String downloadTableId = (String) this.getWebClientSession().getCurrentApp().get(
				"downloadtable");
		if (!WebClientRuntime.isNull(downloadTableId)) {
			HttpSession session= webClientSession.getHttpSession();
			session.getServletContext().getRequestDispatcher("/webclient/common/tabledownload.jsp").include(currentEvent.getWebClientSession().getRequest(), currentEvent.getWebClientSession().getResponse());
		}
		currentEvent.cancelRender();
		this.getWebClientSession().getCurrentApp().remove("downloadtable");
		return 0;
	}
	/** Log the user out of the system and return to the logout page unless canExit returns with FALSE   */
	public int signout() throws RemoteException, MXException {
		DataBean appBean = webClientSession.getCurrentApp().getAppBean();
		String eventVal = webClientSession.getCurrentEvent().getValueString();
		boolean canExit = false;
		HttpSession session = webClientSession.getHttpSession();
		if (eventVal.equals("browsersessiontimedout")) {
				canExit = true;
				session.setAttribute("signoutmessage", webClientSession.getMessage("ui","browsersessiontimeout"));
		} else {
			canExit = ((AppBean) appBean).canExit();
		}
		if (canExit) {
			try {
				String gotoPage = WebClientRuntime.getWebClientProperty("webclient.logoutpage", "none");
				HttpServletRequest request = webClientSession.getRequest();
				String url = new URL(new URL(request.getRequestURL().
							toString()), gotoPage).toString();
				session.setAttribute("signoutfrom", request.getRequestURL().toString());
				webClientSession.gotoApplink(url);
				webClientSession.invalidate();
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public int DEFAULT(){
		return webClientSession.processProfiles("profiledefault");
	}

	public int PASSWORD(){
		return webClientSession.processProfiles("profilepassword");
	}

	public int PERSONAL() {
		return webClientSession.processProfiles("profilepersonal");
	}
	public int helpabout() {
		return webClientSession.processProfiles("helpabout");
	}
	public int importapp()
	{
		WebClientEvent event = webClientSession.getCurrentEvent();
		HttpSession session = webClientSession.getRequest().getSession();
		HttpServletResponse response = webClientSession.getResponse();
		String servletBase = webClientSession.getContextPath();
		String filename = (String)event.getValue();
		boolean haveFilename = (filename != null) && (filename.length() > 0);
		String filecontent = (String)session.getAttribute("importdata");
		boolean haveFilecontent = (filecontent != null) && (filecontent.length() > 0);

		if (!haveFilename && !haveFilecontent)
		{
			//need to browse for file
			try
			{
				response.sendRedirect(servletBase + "/webclient/utility/import.jsp?uisessionid=" + webClientSession.getUISessionID());
			}
			catch(Exception x) {}
			return 1;
		}

		System.out.println("Importing Browser Posted Application");
		PresentationLoader loader = new PresentationLoader();
		try
		{
			loader.importPresentationSet(webClientSession, filecontent);
			response.sendRedirect(servletBase + "/webclient/utility/status.jsp?success=true&appid=" + loader.getAppID() + "&uisessionid=" + webClientSession.getUISessionID());
		}
		catch (Exception x)
		{
			try
			{
				System.out.println(x);
				response.sendRedirect(servletBase + "/webclient/utility/status.jsp?success=false&uisessionid=" + webClientSession.getUISessionID());
			}
			catch (IOException iox) {}
		}
		session.setAttribute("importdata",null);
		return 1;
	}
	public int exportsql()
	{
		HttpServletResponse response = webClientSession.getResponse();
		String appID = webClientSession.getCurrentEvent().getTargetId();
		try
		{
			response.setContentType("application/text");
			PrintWriter writer = response.getWriter();
			new PresentationLoader().exportSQL(webClientSession, appID, writer);
			writer.flush();
			writer.close();
			webClientSession.getCurrentEvent().cancelRender();
		}
		catch(Exception e)
		{
			System.out.println("Unable to Export SQL: " + e);
		}
		return 1;
	}
	private String replaceSpecialCharsForXML(String text, String pattern, String replacement)
	{
		int i = -1;
		int j = 0;

		if (text == null || replacement == null || pattern == null)
		{
			return text;
		}

    	while ((i = text.indexOf(pattern, j)) >= 0)
    	{
    		String temp = "";
    		if (i+replacement.length()>text.length())
    		{
    			temp = text.substring(0);
    		}
    		else
    		{
    			temp = text.substring(0, i+replacement.length());
    		}

    		if (!temp.endsWith(replacement))
    		{
    			String replaced = text.substring(0, i) + replacement + text.substring(i + pattern.length());
    			text = replaced;
    		}
    		j = i + replacement.length();
		}
		return text;
	}
	protected String handleSpecialChars(String text) 
	{
		String strUpdated = text;
		strUpdated = replaceSpecialCharsForXML(strUpdated, "&", "&amp;");
		strUpdated = replaceSpecialCharsForXML(strUpdated, "<", "&lt;");
		strUpdated = replaceSpecialCharsForXML(strUpdated, ">", "&gt;");
		strUpdated = replaceSpecialCharsForXML(strUpdated, "\"", "&quot;");
		return strUpdated;
	}
	private void writeFormattedXML(PrintWriter out, String xml, LabelCache appLabelCache)
	{
		try
		{
			Element e = WebClientRuntime.loadDOM(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
			writeFormattedXML(e, out, "", appLabelCache);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// the document ends on the error, so it is not taken for a complete one
			out.println("Error writing XML: " + e);
		}
	}
	private final String INDENT = "\t";
	private void writeFormattedXML(Element e, PrintWriter out, String indent, LabelCache appLabelCache)
	{
		synchronized(e.getOwnerDocument())
		{
			String nodeName = e.getNodeName();
			NodeList nodeList = e.getChildNodes();
			boolean hasChildren = nodeList.getLength() > 0;
			NamedNodeMap attrList = e.getAttributes();


			if (nodeName.equalsIgnoreCase("dialog") || nodeName.equalsIgnoreCase("presentation"))
			{
				out.println();
			}
			out.print(indent + "<" + nodeName);
			String attrID = attrList.getNamedItem("id").getNodeValue();

			for (int x=0; x<attrList.getLength(); x++)
			{
				Node n = attrList.item(x);
				String attr = n.getNodeName();
				String attrKey = LabelCache.makeUniqueKey(attrID, attr);
				String labelValue = n.getNodeValue();
				if(appLabelCache.containsKey(attrKey))
				{
					labelValue = appLabelCache.getString(attrID, attr);
				}
				out.print(" " + attr + "=\"" + handleSpecialChars(labelValue) + "\"");
			}
			out.println(hasChildren ? ">" : "/>");

			for (int x=0; x<nodeList.getLength(); x++)
			{
				if (nodeList.item(x) instanceof Element)
				{
					writeFormattedXML((Element)nodeList.item(x), out, indent + INDENT, appLabelCache);
				}
			}
			if (hasChildren)
			{
				out.println(indent + "</" + nodeName + ">");
			}
			
		}


	}
	public int exportxml()
	{
		HttpServletResponse response = webClientSession.getResponse();
		if (webClientSession.getRequest().isSecure())
		{
			//clear the caching headers on secure requests
			response.setHeader("Pragma", null);
			response.setHeader("Cache-Control", null);
		}
		String appID = webClientSession.getCurrentEvent().getTargetId();
		try
		{
			LabelCache appLabelCache = LabelCacheMgr.getAppLabelCache(appID,webClientSession);
			response.setContentType("text/xml");
			PrintWriter writer = response.getWriter();
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			String xml = new PresentationLoader().exportXML(webClientSession, appID);
			writeFormattedXML(writer, xml, appLabelCache);
			writer.flush();
			writer.close();
			webClientSession.getCurrentEvent().cancelRender();
			System.out.println("Export of " + appID + " to the browser was successful");
		}
		catch(Exception e)
		{
			System.out.println("Unable to Export XML: " + e);
		}
		return 1;
	}

	public int exportall()
	{
		AppInstance designer = webClientSession.getCurrentApp();
		List<String> presentations = new ArrayList<String>();

		try
		{
			MboRemote remote = null;
			if (designer.onListTab())
			{
				if (designer.getResultsBean().getTableStateFlags().isFlagSet(32768L))
				{
					if (designer.getResultsBean().hasRecordsForAction())
					{
						Vector selected = designer.getResultsBean().getSelection();
						for (int x=0;x<selected.size();x++)
						{
				         remote = (MboRemote)selected.elementAt(x);
				         String appID = remote.getString("app");
				         presentations.add(appID);
						}
					}
				}
				else
				{
					int i = 0;
					remote = designer.getResultsBean().getMbo(i);
					while (remote != null)
					{
						String appID = remote.getString("app");
						presentations.add(appID);
						remote = designer.getResultsBean().getMbo(++i);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		HttpServletResponse response = webClientSession.getResponse();
		try
		{
			response.resetBuffer();
			response.setContentType("text/xml");
			PrintWriter writer = response.getWriter();
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.println("<presentationset id=\"presentationset\">");
			Pattern xmlVersionTagPattern = Pattern.compile("<\\?\\s*xml[^>]*>\\s*");
			for (ListIterator<String> list=presentations.listIterator(); list.hasNext(); )
			{
				String appID = list.next();
				String xml = new PresentationLoader().exportXML(webClientSession, appID);
				if (xml == null)
				{
					continue;
				}
				LabelCache appLabelCache = LabelCacheMgr.getAppLabelCache(appID,webClientSession);
				Matcher matcher = xmlVersionTagPattern.matcher(xml);

				xml = matcher.replaceFirst("");
				writeFormattedXML(writer, xml, appLabelCache);
				writer.println("");
			}
			writer.println("</presentationset>");
			webClientSession.getCurrentEvent().cancelRender();
			writer.flush();
			writer.close();
			System.out.println("Export of PresentationSet to the browser was successful");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Unable to Export XML: " + e);
		}
		return 1;
	}
	public int maximohelp()
	{
		WebClientSession wcs = this.getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		String[] values = {wcs.getUserLanguageCode()};

		values = updateValues(values);  // sets values to English if there is no native language help

		String helpUrl = wcs.getSettingsProperty("maximohelplink", values);
		app.openURL(helpUrl, true);
		return 1;
	}
	public int apphelp()
	{
		WebClientSession wcs = this.getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		String useId = app.getProperty("helpapp");
		if (useId == null || useId.equals(""))
			useId = app.getId();
		String[] values = {wcs.getUserLanguageCode(),useId};

		values = updateValues(values);

		String helpUrl = wcs.getSettingsProperty("apphelplink", values);
		app.openURL(helpUrl, true);
		return 1;
	}
	public int dialoghelp() {
		WebClientSession wcs = this.getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		String helpUrl = null;
		String controlId = wcs.getCurrentEvent().sourceComponentInstance.getControl().getId();
		if (controlId.contains("lookup_")) {
			String[] values = {wcs.getUserLanguageCode(),controlId.toLowerCase().substring(controlId.indexOf("lookup_") + 7)};
			values = updateValues(values);
			helpUrl = wcs.getSettingsProperty("lookupdialoghelplink", values);
		} else if (controlId.startsWith("reportd")) {
			String[] values = {wcs.getUserLanguageCode(),"report","reportd"};
			values = updateValues(values);
			helpUrl = wcs.getSettingsProperty("dialoghelplink", values);
		} else if (controlId.startsWith("reportFiles")) {
			String[] values = {wcs.getUserLanguageCode(),"report","reportfiles"};
			values = updateValues(values);
			helpUrl = wcs.getSettingsProperty("dialoghelplink", values);
		} else if ((app.getAppDescriptor().getPageIndex().get(controlId.toUpperCase())) != null) {
			String[] values = {wcs.getUserLanguageCode(),app.getId(),controlId.toLowerCase()};
			values = updateValues(values);
			helpUrl = wcs.getSettingsProperty("dialoghelplink", values);
		} else if (WebClientRuntime.getWebClientRuntime().getLibraryDescriptor("library", wcs).getDialog(controlId, wcs) != null) {
			String[] values = {wcs.getUserLanguageCode(),controlId.toLowerCase()};
			values = updateValues(values);
			helpUrl = wcs.getSettingsProperty("libraydialoghelplink", values);
		}
		app.openURL(helpUrl, true);
		return 1;
	}
	public int tablehelp() {
		WebClientSession wcs = this.getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		String controlId = wcs.getCurrentEvent().sourceComponentInstance.getControl().getId();
		String[] values = {wcs.getUserLanguageCode(),app.getId(),controlId.toLowerCase()};
		values = updateValues(values);
		String helpUrl = wcs.getSettingsProperty("tablehelplink", values);
		app.openURL(helpUrl, true);
		return 1;
	}
	private String[] updateValues(String[] values) {
		if (values[0].equals("en")) {
			return values;
		}
		// else try to find a native language help file
		File currDir = new File(System.getProperty("user.dir"));
		File foundFile = searchForFile(currDir);
		if (foundFile == null)
			values[0] = "en";
		return values;
	}
	private File searchForFile(File aFile) {
		File foundFile = null;
		WebClientSession wcs = this.getWebClientSession();
		String[] values = {wcs.getUserLanguageCode()};
		if (aFile.toString().indexOf(values[0]+"maximohelp.war") >= 0)
			return aFile;
		if (aFile.isDirectory()) {
			String[] children = aFile.list();
			for (int i = 0; i < children.length; i++) {
				foundFile = searchForFile(new File(aFile, children[i]));
				if (foundFile != null)
					return foundFile;
			}
			return foundFile;
		}
		return foundFile;
	}
	public int starttracking() {
		WebClientSession wcs = this.getWebClientSession();
		wcs.setPerfStat("enabled");
		return 1;
	}
	public int stoptracking() {
		WebClientSession wcs = this.getWebClientSession();
		wcs.setPerfStat("disabled");
		return 1;
	}
	public int clearstats() {
		WebClientSession wcs = this.getWebClientSession();
		wcs.clearAllTracking();
		return 1;
	}
	public int viewstats() {
		WebClientSession wcs = this.getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		String perUrl = "../webclient/utility/performanceconsole.jsp";
		app.openURL(perUrl, true);
		return 1;
	}
	
	/**
	 * Responsible for handling of MXApplicationYes/No/CancelExceptions when the
	 * control being acted upon is a table control. If the record count is below
	 * the threshold then the original event is queued with the event signature check
	 * passed bit as true. If the record count is at or above the threshold then the
	 * yes/no/cancel exception is thrown. If the user answers yes, the original
	 * event is queued.
	 * 
	 * @return 1 - always.
	 * 
	 * @throws MXException - if MXE occurs further up the stack we let it flow all the way up
	 * 
	 * @throws RemoteException - all RMI related exceptions are thrown up to the stack
	 */
	public int LISTWARNING() throws MXException, RemoteException {
		WebClientEvent wce = webClientSession.getCurrentEvent();
		int msgRet = wce.getMessageReturn();
		
		boolean qEvent = false;
		if (msgRet < 0)
		{
			qEvent = true;
			AppInstance app = webClientSession.getCurrentApp();
			if (app != null && app.onListTab())
			{
				ResultsBean rb = app.getResultsBean();
				if (rb != null && rb.hasRecordsForAction() && !rb.useSubSelect())
				{
					Integer threshold = new Integer(MXServer.getMXServer().getProperty("webclient.listwarningthreshold"));
					Integer rbcount = rb.count();
					if (rbcount.intValue() >= threshold.intValue())
					{
						qEvent = false;
						throw new MXApplicationYesNoCancelException("ConfirmListActionId", "jspmessages", "ConfirmListAction"
																	, new String[] {Integer.toString(rbcount.intValue())});
					}
				}
			}
			
		}
		else if (msgRet == 2)
		{
			qEvent = true;
		}
		else
		{
			qEvent = false;
		}
		
		if (qEvent)
		{
			Object[] eventValue = (Object[])wce.getValue();
			WebClientEvent originalEvent = (WebClientEvent)eventValue[0];
			originalEvent.setPassedSigCheck(true);
			webClientSession.queueEvent(originalEvent);
		}
		
		return 1;
	}

	/**
	 * Responsible for firing workflow actions
	 * The real work is found in the ActionRemote.executeAction method
	 * @return 1
	 */
	public int WFACTION() throws MXException, RemoteException {
		AppInstance app = webClientSession.getCurrentApp();
		if (app != null) {
			DataBean applicationDataBean = app.getDataBean();
			if (applicationDataBean != null && !applicationDataBean.isEmpty()) {
				Object[] eventValue = (Object[]) webClientSession.getCurrentEvent().getValue();
				WebClientEvent originalEvent = (WebClientEvent)eventValue[0];
				ControlInstance ctrl = originalEvent.getSourceControlInstance();
				DataBean dataBean = null;
				if (ctrl != null) {
					dataBean = ctrl.getDataBean();
				}
				if (dataBean == null) {
					dataBean = app.getAppBean();
				}
				MboRemote currentMbo = null;
				if (ctrl != null && ctrl.isOnTableRow()) {
					currentMbo = dataBean.getMbo(originalEvent.getRow());
				} else {
					currentMbo = dataBean.getMbo();
				}
				if (currentMbo != null) {
					MboSetRemote mboSet = webClientSession.getMXSession().getMboSet("ACTION");
					mboSet.setQbeExactMatch(true);
					mboSet.setQbe("ACTION", originalEvent.getType());
					ActionRemote mbo = (ActionRemote)mboSet.moveFirst();
					if (mbo != null) {
						String value = originalEvent.getValueString();
						if (WebClientRuntime.isNull(value)) {
							mbo.executeAction(currentMbo);
						} else {
							StringTokenizer tokenizer = new StringTokenizer(value, ",");
							String[] params = new String[tokenizer.countTokens()];
							int i = 0;
							while (tokenizer.hasMoreElements()) {
								params[i] = tokenizer.nextToken();
								i++;
							}
							mbo.executeAction(currentMbo, params);
						}
						dataBean.fireStructureChangedEvent(applicationDataBean);
					}
					mboSet.close();
				}
			}
		}
		return 1;
	}
	/**
	 * uploadfile
	 * Reads the uploaded file from a multipart request and stores it as the "uploadedfile"
	 * property of the current page.
	 * 
	 * @return int 0 if no file was chosen, 1 otherwise
	 */
    public int uploadfile() {
    	
    	WebClientEvent wce = webClientSession.getCurrentEvent();
    	HttpServletRequest request = webClientSession.getRequest();
		MPFormData mpData = null;
		// only multipart requests carry an uploaded file
		if (MPFormData.isRequestMultipart(request)) {
			try {
				ControlInstance uploadfileControl = wce.getSourceControlInstance();
				String maxfilesize = uploadfileControl.getProperty("maxfilesize");
				mpData = new MPFormData(request, Integer.parseInt(maxfilesize));
		    } catch (MXException mxe) {
		    	webClientSession.addWarning(mxe);
		    }
		    
		    if (mpData != null) {
		    	String fName = "";
		    	fName = mpData.getFullFileName();
			    if (fName.equals("")) {
			    	webClientSession.showMessageBox(wce, "jspmessages", "nouploadfile", null);
			    	return 0;
			    }
			    
				UploadFile uf = new UploadFile(	mpData.getFileName(),
												mpData.getFullFileName(),
    											mpData.getFileContentType(), 
    											mpData.getFileOutputStream());
				
				if (uf != null) {
					// store the uf object in the page as an attribute
					PageInstance page = webClientSession.getCurrentApp().getCurrentPage();
					page.put("uploadedfile", uf);
				}
			}
		}
		
		return 1;
	}
	/**
	 * Uploads a jpg or gif image from a multipart request and stores its name, mime type and
	 * content in the current record of the page's data bean, replacing the existing record.
	 * 
	 * @return 0 if no file was chosen, 1 otherwise
	 */
public int uploadimage() {
		
		MboRemote mbo = null;
		WebClientEvent wce = webClientSession.getCurrentEvent();
		PageInstance page = webClientSession.getCurrentApp().getCurrentPage();
		HttpServletRequest request = webClientSession.getRequest();
		
		DataBean databean = page.getDataBean();
		String fName = "";
		
		MPFormData mpData = null;
		if (MPFormData.isRequestMultipart(request)) {
			try {
				ControlInstance uploadfileControl = wce.getSourceControlInstance();
				String maxfilesize = uploadfileControl.getProperty("maxfilesize");
				mpData = new MPFormData(request, Integer.parseInt(maxfilesize));
		    } catch (MXException mxe) {
		       	webClientSession.addWarning(mxe);
		    }
		    
		    if (mpData != null) {
			    fName = mpData.getFullFileName();
			    if(fName == null) {
				    return 1;
				}
				else if (fName.equals("")) {
				    webClientSession.showMessageBox(wce, "jspmessages", "nouploadfile", null);
				    return 0;
				}
				
				String filename = mpData.getFileName();
				String mimetype = mpData.getFileContentType();
				String filetype = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
   		 		
				// for jpeg, sometimes it might have pjpeg for the mimetype
				if (!filetype.equalsIgnoreCase("jpg") && !filetype.equalsIgnoreCase("gif")) {
					webClientSession.addWarning(new MXApplicationException("item", "wrongimagefiletype"));
				} else if (!mimetype.equals("image/gif") 
						&& !mimetype.equals("image/jpeg")
						&& !mimetype.equals("image/pjpeg")) {
					webClientSession.addWarning(new MXApplicationException("item", "wrongimagefiletype"));
				} else {
					try {
						mbo = databean.getMbo();
						if (mbo == null) {
							databean.insert();
							mbo = databean.getMbo();
						} else {
							// Replace the existing record with a new one
							databean.delete();
							databean.insert();
							mbo = databean.getMbo();
						}
						// Store the image
						byte[] image = mpData.getFileOutputStream().toByteArray();
						if (mbo != null) {
							mbo.setValue("IMAGENAME", filename);
							mbo.setValue("MIMETYPE", mimetype);
							mbo.setValue("IMAGE", image);
						}
					} catch (MXException mxe) {
				  		webClientSession.addWarning(mxe);
				 	} catch (Exception e) {
				  		e.printStackTrace();
				 	}
				}
			}
		}

		return 1;
	}

	/**
	 * Event handler method for stopping a long ops (heavy) online query.
	 * Aborts the SQL of the query cancel mbo set, turns the empty state on for the query cancel
	 * results bean, and stops the long op query in the webclientsession.
	 */
	public int stoplongopquery() {
		AppInstance currentApp= webClientSession.getCurrentApp();
		MboSetRemote qcmboset = currentApp.getQueryCancelMboset();
		DataBean qccancelresultsbean = currentApp.getQueryCancelResultsBean();
		if (qcmboset != null) {
			try {
				qcmboset.abortSql();
			} catch (MXSystemException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (qccancelresultsbean != null) {
			qccancelresultsbean.turnEmptyStateOn();
		}

		setProperty("showmessages", "false");
		webClientSession.stopLongOpQuery();
		webClientSession.setAdvancedLongOp(false);
		return 1;
	}
}
