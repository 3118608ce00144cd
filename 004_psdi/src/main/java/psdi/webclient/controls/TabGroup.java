package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.WorkflowDirector;

/**
 * The TabGroup hosts a group of tabs and handles switching between them
 * (next, previous, first, or a tab chosen by id or type).
 */
public class TabGroup extends ControlInstance
{
	/**
	 * Internal vars
	 */
	private Tab currentTab = null;				// the current tab being displayed
	private String lastId = null;
	private boolean tabChanged = false;
	
	/**
	 * Override of the base class initialize. We just find the tab that is selected
	 */
	public void initialize() 
	{
		// initialize can run more than once; once a tab is current it is kept, so a re-initialize
		// never resets the user's selection.
		if(currentTab != null)
		{
			return;
		}

		Object startTabId = getWebClientSession().getCurrentPage().get("starttab");
		// Falls back to the first child, which must be a Tab; an empty group or a non-Tab first
		// child fails here.
		Tab defaultTab = (Tab)this.getChildren().get(0);
		Tab startingTab = null;
		Tab tab;

		for(Iterator tabi=this.getChildren().iterator();tabi.hasNext();)
		{
			ControlInstance comp = (ControlInstance)tabi.next();

			if(comp instanceof Tab)
			{
				tab = (Tab)comp;

				// The page's "starttab" id wins over any tab marked default; an empty id is
				// ignored.
				if(startTabId != null && !startTabId.toString().equals("") && tab.getId().equals(startTabId))
				{
					startingTab = tab;
				}
					
				// If several tabs are marked default, the last one in child order is used.
				if("true".equals(tab.getProperty("default")))
				{
					defaultTab = tab;
				}
				
			}
			
		}
		
		if(startingTab != null)
		{
			defaultTab = startingTab;
		}
		
		boolean focus = false;
		// Focus is taken only when the page has no other container asking for focus.
		if(WebClientRuntime.isNull((String)getPage().get("focuscontainerid")))
		{
			focus = true;
		}
		
		setCurrentTab(defaultTab, focus);
				
		if("wizard".equalsIgnoreCase(getProperty("format")))
		{
			// Wizard-format groups register themselves on the page under "wizard".
			this.getPage().put("wizard", this);
		}
	}
		
	/**
	 * Get the current tab
	 * @return the current tab
	 */
	public Tab getCurrentTab()
	{
		return currentTab;
	}
	
	/**
	 * Set the current tab using the type
	 * @param type the type
	 * @return 1 if found and set, 2 if not found
	 */
	public int setCurrentTab(String type)
	{
		for(Iterator tabi=this.getChildren().iterator();tabi.hasNext();)
		{
			ControlInstance comp = (ControlInstance)tabi.next();

			if(comp instanceof Tab)
			{
				Tab tab = (Tab)comp;

				// The first tab whose type matches is chosen; a null type throws.
				if(type.equals(tab.getProperty("type")))
				{
					setCurrentTab(tab);
					
					return 1;
				}
			}
		}
		return 2;
	}
	
	/**
	 * Set the current tab
	 * @param tab the tab
	 */
	public void setCurrentTab(Tab tab)
	{
		setCurrentTab(tab, true);
	}
	
