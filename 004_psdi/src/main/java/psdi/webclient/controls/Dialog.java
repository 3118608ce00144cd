/*
 * Runs a dialog page: its event methods close it by popping it from the current app, poll
 * long-running operations, and draw its children in two passes. When the dialog has no data source
 * of its own, it borrows the data bean of the control that opened it. It also keeps its on-screen
 * position in the current app, under a key prefix that `initialize` sets. Position reads and
 * `setposition` use that prefix, so they depend on `initialize` having run first.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class Dialog extends PageInstance
{
	/**
	 * Prefix for the `_positionX` and `_positionY` entries in the app. Every dialog whose
	 * `properties` property is true shares the prefix "propertiesDialog", so those dialogs share
	 * one stored position.
	 */
	private String positionStorageId = null;
	boolean expanded = true; // expand/collapse on the dialog
	/**
	 * Stays false until the first `dialogtoggle`. Until then `toggleExpand()` returns null instead
	 * of the expanded state.
	 */
	boolean toggleExpand = false; // variable used toggle the expand/collapse
	/**
	 * With no `datasrc` in the original properties, the dialog takes the bean named by the source
	 * control's `datasrc`. It points its own `datasrc` at its id and stores that bean under the
	 * id. Later lookups by this dialog's `datasrc` then find the borrowed bean.
	 */
	public void instantiatedatasrc()
	{
		if (WebClientRuntime.isNull(getOriginalProperty("datasrc"))) {
			
			WebClientSession wcs = getWebClientSession();
			
			ControlInstance ci = wcs.getCurrentEvent().getSourceControlInstance();
			
			String frmDataSrc = ci.getProperty("datasrc");
			setProperty("datasrc", getId());
			
			databean = wcs.getDataBean(frmDataSrc);
			if (databean != null) 
			{
				
				// The shared bean is told a dialog refers to it before it is stored under this
				// dialog's id.
				databean.addDialogReference();
				put(getId(), databean);
			}
			
			
		}
		else
		{
			super.instantiatedatasrc();
		}
	}
	
	
	public void initialize() 
	{
		super.initialize();
		
		
		positionStorageId = getProperty("id");
		if (getProperty("properties").equalsIgnoreCase("true"))
			positionStorageId = "propertiesDialog";
		
		// The `contains` check runs on the final prefix, so a properties dialog never matches it.
		// A matching id gets the message-catalog caption as its label, and only when the lookup
		// returns one.
		if(positionStorageId.contains("lookup"))
		{
			String label=getWebClientSession().getMessage("jspmessages", "DetailmenuCaptionSELECTVALUE");
			if(label!=null)
				setProperty("label", label); 
		}
		
	}
	
	public int advancedlongop()
	{
		return dialogok(true);
	}
	
	public int dialogok()
	{
		return dialogok(false);
	}
	
	
	/**
	 * Returns 1 in every case, even after a RemoteException. The dialog is popped only when the
	 * session's `handleDialogOK` reports true.
	 */
	public int dialogok(boolean advancedLongOp)
	{
		try
		{
			
			WebClientSession wcs = getWebClientSession();
			 
			
			WebClientEvent event = wcs.getOriginalEvent();
			boolean showMessages = advancedLongOp;
			String longOpMessage = null;
			ComponentInstance comp = event.getSourceComponentInstance();
			if (comp != null)  
			{
				// `Boolean.valueOf` yields true only for the text "true" in any letter case; a
				// missing property gives false.
				if (!showMessages) showMessages = Boolean.valueOf(comp.getProperty("advancedlongop"));   
				longOpMessage = comp.getProperty("longopmessage");
			}  
			if (wcs.handleDialogOK(showMessages, longOpMessage))
			{   
				wcs.getCurrentApp().popPage(this); 
			}  
		} 
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return 1;  
	} 
	
	public int dolongop()
	{
		return dialogok();
	}

	public int dialogyes()
	{
		getWebClientSession().getCurrentApp().popPage(this);
		return 1;
	}
	
	public int dialogno()
	{
		getWebClientSession().getCurrentApp().popPage(this);
		return 1;
	}
	
	/**
	 * A return of 0 leaves the dialog open. That happens when the bean's `cancelDialog` returns 0
	 * or throws; a missing bean just closes the dialog.
	 */
	public int dialogcancel()
	{
		DataBean bean = getDataBean();
		if (bean != null) 
		{
			try
			{
				if (bean.cancelDialog() == 0) return 0;
			}
			catch (MXException e)
			{
				return 0; 
			}
			catch (RemoteException e)
			{
				return 0; 
			}
		}		
		getWebClientSession().getCurrentApp().popPage(this);
		return 1;
	}
	
	public int dialogclose()
	{	 
		WebClientSession wcs = getWebClientSession();
		wcs.getCurrentApp().popPage(this); 
		return 1;
	}
	
	
	/**
	 * Turns off message display and the session's advanced long-op mode after cleaning up the
	 * operation.
	 */
	public int closelongop()
	{
		setProperty("showmessages", "false");
		getWebClientSession().longOpCleanup();
		getWebClientSession().setAdvancedLongOp(false);
		return 1;
	}
	
	/**
	 * Polling handler for a running long operation. On completion it cleans up and enables the
	 * buttons. It always marks the long-op component changed. When `showmessages` is "true`", it
	 * cancels the event's normal render and renders this dialog itself.
	 */
	public int longopcheck() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		WebClientSession wcs = getWebClientSession();
		wcs.setLongOpChecked(true);
		if (wcs.hasLongOpCompleted())
		{
			wcs.longOpCleanup();
			// after longOp is completed, user can proceed with next steps.
			setProperty("buttonsenabled", "true");
		}
		wcs.getLongOpComponent().setChangedFlag();
		if (Boolean.valueOf(getProperty("showmessages"))) 
		{
			wcs.getCurrentEvent().cancelRender();
			render();
		}
		return 1;
	}
	
	public int longopquerycheck() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		WebClientSession wcs = getWebClientSession();
		wcs.setLongOpChecked(true);
		if (wcs.hasQueryLongOpCompleted())
		{
			// status 4: the query long op has to be stopped
			if (wcs.getLongOpStatus() == 4)
				wcs.stopLongOpQuery();
			else
				wcs.longOpCleanup();
		}
		return 1;
	}

	public int dialogtoggle()
	{
			expanded = !expanded;
			toggleExpand = true;
			return 1;	  
	}
	
	/**
	 * Draws every child except button groups. `renderDialogBottom` draws only the button groups,
	 * so between the two methods each child is drawn once. Before each child, `rendercomponents`
	 * is restored to its value at entry and `skipAll` is reset. This keeps one child's render from
	 * affecting the next.
	 */
	public void renderDialogBody() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		HttpSession session = getWebClientSession().getHttpSession();
		java.util.List children = getChildren();
		String renderComp = (String)session.getAttribute("rendercomponents");
		
		if (children != null)
		{
			java.util.Iterator i = children.iterator(); 
			while (i.hasNext())
			{
				 
				session.setAttribute("rendercomponents", renderComp);
				ControlInstance child = (ControlInstance)i.next();
				session.setAttribute("skipAll","false");
				if (!child.getType().equals("buttongroup"))
				{ 
					if (needsRender()) child.setNeedsRender(true);
					child.render();
				}
			}
		} 
	}

	public void renderDialogBottom() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		HttpSession session = getWebClientSession().getHttpSession();
		java.util.List children = getChildren();
		String renderComp = (String)session.getAttribute("rendercomponents");
		
		if (children != null)
		{
			java.util.Iterator i = children.iterator(); 
			while (i.hasNext())
			{
				 
				session.setAttribute("rendercomponents", renderComp);
				ControlInstance child = (ControlInstance)i.next();
				session.setAttribute("skipAll","false");
				if (child.getType().equals("buttongroup"))
				{ 
					if (needsRender()) child.setNeedsRender(true);
					// The button group takes the dialog's `align` property before it renders.
					child.setProperty("align", getProperty("align"));
					child.render();
				}
			}
		} 
	}
	
	/**
	 * `ret` starts at 2, meaning "open the dialog named by the event value". A bean method that
	 * returns another value replaces it. For example, a return of 1 closes this dialog without
	 * opening another. If the bean method starts a long operation, the method returns 1 and the
	 * dialog stays open. Any non-MXException from the bean is swallowed, leaving `ret` at 2.
	 */
	public int nextdialog() throws RemoteException
	{
		WebClientSession wcs = getWebClientSession();
		WebClientEvent currentEvent = wcs.getCurrentEvent();
		AppInstance app = wcs.getCurrentApp();
		DataBean bean = app.getDataBean(getId());
		int ret = 2;

		// if a bean exists for this dialog AND we haven't already started a long op ...
		if (bean != null && !wcs.hasLongOpStarted())
		{
			String method = (String)currentEvent.getValue();
			// if no method was specified, default to "execute".
			if (WebClientRuntime.isNull(method)) currentEvent.setValue("execute"); 
			
			try
			{	
				bean.checkESigAuthenticated(getId()); 
				ret = bean.callBeanMethod(currentEvent);
				if (wcs.hasLongOpStarted()) return 1;
			}
			catch (MXException e)
			{
				wcs.showMessageBox(currentEvent, e);
				return 0;
			}
			catch (Exception e) //this is an exception from the BEAN method... ignore it
			{
				// it is the bean's responsibility to notify the user
			}
		}
			
		// For these save modes the application bean is saved before closing. If the save fails, a
		// message is shown, the method returns 0 and the dialog stays open.
		String savemode = getProperty("savemode");
		if (savemode.equalsIgnoreCase("ONUNLOAD") || savemode.equalsIgnoreCase("ONLOADUNLOAD"))
		{
			AppBean appBean = (AppBean) app.getAppBean();
			try
			{
				appBean.SAVE();
			}
			catch (MXException e)
			{
				wcs.showMessageBox(currentEvent, e);
				return 0;
			}			
			
		}
		
		//close the dialog
		dialogclose();
		
		//load next dialog
		if (ret == 2) wcs.loadDialog(currentEvent.getValueString());
		
		
	 
		return 1;  
	}
	
	/**
	 * Position keys are served from the app store with a trailing "px" or a final "%" removed. For
	 * example, "120px" gives "120" and "50%" gives "50". With no stored value the call falls
	 * through to the inherited properties. Without a session it returns "" for any key.
	 */
	public String getProperty(String key) 
	{
		WebClientSession wcs = getWebClientSession();
		if (wcs == null)
		{
			return "";
		}
		AppInstance app = wcs.getCurrentApp();
		if (key.equals("positionX")) 
		{
			String x = (String)(app.get(positionStorageId + "_positionX"));
			if (!WebClientRuntime.isNull(x)) 
			{
				if (x.toLowerCase().endsWith("px"))
					x = x.substring(0, x.length() - 2);
				else if (x.toLowerCase().indexOf("%") == x.length() - 1)
					x = x.substring(0, x.length() - 1);
				return x;
			}
		}
		if (key.equals("positionY")) 
		{
			String y = (String)(app.get(positionStorageId + "_positionY"));
			if (!WebClientRuntime.isNull(y))
			{
				if (y.toLowerCase().endsWith("px"))
					y = y.substring(0, y.length() - 2);
				else if (y.toLowerCase().indexOf("%") == y.length() - 1)
					y = y.substring(0, y.length() - 1);
				return y;
			}
		}
		return super.getProperty(key);
	}
	
	/**
	 * The event value must hold two tokens separated by ':'. For example, "120px:80px" stores
	 * "120px" as X and "80px" as Y. Units are kept here and removed later by `getProperty`.
	 */
	public int setposition()
	{
		WebClientSession wcs = getWebClientSession();
		AppInstance app = wcs.getCurrentApp();
		WebClientEvent currentEvent = wcs.getCurrentEvent();
		String value = currentEvent.getValueString();
    	java.util.StringTokenizer values = new java.util.StringTokenizer(value, ":");
		app.put(positionStorageId + "_positionX", values.nextToken());
		app.put(positionStorageId + "_positionY", values.nextToken());
		return 1;
	}
	
	public String isExpanded()
	{
		return Boolean.toString(this.expanded);
	}
	public String toggleExpand()
	{
		//The purpose of this variable is to ensure that the toggle event listener is not added by default
		if(toggleExpand)
			return isExpanded();
		else
			return null;
	}
	
	/**
	 * For the "searchmore" dialog outside design mode, the label is rebuilt from the original
	 * label plus a message holding the current query name. Because it starts from the original
	 * label each time, repeated renders do not stack the suffix.
	 */
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException 
	{
		if(getProperty("id").equals("searchmore"))
        {
			WebClientSession wcs = getWebClientSession();
	    	if(!wcs.getDesignmode())
	    	{
				AppInstance app = wcs.getCurrentApp();
				String currentQuery = app.getAppBean().getCurrentQueryName();
				String[] currentQueryArr = {currentQuery};
				setProperty("label", getOriginalProperty("label")+getWebClientSession().getMessage("jspmessages", "searchmorelabelparam", currentQueryArr));
	    	}
        }
		return super.render();
	}
	
}
