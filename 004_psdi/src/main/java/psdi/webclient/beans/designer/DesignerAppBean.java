package psdi.webclient.beans.designer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.app.appsetup.MaxAppsRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.controller.LocaleString;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.AppDescriptor;
import psdi.webclient.system.runtime.ToolBoxDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Designer AppBean instance for WebClient
 */
public class DesignerAppBean extends AppBean
{
	/* Turns labels on palette on by default */
	protected boolean palleteLabelsOn = true;

	/* The control that has been "cut" or "copied" from the application.
	 * It will be the input to a "paste" operation.
	 */
	protected ControlInstance clipboardControl = null;

	/* Track if the application has changed since the last save */
	protected boolean modifiedFlag = false;

	/* Track the id of the control that is currently selected */
	protected String currentControlid = null;
	/* Track the id of the control that was previously selected */
	protected String lastControlid = null;

	/* Used to generate names for copied controls */
	protected Hashtable copyHash = null;

	/* Cache of palette item descriptions by control type */
	private Hashtable<String, String> controlDescriptions = new Hashtable();

	/* Tracks whether the properties dialog is open */
	private boolean propertiesOpen = false;

	/* prefix for properties dialog ids */
	public final static String PROPERTIES_DIALOG_PREFIX = "mxdproperties_";

	/* id of properties dialog used when no control is selected */
	public final static String PROPERTIES_DIALOG_NOCONTROL = "mxdproperties_nocontrol";

	/* prefix for id's of controls in the toolbox */
	public final static String TOOLBOX_ID_PREFIX = "ctrl_";

	/* Drop Variables */
	public static final String DROP_BEFOREBEGIN = "beforeBegin";   /* Insert the control before the target. */
	public static final String DROP_BEFOREEND = "beforeEnd";       /* Insert the control inside the target, after the last child. */
	public static final String DROP_AFTERBEGIN = "afterBegin"; 	   /* Insert the control inside the target, before the first child. */
	public static final String DROP_AFTEREND = "afterEnd";         /* Insert the control after the target. */
	public static final String DROP_INVALIDTARGET = "INVALIDTARGET";

	/* Security Group property */
	public static final String NEWAPP_SECURITY_GROUP_PROPERTY = "webclient.designer.group";

	/* Names of the style class used for UI indicators */
	public static final String DESIGNER_SELECTED_CLASS = "designer_selected";

	@Override
	public void initializeApp() throws MXException, RemoteException
	{
    super.initializeApp();
		copyHash = new Hashtable();
	}

	public void initializeReferences()
	{
	    clipboardControl = null;
	    currentControlid = null;
	    lastControlid = null;
	    copyHash = null;
	}

	public int SHOWALLCTL() throws RemoteException
	{
		/*
	     * SHOWALLCTL - Toggles the showallcontrols property of the app being designed
	     */
		try
		{
			if(saveYesNoCheck())
			{
				AppInstance ap = clientSession.getDesignModeWebClientSession().getCurrentApp();
				String showAllControls = (String)ap.get("showallcontrols");

				ap.put("showallcontrols", ((showAllControls != null && showAllControls.equals("true")) ? "false" : "true" ));
			    setModifiedFlag(true);

			    setRefreshCanvas();
			}
		}
		catch (MXException mxe)
		{
			clientSession.showMessageBox(mxe);
		}
		return 1;
	}

	/* Private  utility to determine if a specific dialog is open */
	private boolean isDialogOpen(String dialogID)
	{
		AppInstance designerApp = clientSession.getCurrentApp();

		java.util.Iterator i = designerApp.getPageStack().iterator();
		while (i.hasNext())
		{
			ControlInstance pi = (ControlInstance)i.next();
			if (pi.getId().equals(dialogID))
				return true;   /* The dialog is open */
		}

		return false;          /* The dialog is not open */
	}

	/* Open and close a named module */
	private int toggleDialogState(String dialogID)
  {
      if (isDialogOpen(dialogID)) {
          app.removeDataBean(dialogID);
          WebClientRuntime.sendEvent(clientSession, dialogID,
              "dialogclose", null);
      } else {
          clientSession.loadDialog(dialogID);
          // a properties dialog that did not open has no definition for this control
          if (dialogID.indexOf(PROPERTIES_DIALOG_PREFIX) == 0
              && !isDialogOpen(dialogID))
          {
        	  String pars[] = new String[1];
        	  clientSession.showMessageBox("designer", "noproperties", pars);
            }
        }

      return 1;
  }
		
	public int designcontextmenu()
	{
		Hashtable<String, Object> values = new Hashtable<String, Object>();
	     /*
	      * Get the control id. If the event came from the application via the
	      * controlevent, the id will be available under the request parameter
	      * 'selectedfield'. Otherwise the id will be in the eventdata passed to the 
	      * action.
	      */
	      String selectedFieldId = clientSession.getRequestParameter("selectedfield");
	      if (WebClientRuntime.isNull(selectedFieldId)) {
	          selectedFieldId = clientSession.getCurrentEvent().getValueString();
	      }
	      ControlInstance selControl = selectControl(selectedFieldId);
	      // selControl is null when the id names no control; selectControl has already warned.
	      if (selControl == null) {
	          return 1;
	      }
	      ComponentInstance selComponent = selControl.getComponent(selectedFieldId);
	      
	      WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
	      values.put("menutype", "DESIGNERCONTEXT");
	      values.put("component", selComponent);
	      
	      String target = getCurrentControl().getPage().getMenuHandlerId();
	      WebClientEvent menuEvent = new WebClientEvent("showmenu", target, values, dwcs);
  	      dwcs.queueEvent(menuEvent);
		
		return 1;
	}
	
	public int PROPERTIES() throws RemoteException, MXException
	{
		ControlInstance control = getCurrentControl();
		if(control != null)
		{
			toggleDialogState(PROPERTIES_DIALOG_PREFIX + control.getType());
			// The open state is read back after the toggle, so it reflects the real result.
			propertiesOpen = isDialogOpen(PROPERTIES_DIALOG_PREFIX + control.getType()); 
		}

		return 1;
	}

	public int CONTROLS() throws RemoteException
	{
		return toggleDialogState("controls");
	} 

	public int APPCONTENT() throws RemoteException
	{
		return toggleDialogState("dialoglist");
	}
	