	/**
	 * Set the current tab
	 * @param tab the tab
	 */
	public void setCurrentTab(Tab tab, boolean setFocus)
	{
		if(setFocus)
		{
			this.setFocus();
		}

		// Focus is still set above even when the tab does not change.
		if(tab == null || tab == currentTab)
		{
			return;
		}
		// Here we find out if the tab is already processed
	    try {
	         // Tabs are built lazily: the first visit processes its descriptor element. Any
	         // failure here is swallowed and the switch goes on.
	         if (!tab.getPage().isThisTabProcessed(tab.getId()))
	         {

	             Element meTab = tab.getPage().getAppInstance().getAppDescriptor().getTabElement(tab.getId());
				
		           if (meTab != null) {
			         tab.getPage().processTabs(tab.getWebClientSession(), meTab, 
			                                   tab.getId(), tab, true);  	           	 
		       }
	     }
	  }
	  catch (Exception e) {
	  }
	     
		WebClientSession wcs = this.getWebClientSession();
		PageInstance page = this.getPage();
		
		if(currentTab != null)
		{
			// Leaving a non-list tab for the list tab asks whether to save; a "no" or cancelled
			// answer returns and the current tab stays.
			if (!(currentTab.getProperty("type").equals("list")))
			{	
				String checkType = tab.getProperty("type");
				
				AppBean appBean = (AppBean)this.getWebClientSession().getCurrentApp().getAppBean();	
				boolean designmode = Boolean.parseBoolean((String)getWebClientSession().getCurrentApp().get("designmode"));
				try
				{	
					boolean saveCheck = false;
					WorkflowDirector director = wcs.getWorkflowDirector();
					// During a workflow interaction the interaction-aware save check is used
					// instead.
					if(checkType != null && checkType.equals("list")) {
						if(director.isAtInteraction()) {
							saveCheck = appBean.saveYesNoInteractionCheck();	
						} else {
							saveCheck = appBean.saveYesNoCheck();
						}
					}
					// In design mode the save answer is ignored and the switch always proceeds.
					if(!designmode)
					{
						if(checkType != null && checkType.equals("list") && appBean!=null)
						{
							if(!saveCheck)
							{
								return;
							}
						}
					}
				} 
				catch (MXException e) 
				{
					wcs.showMessageBox(wcs.getCurrentEvent(), e);
					
					return;
				}
			}
			else
			{
				ResultsBean rBean = wcs.getCurrentApp().getResultsBean();
				
				// Leaving the list tab with no row selected first turns the results bean's empty
				// state off; on error the switch is abandoned.
				if(rBean != null && rBean.getCurrentRow() < 0)
				{
					try 
					{
						rBean.turnEmptyStateOff();
					} 
					catch (MXException mxe) 
					{
						wcs.showMessageBox(wcs.getCurrentEvent(), mxe);
						
						return;
					} 
					catch (RemoteException r) 
					{
						wcs.showMessageBox(wcs.getCurrentEvent(), "system", "remoteexception", null);
						
						return;
					}
				}
			}
			
			// lastId records the tab being left, only when a switch actually proceeds.
			lastId = currentTab.getId();
		}

		currentTab = tab;
		
		this.setNeedsRender(true);
		
		String style = this.getProperty("style");
		if(style != null && style.equalsIgnoreCase("form") ) {
			String tabType = tab.getProperty("type");
			page.put("currentapptabtype", tabType);
		}
		if(setFocus)
		{
			this.setFocus();
		}
		
		String tabchangeevent = currentTab.getProperty("tabchangeevent");
		
		
		// Tab change events are not fired while an app is loading or being navigated to, so
		// opening an app does not trigger them.
		if(!WebClientRuntime.isNull(tabchangeevent) && !wcs.getCurrentEvent().getType().equalsIgnoreCase("loadapp") && !wcs.getCurrentEvent().getType().equalsIgnoreCase("gotoapp"))
		{
			String tabchangeeventtarget = currentTab.getProperty("tabchangeeventtarget");
			
			wcs.handleEvent(new WebClientEvent(tabchangeevent, WebClientRuntime.isNull(tabchangeeventtarget)?currentTab.getId():tabchangeeventtarget, null, wcs));

		}

		if(currentTab.getBoolean("sendrendercomplete"))
		{
			String target = currentTab.getProperty("rendercompletetarget");
			
			if(WebClientRuntime.isNull(target))
			{
				target = tab.getId();
			}
			
			// Queued rather than handled now, so the render-complete event follows the current
			// event.
			wcs.queueEvent(new WebClientEvent("rendercomplete", target, null, wcs));
		}
		
		// Consumed and cleared by tabWasChanged.
		tabChanged = true;
	}
	
	public String getLastId()
	{
		return lastId;
	}
	
	/**
	 * Change the tab to the one whose id is given as the value of the current event
	 * @return 1
	 */
	public int changetab()
	{
		String targetTab = this.getWebClientSession().getCurrentEvent().getValueString();
		
		for(Iterator tabi=this.getChildren().iterator();tabi.hasNext();)
		{
			ControlInstance comp = (ControlInstance)tabi.next();

			if(comp instanceof Tab)
			{
				// Matching is case-insensitive on id; if nothing matches the tab stays as it is.
				if(comp.getProperty("id").equalsIgnoreCase(targetTab))
				{
					setCurrentTab((Tab)comp);
					
					break;
				}
			}
		}
		
		return 1;
	}
	
	/**
	 * Setup the next tab
	 * @return 1
	 */
	public int nexttab()
	{	
		return nexttab(false);
	}