	public void closewindows() throws RemoteException
	{
		/*
	     * If open, close the properties dialog.
	     */
		ControlInstance currentControl = getCurrentControl();
		if (currentControl != null) {
		    String dialogID = PROPERTIES_DIALOG_PREFIX + currentControl.getType();
		    if (isDialogOpen(dialogID)) {
		        app.removeDataBean(dialogID);
		        WebClientRuntime.sendEvent(clientSession, dialogID, "dialogclose", null);
		    }
		}
	    /*
	     * If open, close the controls dialog.
	     */
	    if (isDialogOpen("controls")) {
	        app.removeDataBean("controls");
	        WebClientRuntime.sendEvent(clientSession, "controls", "dialogclose", null);
	    }
	    /*
	     * If open, close the content dialog.
	     */
	    if (isDialogOpen("dialoglist")) {
	        app.removeDataBean("dialoglist");
	        WebClientRuntime.sendEvent(clientSession, "dialoglist", "dialogclose", null);
	    }
	}

    public int IMPORT()
    {
      return 2;
    }
     
	public int DELETENODE() throws MXException, RemoteException
	{
		/*
		* Deletes the selected control (element) from the app.
		*/
		ControlInstance currentControl = getCurrentControl();
		if(currentControl == null)
		{
			clientSession.showMessageBox("designer", "selectcontrol", null);
			return 1;
		}
		else if (!currentControl.isIncluded())
		{
			if (currentControl.canRemove()) {
	         removeControl(currentControl);				
			} else {
				String pars[] = new String[1];
				pars[0] = currentControl.getType();
				clientSession.showMessageBox("designer", "cannotdeletecontrol", pars);
			}
		}
		else
		{
		    String pars[] = new String[1];
		    pars[0] = currentControl.getType();
		    clientSession.showMessageBox("designer", "cannotdeleteinclude", pars);
		}
		
		return 1;
	}

	public int CUTNODE() throws MXException, RemoteException
	{
		/*
	     * Cuts the selected control (element) from the page and stores it in the
	     * clipboard for later use in a paste operation.
		 */
		ControlInstance currentControl = getCurrentControl();
		if(currentControl == null)
		{
			clientSession.showMessageBox("designer", "selectcontrol", null);
		}
		else if (!currentControl.isIncluded())
		{
		    // The clipboard keeps the cut control even when it cannot be removed, so a later paste
		    // still works.
		    clipboardControl = currentControl; 
		    if (currentControl.canRemove()) {
		    		// Passing true skips cleanup so the cut control stays usable for a paste.
		    		removeControl(currentControl, true);
		    } else {
		    		String pars[] = new String[1];
		    		pars[0] = currentControl.getType();
		    		clientSession.showMessageBox("designer", "cannotdeletecontrol", pars);
		    }
		}
		else
		{
		    String pars[] = new String[1];
		    pars[0] = currentControl.getType();
		    clientSession.showMessageBox("designer", "cannotdeleteinclude", pars);
		}
		
		return 1;
	}

	public int COPYNODE() throws MXException, RemoteException 
	{
		ControlInstance currentControl = getCurrentControl();
        if (currentControl == null) {
            clientSession.showMessageBox("designer", "selectcontrol", null);
            return 1;
        }

        clipboardControl = currentControl;
        return 1;
	}

	public int PASTENODE() throws MXException, RemoteException
	{
	    /*
	     * Inserts the node in the clipboard into the DOM tree at the location 
	     * denoted by the current control. 
	     */
	    ControlInstance currentControl = getCurrentControl();
	    if (currentControl == null) {
	        clientSession.showMessageBox("designer", "selecttarget", null);
	        return 1;
	    }
	    
	    if (clipboardControl == null) {
	        clientSession.showMessageBox("designer", "nothingtopaste", null);
	        return 1;
	    }
	    
	    ControlInstance newTarget = getValidDropTarget(clipboardControl.getType(), currentControl);
	    if (newTarget == null || newTarget.isIncluded()) {
	        String pars[] = new String[2];
	        pars[0] = clipboardControl.getType();
	        pars[1] = currentControl.getType();
	        clientSession.showMessageBox("designer", "invaliddrop", pars);
	        return 1;
	    }
	    
	    ArrayList targetChildren = (ArrayList) newTarget.getChildren();
	    // idx is -1 when the current control is the target itself rather than one of its children.
	    int idx = targetChildren.indexOf(currentControl);
	    
	    WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
	    try {
	        // The clipboard control is serialised to UTF-8 XML and parsed again so the paste
	        // builds new instances rather than reusing the clipboard control.
	        byte[] bytes = new PresentationLoader().getXMLString(dwcs, clipboardControl).getBytes("UTF-8");
	        InputStream outStream = new ByteArrayInputStream(bytes);

	        Document doc = WebClientRuntime.loadDOM(outStream);
	        Element el = doc.getDocumentElement();
	        if (el == null) {
	            clientSession.showMessageBox("designer", "nothingtopaste", null);
	            return 1;
	        }
	        
			// The mark flag is set only around instance creation so that just the pasted controls
			// are marked for the designer.
			dwcs.getCurrentApp().getCurrentPage().setMarkForDesigner(true);
			String controlId = dwcs.getCurrentApp().getCurrentPage().createDesignerControlInstances(el, newTarget, idx);
			dwcs.getCurrentApp().getCurrentPage().setMarkForDesigner(false);
			newTarget.setReRenderFlags();

			setRefreshCanvas();                      /* Request page refresh */
			setModifiedFlag(true);		             /* The application has changed */
			selectControl(controlId);                /* Select the pasted control */
			
            /*
            * If the string "table" appears in the type of the target
            * control (includes table or tablegrid) do a reinitialize rather than
            * an initialize.
            */
           if (newTarget.getType().indexOf("table") != -1) {
               newTarget.broadcastEvent(new WebClientEvent("reInitialize", newTarget.getId(), null, clientSession));
           } else {
               newTarget.broadcastEvent(new WebClientEvent("initialize", newTarget.getId(), null, clientSession));
           }

	          
		} catch (Exception ce) {
	        ce.printStackTrace();
	    }
		
		return 1;
	}

	@Override
	public int SAVE() throws MXException, RemoteException 
	{
		// Record the original app value on the app instance if it is not set yet.
	    WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
	    AppInstance mxdapp = dwcs.getCurrentApp();
	    // originalapp is copied from the Mbo only once; an app property already set is never
	    // overwritten.
	    if (!getMbo().isNull("originalapp") && mxdapp.getProperty("originalapp") == null) {
	        mxdapp.setProperty("originalapp", getMbo().getString("originalapp"));
	        mxdapp.registerDesignerEditedProperty("originalapp");
	    }

	        try {
			PresentationLoader loader = new PresentationLoader();			
				
				// The XML declaration is prepended so importApp receives a complete UTF-8
				// document.
				String xml = loader.getXMLString(dwcs, mxdapp);
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;
				loader.importApp(dwcs, xml, true);
				
		} catch (Throwable t) {
				// An import failure stops the save, so the flag stays set and the Mbo is not saved.
				t.printStackTrace();
				if (t instanceof MXException) throw (MXException) t;
				if (t instanceof RemoteException) throw (RemoteException) t;
				return 1;
		}
		
		setModifiedFlag(false);
		setRefreshCanvas();
		mxdapp.setReload(true);
		
		// Saving the Mbo last keeps the presentation import ahead of the record save.
		return super.SAVE(); 
	}

	public int EXPORT()
	{
		/*
	     * The EXPORT action opens a URL that streams the xml representation of the
	     * presentation. On the list tab all presentations are exported, otherwise
	     * the app currently being designed is exported.
	     */
	    String exportUrl = clientSession.getContextPath();
	    if(clientSession.getCurrentApp().onListTab()) {
	        exportUrl += "/ui/presentationset.xml?event=exportall&uisessionid=" + clientSession.getUISessionID();   
			app.openURL(exportUrl, true);
	    } else {
	        // If Save action 'cancels out', then return
	        try {
	            if (saveYesNoCheck()) {
	                WebClientSession  designerWebClientSession = clientSession.getDesignModeWebClientSession();
	                String appId = designerWebClientSession.getCurrentAppId();
	                exportUrl += "/ui/"+appId+".xml?event=exportxml&targetid="+appId;
	                app.openURL(exportUrl, true);
	            }
	        } catch (MXException mxe) {
	                clientSession.showMessageBox(mxe);
	        }
	    }
	   
	    return 1;
	}

	@Override
	public int INSERT() throws MXException, RemoteException
	{
	    if (saveYesNoCheck())
	    {
	        super.INSERT();
	        setValue("APPTYPE", "RUN");
	        setValue("ORIGINALAPP","CUSTAPP");
	        setModifiedFlag(true);
			return 2;
	    }
	    else
	    	return 1;
	}

	private void setAttributes(Element e, String id, String attr, String maxType, boolean isLdOwner, boolean isListTab)
	{
		e.setAttribute("id", id);
		e.setAttribute("dataattribute", attr);
		/*
		* An element below an ancestor with inputmode="QUERY" is a query by
		* example field and gets no long description lookup.
		*/
		boolean isQBE = false;
		
		// Locking on the owner document serialises DOM edits that share this document with other
		// threads using the same lock.
		synchronized(e.getOwnerDocument())
		{
			if (!isListTab) {
				// Walks from e itself up to the document root; the first ancestor whose inputmode
				// is QUERY, in any case, marks the field as query by example.
				for (Node parent = e; parent != null; parent = parent.getParentNode()) 
				{
			    if (parent instanceof Element) 
			    {
			    	if (((Element) parent).getAttribute("inputmode").equalsIgnoreCase("QUERY")) {
					    isQBE = true;
					    break;
					}
				  }
			  }
			}
			
			// The long description lookup wins over the type based lookups; date and datetime both
			// map to the same date lookup.
			if(isLdOwner && !isQBE && !isListTab)
			{
				e.setAttribute("lookup", "longdesc");
			}
			else if ( maxType.equalsIgnoreCase("date") )
			{
				e.setAttribute("lookup", "datelookup");
			}
			else if ( maxType.equalsIgnoreCase("datetime") )
			{
				e.setAttribute("lookup", "datelookup");
			}
			else if ( maxType.equalsIgnoreCase("gl") )
			{
				e.setAttribute("lookup", "glnavigator");
			}
		}
	}

	/*
	* Recursive tree walk the app DOM looking for:
	*
	* (a) mboname = "#{mboname}" - replace with mbo name
	* (b) dataattribute = "#{keyattribute}" - replace with keyattribute
	*
	* The following elements shall be used to specify the contents of list tab 
	* tables and controlled textboxes.
	*
	* (c) <resultscolumns>
	*         ...
	*         <tablecol id="<id>1" dataattribute="attr1" lookup="..."/>
	*         <tablecol id="<id>2" dataattribute="attr2" lookup="..."/>
	*         ...
	*     </resultscolumns>
	*
    * (d) <attributelist>
    *          ...
    *          <textbox id="<id>1" dataattribute="attr1" lookup="..."/>
    *          <textbox id="<id>2" dataattribute="attr2" lookup="..."/>
    *		   ...
    *     </attributelist>
    *
    * If these are found they will be replaced with individual element
    * specifications (elements and parameters deduced from attribute metadata)
	*/
	private void patch(Element e, String mboname, String keyAttribute, Vector resultColumns, Vector attributeList) throws MXException
	{
		//
		// Replace #{mboname} with the mbo name for this module
		//
		if(e.getAttribute("mboname").equalsIgnoreCase("#{mboname}"))
		{
			e.setAttribute("mboname", mboname);
		}

		//
		// Replace #{keyattribute} with the key attribute for this module
		//
		if(e.getAttribute("dataattribute").equalsIgnoreCase("#{keyattribute}"))
		{
			e.setAttribute("dataattribute", keyAttribute);
		}
		/*
		* Translate resultscolumns into individual tablecol elements.
		* 
		* Algorithm:
		*	
		*      1. Get the parent of resultscolumns and its owner document
		*      2. Pull the id attribute out of the resultscolumns - used for the tablecol ids
		*      3. Remove the last child of the parent
		*      4. Hold back the new last child and remove it
		*      5. For each column in the list
		*             a. Create an Element<tablecol>
		*             b. Append it as a child of the parent
		*             c. Set the attributes appropriately
		*      6. Re-append the held-back node as the last child
		*      7. Remove the resultscolumns element
		*/
		synchronized(e.getOwnerDocument())
		{
			if(e.getNodeName().equalsIgnoreCase("resultscolumns"))
			{
				Node parent = e.getParentNode();
				Document ownerDoc = parent.getOwnerDocument();
				Enumeration list = resultColumns.elements();
				int x = 0;
				String id = e.getAttribute("id");
				// The resultscolumns element is assumed to sit as the second-to-last child,
				// followed by one trailing node; removing the last child first drops e's trailing
				// sibling (typically whitespace), so the next last child is the node held back and
				// re-appended after the new columns.
				parent.removeChild(parent.getLastChild());
				// After the first removal this is the node held back so the generated tablecol
				// elements land before it; if the parent has fewer children than expected this can
				// be null or e itself.
				Node aux = parent.getLastChild();
				parent.removeChild(aux);
				while(list.hasMoreElements())
				{
					MboValueData[] mvd = (MboValueData[])list.nextElement();
		            String maxType = mvd[3].getData();
					Element child = ownerDoc.createElement("tablecol");
					parent.appendChild(child);
					
					// Ids are the resultscolumns id plus a 1-based counter, so id "col" with three
					// columns gives "col1", "col2", "col3"; mvd indexes follow the query order
					// attributename, primarykeycolseq, isldowner, maxtype.
					setAttributes(child, id + (x + 1), mvd[0].getData(), maxType, mvd[2].getDataAsBoolean(), true);
					x++;
				}

				// Put the held-back node back as the last child
				parent.appendChild(aux);
				// Removing e only after its replacements are appended keeps parent valid
				// throughout; once removed, e's own subtree is not walked.
				parent.removeChild(e);
			}
			else
			{
				if(e.getNodeName().equalsIgnoreCase("attributelist"))
				{
					Node parent = e.getParentNode();
					Document ownerDoc = parent.getOwnerDocument();
					String id = e.getAttribute("id");
					java.util.Enumeration list = attributeList.elements();
					for(int x = 0; list.hasMoreElements(); x++)
					{
						MboValueData[] mvd = (MboValueData[])list.nextElement();
			            String maxType = mvd[3].getData();
						// A YORN attribute becomes a checkbox, any other maxtype a textbox.
						Element child = ownerDoc.createElement(maxType.equalsIgnoreCase("YORN") ? "checkbox" : "textbox");
						parent.appendChild(child);
						
						// Ids follow the same 1-based pattern as the tablecol ids, for example
						// "attr1", "attr2"; the list-tab flag is false so the QBE ancestor check
						// runs for these fields.
						setAttributes(child, id + "" + (x + 1), mvd[0].getData(), maxType, mvd[2].getDataAsBoolean(), false);
					}

					parent.removeChild(e);
				}
				else
				{
					// Recursion reads getLength() on each pass, and a child that replaces itself
					// changes the live NodeList; removing a resultscolumns or attributelist node
					// while appending new ones shifts later indexes.
					NodeList list = e.getChildNodes();
					for(int x = 0; x < list.getLength(); x++)
					{
						if(list.item(x) instanceof Element)
						{
							patch((Element)list.item(x), mboname, keyAttribute, resultColumns, attributeList);
						}
					}
				}
			}
		}
	}