	/**
	 * Setup the next tab
	 * @return 1
	 */
	public int nexttab(boolean wrapAround)
	{
		Tab nextTab = null;
		Tab tab = null;
		int foundPosition = -1;
		Object child = null;
		
		List childrenInLine = getChildren();

		for(int i = 0; i < childrenInLine.size(); i++)
		{
			child = childrenInLine.get(i);
			
			if(child instanceof Tab)
			{
				tab = (Tab)child;
				if(foundPosition >= 0)
				{
					if(tab.isVisible())
					{
						nextTab = tab;
						break;
					}
				}
				else if(tab == this.getCurrentTab())
				{
					foundPosition = i;
				}
			}
		}
		// foundPosition is never below -1, so only nextTab being null matters. When the current
		// tab is not found, foundPosition is -1 and the wrap loop does not run.
		if(wrapAround && (foundPosition >= -1) && (nextTab==null))
		{
			// Wraps to the first visible tab before the current one; the current tab itself is
			// never picked again.
			for(int i = 0; i < foundPosition; i++)
			{
				child = childrenInLine.get(i);
				if(child instanceof Tab)
				{	
					tab = (Tab)child;
					if(tab.isVisible())
					{
						nextTab = tab;
						break;
					}
				}
			}
		}
		
		// If no visible tab is found, null is passed and the current tab is left unchanged.
		this.setCurrentTab(nextTab);
		
		return 1;
	}
	
	/**
	 * Setup the previous tab
	 * @return 1
	 */
	public int previoustab()
	{
		Tab previousTab = null;
		Tab tab = null;
		int foundPosition = -1;
		Object child = null;
		
		List childrenInLine = this.getChildren();

		// Scans backwards; there is no wrap-around, so on the first visible tab nothing changes.
		for(int i = childrenInLine.size() - 1; i >= 0; i--)
		{
			child = childrenInLine.get(i);
			
			if(child instanceof Tab)
			{
				tab = (Tab)child;
				if(foundPosition >= 0)
				{
					if(tab.isVisible())
					{
						previousTab = tab;

						break;
					}
				}
				else if(tab == this.getCurrentTab())
				{
					foundPosition = i;
				}
			}
		}

		this.setCurrentTab(previousTab);
		
		return 1;
	}
	/**
	 * Whether the tab has changed since last rendered
	 * IE: whether an event has switched tabs
	 * Make sure to call this before any other task since the change boolean will
	 * reset to false ONE TIME ONLY
	 * @return the true or false boolean of the tab
	 */
	public boolean tabWasChanged()
	{
		boolean changed = tabChanged;
		
		tabChanged = false;
		
		return changed;
	}
	
	/**
	 * Marks the tab group for re-render when its designer selection changes
	 */
	public ControlInstance setDesignerSelected(boolean selected)
	{
		this.setNeedsRender(true);
		
		return super.setDesignerSelected(selected);
	}
	
	public boolean canRemove()
	{
		ControlInstance parentControl = (ControlInstance)this.getParentInstance();
		
		if(parentControl != null && parentControl.getType().equals("clientarea") && getProperty("style").equals("form"))
		{
			return false;
		}
		
		return super.canRemove();
	}

	/**
	 * Render it
	 * @return the result of the base render
	 */
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		preRender();
		return super.render();
	}
	
	public void removeChild(ControlInstance child)
	{
		// Moves away from the tab before it is removed so currentTab never points at a detached
		// child.
		if(child == getCurrentTab())
		{
			nexttab(true);
		}
		super.removeChild(child);
	}

	public boolean preRender()
	{
		Tab thisTab = null;
		
		preRenderChecks();
		
		// Group and tabs are checked here, so later passes skip their own pre-render.
		this.setSkipPreRender(true);
		
		for(Iterator tabi=this.getChildren().iterator();tabi.hasNext();)
		{
			ControlInstance comp = (ControlInstance)tabi.next();

			if(comp instanceof Tab)
			{
				thisTab = (Tab)comp;
				thisTab.preRenderChecks();
				thisTab.setSkipPreRender(true);

				if(thisTab.hasAnyPropertyChanged())
				{
					this.setNeedsRender(true);
				}
			}
		}

		// A hidden current tab is replaced by the next visible one, wrapping. A null current tab
		// throws here.
		if(!getCurrentTab().isVisible() )
		{
			nexttab(true);
		}
		return false;
	}

	public void setReRenderFlags()
	{
		setNeedsRender(true);
	}


	public int gotofirsttab()
	{
		Tab tab = null;
		Object child = null;
		
		List childrenInLine = this.getChildren();

		for(int i = 0; i < childrenInLine.size(); i++)
		{
			child = childrenInLine.get(i);
			
			if(child instanceof Tab)
			{
				tab = (Tab)child;

				if(tab.isVisible())
				{
					this.setCurrentTab(tab);
					
					return 1;
				}
			}
		}

		return 1;
	}

}