	/*
	* This action handler deals with application creation.
	*
	* If an event which is __not__ a "newapp" event comes through - ignore it.
	*
	* 1. Validate the data in the mbo.
	* 2. Get a template element from the toolbox (indicated by event value)
	* 3. Clone the template and alter the id with the app name
	* 4. Alter the mboname with the mbo name
	* 5. Query maxattribute for the attributes of the main table.
	* 6. Process the element with the patch() method
	* 7. Create and install the app descriptor
	* 8. Call copyModuleApp() on the maxapps record.
	*/
	public int newapp() throws MXException, RemoteException 
	{
		MXSession mxs;
		String maintbname;
		String keyattribute;
		
    	WebClientEvent currentEvent = clientSession.getCurrentEvent();

    	/*
    	* 1. Check the type of the event. If it is not "newapp" return immediately.
    	*/    	
		if(!currentEvent.getType().equals("newapp")) return 1;

		/*
		* 2. Check the mandatory MBO fields.
		*/
		maintbname = getString("maintbname");
		if(WebClientRuntime.isNull(maintbname))
		{
			String[] params = new String[1];
			params[0] = getMboValueInfo("maintbname").getTitle();
			throw new MXApplicationException("system", "null", params);
		}

		keyattribute = getString("keyattribute");
		if(WebClientRuntime.isNull(keyattribute))
		{
			String[] params = new String[1];
			params[0] = getMboValueInfo("keyattribute").getTitle();			
			throw new MXApplicationException("system", "null", params);
		}

		validateMbo();

		/*
		* 3. Close the dialog.
		*/	
		WebClientEvent close = new WebClientEvent("dialogclose", "INSERT", null, this.clientSession);
		clientSession.queueEvent(close);
		
		WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
		ToolBoxDescriptor tb = wcr.getToolBoxDescriptor("TOOLBOX", clientSession);
		if(tb == null) {
			clientSession.showMessageBox("designer", "notoolbox", null);
			return 1;
		}

		/*
		* 4. Retrieve a reference to the appropriate template.
		*/
		Element temp, el;
		String templateType;

		templateType = currentEvent.getValueString();
		temp = tb.getElement(templateType);
		if(temp == null)
		{
			String pars[] = new String[1];
			pars[0] = templateType;
			clientSession.showMessageBox("designer", "notemplate", pars);
			return 1;
		}
		
		synchronized(temp.getOwnerDocument())
		{
		 	// The template is cloned so edits to the new app never change the shared toolbox
		 	// element.
		 	el = (Element)temp.cloneNode(true);

			// App ids are lowercased so the element id, the descriptor key and the runtime index
			// all use the same form.
			String newAppId = getString("app").toLowerCase();
			el.setAttribute("id", newAppId);
			el.setAttribute("mboname", maintbname);
			
			/*
			* 5. Get the attribute data of the main table.
			*/
			mxs = WebClientRuntime.getMXSession(clientSession.getHttpSession());
			MboSetRemote mboset = mxs.getMboSet("maxattribute");
			mboset.setQbe("objectname", maintbname);
			// Ordering by key sequence and then long description owners first fixes the order of
			// the generated columns and fields, and so their numbered ids.
			mboset.setOrderBy("primarykeycolseq,isldowner desc");
			mboset.setQbeExactMatch(true);
			mboset.reset();
			
			String attributes[] = {"attributename", "primarykeycolseq", "isldowner", "maxtype" };
			// At most 500 attributes starting at row 0 are read; later attributes are never placed
			// on the generated app.
			MboValueData[][] values = mboset.getMboValueData(0, 500, attributes);

			/*	
			* 6. Cycle through the data; primary key columns and long description
			* owners become result columns, every attribute goes to the attribute list.
			*/

			Vector resultColumns = new Vector();
			Vector attributeList = new Vector();

			for(int x = 0; x < values.length; x++)
			{
			    // A row becomes a result column when it has any primary key sequence or owns a
			    // long description; every row, including those, goes to the attribute list.
			    if (!values[x][1].getData().equals("") || values[x][2].getDataAsBoolean())
			    {
			          resultColumns.add(values[x]);
			    }
					
			    attributeList.add(values[x]);
			}

			/*
			* 7. Process element and replace the "#{...}" placeholders.
			*/
			patch(el, maintbname, keyattribute, resultColumns, attributeList);
			/*
			* 8. Create app descriptor and install it.
			*/
			AppDescriptor ad = new AppDescriptor(newAppId, el);
			ad.initialize(newAppId,clientSession.getDesignModeWebClientSession());            
			wcr.setRuntimeAppdescripterIndex(newAppId, ad);
			
			/*
			* 9. Finally copy the module reference in using the copymoduleapp action
			*/
			((MaxAppsRemote)getMbo()).copyModuleApp();
		}
		clientSession.getCurrentApp().setReload(true);
		setModifiedFlag(true);

		return 1;
	}

    @Override
    public int DUPLICATE() throws MXException, RemoteException
    {
        if (saveYesNoCheck())
        {
            setModifiedFlag(true);

            if (hasTableData )
            {
                return copytonewrow();
            }
            else
            {
                duplicateMbo();
                gotoTab(clientSession, "insert");
                return 2;
            }
        }
        else
        {
            return 1;       
        }
    }        
    
	public int cancelinsert() throws MXException, RemoteException   
    {
        return cancelduplicate();
    }
    
    public int cancelduplicate() throws MXException, RemoteException   
    {
        clientSession.queueEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), "", clientSession));
        setModifiedFlag(false); 
        return 1;
    }
	
	public int duplicateappnow()
	{
		clientSession.queueEvent(new WebClientEvent("duplicateapp", "canvas", null, clientSession ));
  		return 1;
	} 

	public int duplicateapp() throws MXException, RemoteException
	{		
		WebClientEvent close = new WebClientEvent("dialogclose", "DUPLICATE", null, this.clientSession);
		clientSession.queueEvent(close);
		
		try{
			validateMbo();
			
			((MaxAppsRemote)getMbo()).addModuleApp();

			/*Retrieve application XML into variable  */
			WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
			AppInstance mxdapp = dwcs.getCurrentApp();
			ControlInstance appHandler = mxdapp.getAppHandlerInstance();			
			String origID = appHandler.getProperty("id");			
			String newAppId = getString("app").toLowerCase();
			appHandler.setProperty("id", newAppId);
			try {
			PresentationLoader loader = new PresentationLoader();
			String xml = loader.getXMLString(dwcs, appHandler);
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+xml;
			// The duplicate is imported under the new id and the original id is then restored on
			// the handler.
			loader.importApp(dwcs, xml, false);	
			} finally {
			appHandler.setProperty("id", origID);
			}
			clientSession.showMessageBox("system", "duprecord", null);
		    clientSession.getCurrentApp().setReload(true);
	 		setModifiedFlag(true);	
	 		saveDuplicated();	
		}catch(Exception e)
		{
			System.out.println("Duplication Action Failed ...");
			if (e instanceof MXException) throw (MXException) e;
			if (e instanceof RemoteException) throw (RemoteException) e;
		}   
		return 1;
	}
	
	public int saveDuplicated() throws MXException, RemoteException
	{
		WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
		AppInstance mxdapp = dwcs.getCurrentApp();
	    if (!getMbo().isNull("originalapp") && mxdapp.getProperty("originalapp") == null) {
	        mxdapp.setProperty("originalapp", getMbo().getString("originalapp"));
	        mxdapp.registerDesignerEditedProperty("originalapp");
	    }
	    try {
			PresentationLoader loader = new PresentationLoader();			
				String xml = loader.getXMLString(dwcs, mxdapp);
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;
				loader.importApp(dwcs, xml, false);				
		} 
	    catch (Throwable t) {
				t.printStackTrace();
				if (t instanceof MXException) throw (MXException) t;
				if (t instanceof RemoteException) throw (RemoteException) t;
				return 1;
		}
		setModifiedFlag(false);
		setRefreshCanvas();
		mxdapp.setReload(true);
		dwcs.clearModuleMap();
		return super.SAVE();
	}

	/*
	* [Utilities]
	*/
	public void setModifiedFlag(boolean modified)
	{
		this.modifiedFlag = modified;
	}

	public boolean getModifiedFlag()
	{
		return modifiedFlag;
	}

	/*
	* Augment the 'toBeSaved' semantics.
	*/
	@Override
	public boolean toBeSaved() throws MXException 
	{
		// Designer edits live in the presentation, not the Mbo, so the modified flag alone is
		// enough to require a save.
		if(getModifiedFlag()) return true;	
		return super.toBeSaved();	
	}

	/*
	* Modified saveYesNoInteractionCheck()
	*/	
	@Override
	public boolean saveYesNoInteractionCheck() throws MXException
    {
		return saveYesNoCheck();
    }

	/*
	* Sequence for events with Yes/No handling
	*
	* 1. No answer yet: if there is something to save and the user may save,
	*    ask whether to save first.
	*
	* 2. Answer 8: call SAVE() and clear the modified flag.
	*
	* 3. Answer 16: reset() the Mbo, set resetRemote = true and clear the
	*    modified flag.
	*
	* 4. Any other answer: return false.
	*/
	@Override
	public boolean saveYesNoCheck() throws MXException
	{
		int msgRet;
		WebClientEvent event = clientSession.getCurrentEvent();
		msgRet = event.getMessageReturn();

		// A negative return means the user has not yet answered; throwing savecontinue shows the
		// save prompt and the event is replayed with the answer.
		if(msgRet < 0)
		{
		    if (this.app.hasSaveAccess()) {
	        	if(toBeSaved())
	        	{
					throw new MXApplicationException("jspmessages", "savecontinue");
	        	}
		    }
		}
		else
		{
			// Answer 8 saves before continuing; a RemoteException during save stops the action by
			// returning false.
			if(msgRet == 8)
			{
				try
				{
					SAVE();
				} catch (RemoteException r) {
				    return false;
				}

				setModifiedFlag(false);
			}
			else if(msgRet == 16)
			{
			    reset();
				resetRemote = true;
				setModifiedFlag(false);
			}
			else
			{
				// Any other answer, such as cancel, stops the calling action.
				return false;
			}
		}

		return true;
	}

	/* Private + Guarded access to the palette controls labels */

	public boolean isPalleteLabelsOn()
	{
	    return palleteLabelsOn;
	}

	public int setcontrollablestate()
	{
	    // Each call flips whether palette labels are shown.
	    palleteLabelsOn = !palleteLabelsOn ? true : false;
	    return 1;
	}

	/* Overridden find() and navigation methods */
	@Override
	public int find() throws MXException, RemoteException
    {
	    super.find();
	    clientSession.getCurrentApp().setReload(true);
	    return 1;
	}
	
	@Override
	public int PREVIOUS() throws MXException
    {
	    super.PREVIOUS();
	    clientSession.getCurrentApp().setReload(true);
	    return 1;   
    }
	
	@Override
	public int NEXT() throws MXException
	{
	    super.NEXT();
        clientSession.getCurrentApp().setReload(true);
        return 1; 
    }
    
	/* Support for "live" Designer Canvases */   
    /* getting a handle to the currently selected control */
	private String getCurrentControlId()
	{
		return currentControlid;
	}	 
	
   /* getting a handle to the current Control */
	public ControlInstance getCurrentControl() 
	{
	    return getDesignControl(currentControlid);
	}

	public String getCopyId(String id)
	{
		// Counters are stored per id as strings; the first call for an id returns "_0", the next
		// "_1" and so on. copyHash is null after initializeReferences until initializeApp runs
		// again.
		String counter = (String)copyHash.get(id);
		int count = 0;
		if(!WebClientRuntime.isNull(counter))
		{
			count = Integer.parseInt(counter) + 1;
		}

		copyHash.put(id, count + "");
		return "_" + count;
	}
	
	public int insertcontrol()
	{
	     String controlType, targetField;
	     ComponentInstance comp;
	     ControlInstance  controlTarget;
		
		WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
		PageInstance designerPage = dwcs.getCurrentApp().getCurrentPage();

		/*
		* Get the target.
		*/
		targetField = clientSession.getRequestParameter("targetfield");
		comp = designerPage.getComponent(targetField);
		controlTarget = null;

		if(comp == null)
		{
			controlTarget = designerPage.getControlInstance(targetField);
			if(controlTarget == null)
			{
			    String pars[] = new String[1];
			    pars[0] = targetField;
			    clientSession.showMessageBox("designer", "notarget", pars);
			    return 1;
            }
		}
		else
		{
            controlTarget = comp.getControl();
			// A page's presentation label stands for the whole application, so the app instance
			// becomes the target.
			if(controlTarget instanceof PageInstance && targetField.indexOf("page_preslabel") > -1)
			{
				controlTarget = ((PageInstance)controlTarget).getAppInstance();
			}
		}
		
		controlTarget = controlTarget.setDesignerSelected(false);
		
		controlType = clientSession.getRequestParameter("control").toLowerCase();
		WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
		ToolBoxDescriptor tb = wcr.getToolBoxDescriptor("TOOLBOX", clientSession);
		if(tb == null) 
		{
			clientSession.showMessageBox("designer", "notoolbox", null);
			return 1;
		}

		// When the target cannot hold the control, its parent is tried instead; an app target has
		// no parent to fall back to.
		if (!validateContainer(controlType, controlTarget.getType())) {
			if (controlTarget instanceof AppInstance 
			|| 	!validateContainer(controlType,controlTarget.getParentInstance().getType()))	{
				String[] pars = new String[2];
				pars[0] = controlType;
				pars[1] = controlTarget.getType();
			    clientSession.showMessageBox("designer", "invaliddrop", pars);
				return 1;
			}
		} 
		// The toolbox is searched for the "ctrl_" id first and then for "new_" followed by the
		// type.
		Element el = tb.getElement(TOOLBOX_ID_PREFIX + controlType);
		/*
		 * Fall back to the "new_" template id
		 */
		if (el == null) {
			el = tb.getElement("new_" + controlType);
		}		
		
		if(el == null) 
		{
			String pars[] = new String[1];
			pars[0] = TOOLBOX_ID_PREFIX + controlType;			
			clientSession.showMessageBox("designer", "notemplate", pars);
			return 1;
		}

        ControlInstance newControl = null;
        try {

            dwcs.getCurrentApp().getCurrentPage().setMarkForDesigner(true);
            
            ControlInstance newTarget = getValidDropTarget(controlType, controlTarget);
            ArrayList targetChildren = (ArrayList) newTarget.getChildren();
            int idx = targetChildren.indexOf(controlTarget);
            String  newId;
            synchronized (el.getOwnerDocument()) {
                // The shared toolbox template id is cleared so a fresh id is generated, then restored
                // after creation so the toolbox lookup keeps working.
                el.setAttribute("id", "");
                try {
                    newId = designerPage.createDesignerControlInstances(el, newTarget, idx);
                } finally {
                    el.setAttribute("id", TOOLBOX_ID_PREFIX+controlType);
                }
            }
            designerPage.setMarkForDesigner(false);
            newControl = dwcs.findControl(newId); 
            // Palette descriptions are cached per control type; a missing palette item gives the
            // type followed by "***".
            String controlDescription = controlDescriptions.get(controlType);
    	    if (controlDescription == null) {
			MboSetRemote msr = getMXSession().getMboSet("paletteitem");
			msr.setQbeExactMatch(true);
	    	    msr.setQbe("control", controlType);
			msr.reset();
			MboRemote mbo = msr.getMbo(0);
			controlDescription = (mbo == null)?(controlType+"***"):mbo.getStringInBaseLanguage("description");
			controlDescriptions.put(controlType, controlDescription);
    	    }
    	    newControl.setProperty("defaultlabel", controlDescription + "...");
            if("table".equalsIgnoreCase(controlType)) {
	        	// A table is made its own data source, using its new id, before initialize is
	        	// broadcast.
	        	newControl.setProperty("datasrc", newControl.getId());
	            newControl.broadcastEvent(new WebClientEvent("instantiatedatasrcdesign",newControl.getId(),null, clientSession));
	        }

            /*
             * Broadcast 'initialize' to the new instance. The
             * re-rendering flags are set on leaving the method.
             */
            newControl.broadcastEvent(new WebClientEvent("initialize", newControl.getId(),null, clientSession));
            // A control the target refuses is taken out of the target again before returning.
            if(!newTarget.canInsert(newControl)) {
                newTarget.removeChild(newControl);
                newControl.cleanup();
                return 1;
            }
            
            if (newControl != null) {
				ControlInstance childControl = null;
				ArrayList children = (ArrayList) newControl.getChildren();
				if (children != null) {
					for ( int c = 0 ; c < children.size() ; c++ ) {
						childControl = (ControlInstance) children.get(c);
						childControl.setProperty("label", childControl.getType() + "...");
					}
				}

                newControl.registerDesignerEditedProperty("id");
                addControlLabelsToCache(newControl);
                
            }
            newTarget.setReInitialize(true);
            newTarget.setReRenderFlags();
            setRefreshCanvas();  
            setModifiedFlag(true);		            
            newTarget.setReInitialize(true);
        } catch (Exception ce) {
	        ce.printStackTrace();
	    }
	    return 1;
	}

  public void setRefreshCanvas() {
      clientSession.getCurrentApp().setRefreshCanvas(true);
  }

    private boolean removeControl(ControlInstance trg)
	{
        return removeControl(trg, false);
	}
	
    private boolean removeControl(ControlInstance trg, boolean cut)
	{		
		ControlInstance trgParent = (ControlInstance)trg.getParentInstance();

		/*
		* Only a control with a parent can be removed.
		*/
        if (trgParent != null) {
			// The control is detached from its parent first; cleanup runs only on delete, never on
			// cut.
			trgParent.removeChild(trg);
			
			if ( !cut ) 
				trg.cleanup();

			// Selection moves to the parent without a warning because the removed control no
			// longer exists.
			selectControl(trgParent.getId(), false);
			trgParent.setReRenderFlags();	
			setRefreshCanvas();  
		    setModifiedFlag(true);      
		    return true;
        }
        return false;
	}

    public int movecontrol() throws MXException
    {        
        String sourceFieldId = null;
        String targetFieldId = null;

	    WebClientSession dwcs = clientSession.getDesignModeWebClientSession();       
	    PageInstance designerPage = dwcs.getCurrentApp().getCurrentPage();
		String tmpSourceFieldId;
		String tmpTargetFieldId;

		tmpSourceFieldId = clientSession.getRequestParameter("sourcefield");
		tmpTargetFieldId = clientSession.getRequestParameter("targetfield");

		if(!WebClientRuntime.isNull(tmpSourceFieldId))
		{
			sourceFieldId = tmpSourceFieldId;
		}

		if(!WebClientRuntime.isNull(tmpTargetFieldId))
		{            
			targetFieldId = tmpTargetFieldId;
		}
        
        // Both ids must name components on the current page; otherwise the move is ignored.
        ComponentInstance sourceComp = designerPage.getComponent(sourceFieldId);
        ComponentInstance targetComp = designerPage.getComponent(targetFieldId);
        if (sourceComp == null || targetComp == null) {
            return 1;
        }
        ControlInstance controlSource = sourceComp.getControl();
        ControlInstance controlTarget = targetComp.getControl();
        
        WebClientEvent event = clientSession.getCurrentEvent();
    	String valueString = event.getValueString();
        boolean copy = false;
        
    	// A "duplicate" event value copies the source instead of moving it.
    	if(valueString.equalsIgnoreCase("duplicate")) copy = true;
    	
    	if(controlTarget.isIncluded()) {
            String pars[] = new String[1];
            pars[0] = controlTarget.getType();
    	    clientSession.showMessageBox("designer", "cannotinsertinclude", pars);
        } else if (controlSource != null) {
            dropControl(controlSource, controlTarget, true, copy);
        }
    	return 1;
    }
    
    private ControlInstance dropControl(ControlInstance source, ControlInstance target, boolean before, boolean copy) throws MXException
    {
		WebClientSession dsc = clientSession.getDesignModeWebClientSession();
		// setDesignerSelected(false) can return a different instance, so both references are
		// replaced with its result.
		target = target.setDesignerSelected(false);    source = source.setDesignerSelected(false);
        ControlInstance newTarget = getValidDropTarget(source.getType(), target);
        String pars[] = new String[2];
        pars[0] = source.getType();
        pars[1] = target.getType();
        if (newTarget == null) {
            clientSession.showMessageBox("designer", "invaliddrop", pars);
            return null;
        }
        source.setReRenderFlags();
        target.setReRenderFlags();
		ControlInstance srcParent = (ControlInstance) source.getParentInstance();			
		ControlInstance tgtParent = (ControlInstance) target.getParentInstance();
        if (srcParent.isIncluded() || source.isIncluded()) {
            String pars1[] = new String[1];
            pars1[0] = source.getType();
            // Moving a control within an include asks whether to copy instead; answer 8 switches
            // to a copy, answers 4 and 16 abandon the drop.
            int msgRet = clientSession.getCurrentEvent().getMessageReturn();
        	if(msgRet < 0)
        	{
        		throw new MXApplicationYesNoCancelException("designercopyinstead", "designer", "cannotmoveinclude", pars1);
        	}
        	else if(msgRet == 8)
        	{
                copy = true;
        	}
        	else if (msgRet == 4 || msgRet == 16) {
                return null;
        	}
        }
        if (copy || source.canRemove()) {
            if (!newTarget.canInsert(source)) return null;
        } else return null;
        ControlInstance copiedSource = null;
        int idx = 0;
        ControlInstance newSource = null;
        // The drop runs only when the valid target is the target or its parent; otherwise nothing
        // moves but the modified flag is still set.
        if (target == newTarget || tgtParent == newTarget) {
            ArrayList targetChildren = (ArrayList) newTarget.getChildren();
            idx = targetChildren.indexOf(target);
            if (!before) {
                    idx++;
            }
            // A target not among the children gives -1, which is clamped to insert at the front.
            if (idx < 0) {
               idx = 0;
            }
            if(copy) {
				newTarget.getPage().setMarkForDesigner(true);
				String newControlId = newTarget.getPage().copyDesignerControlInstances(source, newTarget, idx);
				newTarget.getPage().setMarkForDesigner(false);
				copiedSource = dsc.findControl(newControlId);
	    	    propagateProperties(source, copiedSource);
	    	    copiedSource.instantiatedatasrc();
	    	    copiedSource.setIncluded(false);				
                copiedSource.broadcastEvent(new WebClientEvent("initialize", copiedSource.getId(), null, dsc));
				copiedSource.setReRenderFlags();
            }
            else {
                if (srcParent == newTarget) {
                    srcParent.moveChild(source, idx);
                }
                else {
                	// Moving onto a table column replaces the source with a new runtime tablecol
                	// instance carrying the same id.
                	if (target.getType().equalsIgnoreCase("tablecol")) {
						newSource = dsc.getCurrentPage().createRuntimeControlInstance(source.getId(),"tablecol", (ControlInstance)source.getParentInstance());
						source = newSource;
					}
					srcParent.removeChild(source);
                    newTarget.addChild(source, idx);
					source.setParent(newTarget);
                }
                srcParent.setReInitialize(true);            
                source.setReRenderFlags();
            }
			newTarget.setReInitialize(true);
        }
    	setModifiedFlag(true);
		setRefreshCanvas();
		if(copy) 
		{
			// copiedSource is set only when the drop reached the copy branch; otherwise it is null
			// here.
			selectControl(copiedSource.getId(), false);    	
		} 
		else 
		{
			selectControl(source.getId(), false);			                      
		}
    	return newTarget;		
    }
    
	/* Bubble up the hierarchy to find a valid target to drop */
	private ControlInstance getValidDropTarget(String controlType, ControlInstance target)
	{	
		    target = target.setDesignerSelected(false);
			ControlInstance targetParent = (ControlInstance)target.getParentInstance();
			if (validateContainer(controlType, target.getType()))
			{
				return target; 
			} 
			else if (targetParent != null) {
			   // An include parent is skipped so controls land in the include's container rather
			   // than inside the include.
			   if (targetParent.getType().equals("include")) {
			      targetParent = (ControlInstance)targetParent.getParentInstance();
			      }
			   if (validateContainer(controlType, targetParent.getType()))
			{
			    return targetParent; 
			} 
		}
		return null;
	}
    
    /* Select the control named in the request or event */
	public int selectcontrol() 
	{
		String selectedFieldId = clientSession.getRequestParameter("selectedfield");
		if (WebClientRuntime.isNull(selectedFieldId)) {
			selectedFieldId = clientSession.getCurrentEvent().getValueString();
		}
		ControlInstance selectedControl = selectControl(selectedFieldId);
		if (selectedControl != null) 
		{	
			selectedControl.setChangedFlag(true);
		}
		return 1;
	}
	
    public ControlInstance selectControl(String id) 
	{	
	   return selectControl(id, true);
	}

    public ControlInstance selectControl(String id, boolean warn) 
	{
		ControlInstance selectedControl = getDesignControl(id);
		if(selectedControl == null) 
		{
			if (warn) {
				clientSession.showMessageBox("designer", "nocontrol", null);
			}
			return null;	
		}
		String controlType = selectedControl.getType();
		
		// Selecting a title selects the control that owns it.
		if (selectedControl != null && controlType !=null && (controlType.indexOf("title") != -1)){
			selectedControl = (ControlInstance) selectedControl.getParentInstance();
	}

		if (selectedControl instanceof PageInstance 
		&& 	id.indexOf("page_preslabel") > -1)
		{
			selectedControl = ((PageInstance)selectedControl).getAppInstance();
		}

		/*
		* If <selectedControl> is not null, then...
		*
		* 1. Record changes - Get a reference to <lastControlid> from <currentControlid>
		* 2. Reopen an open properties dialog for the new control
		* 3. Ask the control which is now in focus to set focus
		*/
		if (selectedControl != null)
		{
			selectedControl = selectedControl.setDesignerSelected(true);
			ControlInstance lastControl = getCurrentControl();
			// On the first selection the previous id is the new control itself.
			if (lastControl == null || lastControl.getType() == null) {
				lastControlid = selectedControl.getId();
			} else if (!lastControl.getId().equals(selectedControl.getId())) {
				lastControl.setDesignerSelected(false);
				lastControlid = lastControl.getId();
			}		
			currentControlid = selectedControl.getId();

			if (lastControl != null && lastControl.getType() != null)	{
				String lastDialogID = PROPERTIES_DIALOG_PREFIX + lastControl.getType();
				// An open properties dialog follows the selection: the old type's dialog closes
				// and the new type's dialog opens.
				if(isDialogOpen(lastDialogID))	{		
					app.removeDataBean(lastDialogID);
					WebClientRuntime.sendEvent(clientSession, lastDialogID, "dialogclose", null);
					if ( selectedControl != null ) {
						String type = selectedControl.getType();
						if (type != null) clientSession.loadDialog(PROPERTIES_DIALOG_PREFIX + type);
					}
				}
			}
			selectedControl.setFocus();  

			setModifiedFlag(true);   
			setRefreshCanvas();
			return selectedControl;
		}
		if (warn) {
			clientSession.showMessageBox("designer", "nocontrol", null);
		}
	return null;
	}
	
	protected ControlInstance getDesignControl(String controlId)
	{

	    if (controlId == null) {
	        return null;
	    }

	    WebClientSession dwcs = clientSession.getDesignModeWebClientSession();
	    // The app id and current page id are matched before searching the page controls.
	    if (dwcs.getCurrentAppId().equals(controlId)) {
	        return dwcs.getCurrentApp();
	    }
	    /*
	     * Check page. This is a shortcut when appropriate.
	     * Just get the control from the page.
	     */
	    PageInstance currentPage = dwcs.getCurrentApp().getCurrentPage();
	    if (currentPage.getId().equals(controlId)) {
	        return currentPage;
	    }
	    ControlInstance ci = currentPage.getControlInstance(controlId);
		if ( ci != null ) return ci;

        return null;
    }

    /*
    * Add the collected locale strings of a labelled control to the app label
    * cache; entries already in the cache are kept.
    */
    public void addControlLabelsToCache(ControlInstance source)
    {
		WebClientSession dsc = clientSession.getDesignModeWebClientSession();
    	try {
            HashMap localeStrings = new HashMap();
            if (source.getProperty("label") != null) {
            	String appId = dsc.getCurrentAppId();
        		LabelCache cache = LabelCacheMgr.getAppLabelCache(appId,dsc);
                // localeStrings is created empty just above, so this loop adds nothing to the
                // cache.
                java.util.Iterator i = localeStrings.values().iterator();                
                while (i.hasNext()) {
                    LocaleString locString = (LocaleString) i.next();               
                    if (cache.get(locString.getUniqueKey()) == null) {
                        cache.put(locString.getUniqueKey(), locString);
                    }
                }
            }
        } catch (Exception e) {}
    }

    /* Validate an AppInstance / ControlInstance by interrogating the supported
       container list of the runtime.
    */
    public boolean validateContainer(String newControlType, String toContainerType)
    {
       boolean itIsValid = false;
       WebClientRuntime wcrt = WebClientRuntime.getWebClientRuntime();
       HashMap containerMap = wcrt.getSupportedContainer(newControlType);
		if (containerMap != null) {
			// A control may go into any container listed for its type, or into any container when
			// "ALL" is listed; an unknown type has no map and is invalid.
			if (containerMap.get(toContainerType) != null) {   //the container type is listed as a valid container for this control
		       itIsValid = true;
		} 
			else 												//otherwise accept any container if ALL is listed
		       if (containerMap.get("ALL") != null)
		          itIsValid = true;
		}
	   return itIsValid;
	}

  /**
   * This method is used to propagate properties between controls.
   * Non-empty properties other than id are copied when the target
   * control's descriptor defines them.
   */
  public void propagateProperties(ControlInstance from, ControlInstance to) {
    try {
      HashMap fromProps = from.getDescriptor().getProperties();
      Set keys = fromProps.keySet();
      Iterator keyIterator = keys.iterator();
      
      while(keyIterator.hasNext()) {
        String key = (String) keyIterator.next();
        String prop = from.getProperty(key);
        // id is never copied so the target keeps its own identity; empty values are skipped too.
        if (key != null && !(key.equals("id")) && prop != null) {
          // Only properties the target descriptor defines are copied.
          if (!(prop.equals("")) && to.getDescriptor().getProperties().get(key) != null) {
            to.setProperty(key, prop);
          }  
        }
      }
    } catch (Exception ex) {ex.printStackTrace();}
  }
  /**
   * @return true if the properties dialog was open after the last
   * PROPERTIES toggle, false otherwise
   */
  public boolean isPropertyDialogOpen() {return propertiesOpen;}
}
