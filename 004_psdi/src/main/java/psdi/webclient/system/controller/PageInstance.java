/*
 * Builds and indexes the runtime tree of a page. initialize sets the session and parent app,
 * registers the page, creates its descriptor components, and then walks the page's DOM children
 * depth first through createControlInstances and createControlInstance. Every control and
 * component is stored by id in two insertion-ordered maps, and components that take focus are also
 * kept in a list. Tab contents can be built later with processTabs, which records finished tabs in
 * processTabIndex. A Hashtable of page values holds focus ids, the start tab and beans; render,
 * put and getFocusRenderId read and write it.
 */
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.util.MXException;
import psdi.webclient.controls.Menus;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.controls.Table;
import psdi.webclient.controls.TableBody;
import psdi.webclient.controls.TableCol;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.ComponentDescriptor;
import psdi.webclient.system.runtime.ControlDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class PageInstance extends DatasrcInstance
{
	/**
	 * Holds control ids and also component ids, each mapped to its owning control, so
	 * getControlInstance(componentId) returns the control. Insertion order sets the order in which
	 * gotoTab tries TabGroups.
	 */
	private Map<String, BaseInstance> controlInstanceIndex = new LinkedHashMap<String, BaseInstance>();
	/**
	 * Keyed by ids without row markers; getComponentInstance strips the marker before looking up.
	 */
	private Map<String, BaseInstance> componentInstanceIndex = new LinkedHashMap<String, BaseInstance>();
	/**
	 * Components whose takesfocus property is true, in the order they were created.
	 */
	private ArrayList<ComponentInstance> focusableList = new ArrayList<ComponentInstance>();
	private boolean stopFocus = false;
	/**
	 * Page-level values; put skips null keys and values because a Hashtable rejects them.
	 */
	private Hashtable<Object, Object> data = new Hashtable<Object, Object>();
	public boolean markForDesigner = false;
	public String menuHandlerId = null;
	String cssFile = "";
	String imagePath = "";
	/**
	 * Only the presence of a key is checked, by isThisTabProcessed; the stored value is always
	 * "yes".
	 */
	public Map<String, Object> processTabIndex = new LinkedHashMap<String, Object>();	 // names of tabs already processed

	public Object get(Object key)
	{
		// After cleanup the store is null, and get returns null here instead of throwing.
		if (data == null)
		{
			return null;
		}
		return data.get(key);
	}

	@Override
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		// Paths that contain "{" are resolved through resolveParams and written back, so later
		// rendering and the session image path use the resolved value.
		cssFile = getProperty("cssfile");
		if (cssFile.indexOf("{") > -1)
			cssFile = resolveParams(cssFile);

		setProperty("cssfile", cssFile);

		imagePath = getProperty("imagepath");
		if (imagePath.indexOf("{") > -1)
			imagePath = resolveParams(imagePath);

		setProperty("imagepath", imagePath);

		getWebClientSession().setImagePath(imagePath);

		// The menu handler id is "<appId>_<pageId>_menus", so app "wo" and page "main" give
		// "wo_main_menus". It is created only when the session has no control under that id, and
		// it starts with needsRender false.
		if (getAppInstance() != null && getWebClientSession().getControlInstance(getAppInstance().getId() + "_" + getId() + "_menus") == null)
		{
			menuHandlerId = getAppInstance().getId() + "_" + getId() + "_menus";
			createRuntimeControlInstance(menuHandlerId, "menus", this);

			Menus menus = (Menus) getControlInstance(menuHandlerId);
			menus.setNeedsRender(false);			
		}
		
		String showAllControls = (String) getWebClientSession().getCurrentApp().get("showallcontrols"); 
		// In design mode, non-dialog pages show their localized type as the label only when the
		// current app holds showallcontrols "true"; otherwise the labels are blanked.
		if(getWebClientSession().getDesignmode())
		{
			if( ! getType().equalsIgnoreCase("dialog")) 
			{
				if("true".equals(showAllControls))
				{
					setProperty("label", this.getLocalizedType());
					setProperty("presentationlabel", this.getParentInstance().getType());
				}
				else
				{
					setProperty("label", "");
					setProperty("presentationlabel", "");
				}
			}
		}
		Menus menus = (Menus) getControlInstance(menuHandlerId);
		// When only the menus need rendering (not design mode, no killed popup, no combined set
		// value), just the menus render; every other case renders the whole page through the
		// superclass.
		if (!getWebClientSession().wasPopupKilled() && !getWebClientSession().getDesignmode() && !needsRender() && menus.needsRender() && !getWebClientSession().isCombinedSetValue())
			return menus.render();
		else
		{
			return (super.render());
		}
	}

	/**
	 * Flips the session's web replay flag and returns 1 in every case, like showWebReplay and
	 * hideWebReplay.
	 */
	public int togglewebreplay()
	{
		WebClientSession wcs = getWebClientSession();
		boolean shown = wcs.getShowWebReplay();
		if (shown)
			wcs.setShowWebReplay(false);
		else
			wcs.setShowWebReplay(true);

		return 1;
	}

	public int showWebReplay()
	{
		getWebClientSession().setShowWebReplay(true);
		return 1;
	}

	public int hideWebReplay()
	{
		getWebClientSession().setShowWebReplay(false);
		return 1;
	}

	public Object put(Object key, Object value)
	{
		// Null keys and values are ignored and return null.
		if (key == null || value == null)
		{
			return null;
		}

		// switch to the requested start tab
		if (key.equals("starttab"))
		{
			gotoTab((String) value);
		}

		return data.put(key, value);
	}

	public Object remove(Object key)
	{
		return data.remove(key);
	}

	public boolean containsKey(Object key)
	{
		return data.containsKey(key);
	}

	public void initialize(WebClientSession wcs, AppInstance ai, Element page)
	{
		// The session and parent are set before anything is built, because createControlInstance
		// needs the session and getAppInstance. markForDesigner stays true while the tree is
		// built, so every control made then is flagged for the designer.
		webClientSession = wcs;
		markForDesigner = true;
		setParent(ai);

		setControlInstance(getId(), this); // register the page
		List components = ((ControlDescriptor) getDescriptor()).getComponents();
		for (Iterator iterator = components.iterator(); iterator.hasNext();)
		{
			ComponentDescriptor componentDesc = (ComponentDescriptor) iterator.next();
			createComponentInstances(componentDesc, null, this);

		}
		// The shared DOM document is locked while it is walked, since DOM implementations are not
		// required to be thread-safe.
		synchronized (page.getOwnerDocument())
		{
			NodeList controls = page.getChildNodes();
			Element controlEl = null;
			if (controls != null)
			{
				for (int i = 0; i < controls.getLength(); ++i)
				{
					controlEl = null;
					if (controls.item(i) instanceof Element)
					{
						controlEl = (Element) controls.item(i);
						createControlInstances(controlEl, this);

					}
				}

				setConsiderInDesigner(true);
				markForDesigner = false;
			}
		}
		String defaultTab; // default tab from the descriptor defined, if there is any.

		try
		{
			// The descriptor's default tab counts as already built; any failure in this lookup is
			// ignored and leaves the index as it was.
			defaultTab = getAppInstance().getAppDescriptor().getDefaultTab();
			if (defaultTab != null)
			{
				processTabIndex.put(defaultTab, "yes");
			}

		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Builds a tab's contents on demand: the parent's components, then the controls under the tabs
	 * element, after which the tab is marked processed. With init true, the parent must be a
	 * DatasrcInstance. It then gets instantiatedatasrc, loads its bean's MboSet, and gets
	 * initialize, in that order.
	 */
	public void processTabs(WebClientSession wcs, Element tabs, String tabName, ControlInstance parent, boolean init)
	{
		List components = ((ControlDescriptor) parent.getDescriptor()).getComponents();
		for (Iterator iterator = components.iterator(); iterator.hasNext();)
		{
			ComponentDescriptor componentDesc = (ComponentDescriptor) iterator.next();
			createChildComponentInstances(componentDesc, parent.getBoundComponent(), parent);
		}

		synchronized (tabs.getOwnerDocument())
		{
			NodeList controls = tabs.getChildNodes();
			Element controlEl = null;
			if (controls != null)
			{
				for (int i = 0; i < controls.getLength(); ++i)
				{
					if (controls.item(i) instanceof Element)
					{
						controlEl = (Element) controls.item(i);

						createControlInstances(controlEl, parent);
					}
				}
				parent.setConsiderInDesigner(true);
				this.processTabIndex.put(tabName, "yes");
			}
		}

		if (init)
		{
			//broadcast instantiate data source
			parent.broadcastEvent(new WebClientEvent("instantiatedatasrc", parent.getId(), null, wcs));
			DataBean dialogBean = ((DatasrcInstance) parent).getDataBean();

			try
			{
				if (dialogBean != null)
				{
					// Called only so the set is fetched before initialize; errors are printed and
					// initialize is still broadcast.
					dialogBean.getMboSet();
				}
			}
			catch (MXException e)
			{
				e.printStackTrace();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			parent.broadcastEvent(new WebClientEvent("initialize", parent.getId(), null, wcs));
		}
	}

	/*
	* Check, if specified tab has been processed already ..
	*/
	public boolean isThisTabProcessed(String tabName)
	{
		boolean tabStatus = false;
		// Apps that do not manage tabs treat every tab as processed.
		if (!getAppInstance().getTabManaged())
		{
			return true;
		}

		if (processTabIndex.get(tabName) != null)
		{
			tabStatus = true;
		}
		return tabStatus;
	}

	public int gotoTab(String tabType)
	{
		// Each TabGroup in index order is asked to switch, stopping at the first that returns 1.
		// Otherwise the result is the last TabGroup's return value, or 2 if the page has none; for
		// example, results 0 then 1 give 1.
		Iterator itc = controlInstanceIndex.values().iterator();
		int ret = 2;
		while (itc.hasNext())
		{
			ControlInstance comp = (ControlInstance) itc.next();
			if (comp instanceof TabGroup)
			{
				ret = ((TabGroup) comp).setCurrentTab(tabType);
				if (ret == 1)
				{
					return ret;
				}
			}
		}
		return ret;
	}

	public ArrayList getBeans()
	{
		// Returns null rather than an empty list when the store holds no DataBean.
		ArrayList<Object> list = null;
		Enumeration pageElements = data.elements();
		int count = 0;
		while (pageElements.hasMoreElements())
		{
			Object element = pageElements.nextElement();

			if (element instanceof DataBean)
			{
				if (list == null)
				{
					list = new ArrayList<Object>();
				}
				list.add(element);
			}
			count++;
		}

		return (list);
	}

	public String getPageId()
	{
		return getId();
	}

	public AppInstance getAppInstance()
	{
		return (AppInstance) getParentInstance();
	}

	public void createControlInstances(Element element, ControlInstance parent)
	{

		try
		{
			// Index -1 is passed, and any exception is swallowed, so one failing element does not
			// stop the rest of the page from being built.
			createControlInstances(element, parent, -1);
		}
		catch (Exception e)
		{
		}
	}

	public void createControlInstances(Element element, ControlInstance parent, int index)
	{
		if (element == null)
			return;

		synchronized (element.getOwnerDocument())
		{
			ControlInstance controlInst = null;

			controlInst = createControlInstance(element, parent, index);
			// Controls under an "include" control or an included parent are marked included, so
			// the flag passes down the whole subtree.
			if (controlInst != null && (parent.getType().equals("include") || parent.isIncluded()))
				controlInst.setIncluded();

			// When a control is not created (unknown type, or sigoption or license check fails),
			// its entire subtree is skipped.
			if (controlInst != null)
			{
				controlInst.setPage(this);
				NodeList controls = element.getChildNodes();
				if (controls != null)
				{
					for (int i = 0; i < controls.getLength(); ++i)
					{
						if (controls.item(i) instanceof Element)
						{
							createControlInstances((Element) controls.item(i), controlInst);
						}
					}
				}
			}
		}
	}

	public ControlInstance createRuntimeControlInstance(String id, String type, ControlInstance parent)
	{

		Document doc = getElement().getOwnerDocument();
		ControlInstance controlInst;

		// The new element is created in the page's document but is not added to the tree; it only
		// seeds the control instance, which is marked generated.
		synchronized (doc)
		{
			Element element = doc.createElement(type);
			element = doc.createElement(type);
			element.setAttribute("id", id);

			controlInst = createControlInstance(element, parent);

			if (controlInst != null)
			{
				// Table cells, and anything whose parent is a table row, data row or cell, are
				// flagged as lying on a table row.
				if (type.equals("tablecell") || parent.getType().equals("tabledatarow") || parent.getType().equals("tablerow") || parent.getType().equals("tablecell"))
				{
					controlInst.setOnTableRow();
				}
				controlInst.setPage(this);
				controlInst.setGenerated(true);
			}
		}

		return controlInst;
	}

	public void createDesignerControlInstances(Element element, ControlInstance parent)
	{
		createDesignerControlInstances(element, parent, -1);
	}

	public String createDesignerControlInstances(Element element, ControlInstance parent, int idx)
	{
		synchronized (element.getOwnerDocument())
		{
			ControlInstance controlInst = null;

			// The element's id is swapped for a new unique id only while the instance is created,
			// so the instance is indexed under the new id; the original attribute is then put
			// back.
			String elementId = element.getAttribute("id");
			String newId = webClientSession.getUniqueId();
			element.setAttribute("id", newId);
			controlInst = createControlInstance(element, parent, idx);
			element.setAttribute("id", elementId);

			if (controlInst == null)
				return null;

			controlInst.setPage(this);
			NodeList controls = element.getChildNodes();
			for (int i = 0; i < controls.getLength(); ++i)
			{
				if (controls.item(i) instanceof Element)
				{ // create internal datasource
					// For a table, every child element again sets its datasrc to the table's own
					// id and broadcasts instantiatedatasrcdesign before that child is built.
					if ("table".equalsIgnoreCase(controlInst.getType()))
					{
						controlInst.setProperty("datasrc", controlInst.getId());
						controlInst.broadcastEvent(new WebClientEvent("instantiatedatasrcdesign", controlInst.getId(), null, webClientSession));
					}
					createDesignerControlInstances((Element) controls.item(i), controlInst);
				}

			}
			return newId;
		}
	}

	public String copyDesignerControlInstances(ControlInstance original, ControlInstance parent, int idx)
	{// do not copy the child nodes that are internal to tables.

		// Each copy gets a new unique id. Children are passed their running position as the index,
		// so the copies keep the order of the original.
		String newId = webClientSession.getUniqueId();

		Element element = original.getElement();

		synchronized (element.getOwnerDocument())
		{
			ControlInstance controlInst = null;

			String elementId = element.getAttribute("id");
			element.setAttribute("id", newId);
			controlInst = createControlInstance(element, parent, idx);
			element.setAttribute("id", elementId);

			if (controlInst == null)
				return null;

			controlInst.setPage(this);

			Iterator controls = original.getChildren().iterator();

			int childCount = 0;
			while (controls.hasNext())
			{
				ControlInstance childControl = (ControlInstance) controls.next();

				boolean copy = true;
				if ((Object) original instanceof TableBody)
				{
					copy = false;
					if (childControl instanceof TableCol)
					{
						copy = true;
					}
				}
				if (copy)
				{
					copyDesignerControlInstances(childControl, controlInst, childCount);
					childCount++;
				}
			}
			return newId;
		}
	}

	public ControlInstance createControlInstance(Element element, ControlInstance parent)
	{
		return createControlInstance(element, parent, -1);
	}

	public ControlInstance createControlInstance(Element element, ControlInstance parent, int index)
	{
		synchronized (element.getOwnerDocument())
		{
			ControlInstance controlInst = null;
			WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
			String id = element.getAttribute("id");
			String type = element.getTagName();

			ControlDescriptor controlDesc = wcr.getControlDescriptor(type);
			// An element whose tag has no control descriptor yields null, and a message is
			// printed.
			if (controlDesc == null)
			{
				System.out.println("Control Descriptor is null: " + type);
				return null;
			}

			AppInstance app = getAppInstance();

			// Outside design mode, a non-null sigoption or licensekey must be granted; a denial or
			// any exception in the check drops the control.
			if (!webClientSession.getDesignmode())
			{
				String sigOption = wcr.getElementProperty(element, controlDesc, "sigoption");
				/* A null sigoption is always accessible. */
				String licensevalue = wcr.getElementProperty(element, controlDesc, "licensekey");
				try
				{
					if (!WebClientRuntime.isNull(sigOption) && !app.hasSigOptionAccess(sigOption))
					{
						return null;
					}
					if (!WebClientRuntime.isNull(licensevalue) && !wcr.hasLicenseAccess(licensevalue))
					{
						return null;
					}
				}
				catch (Exception e)
				{
					return null;
				}
			}

			controlInst = controlDesc.getInstance(webClientSession, element);
			if (controlInst == null)
			{
				System.out.println("Control Instance is null: " + id);
				return null;
			}

			controlInst.setPage(this);
			controlInst.setProperty("id", id);

			boolean designmode = getWebClientSession().getDesignmode();
			// new Boolean(String) is true only for "true" in any case, so a missing property means
			// false.
			boolean useAbbrRenderId = new Boolean(WebClientRuntime.getWebClientProperty("webclient.useabbrrenderid")).booleanValue();
			// In design mode with abbreviated ids off, the render id is the element id. Otherwise
			// the app hands out the next render id and records the mapping back to the element id.
			if (!useAbbrRenderId && designmode)
			{
				controlInst.setRenderId(id);
			}
			else
			{
				controlInst.setRenderId(app.incrementRenderId());
				app.addRenderId(controlInst.getRenderId(), id);
			}

			if (markForDesigner)
				controlInst.setConsiderInDesigner(true);

			if (parent != null)
			{
				controlInst.setParent(parent);
				parent.addChild(controlInst, index);
			}

			List components = controlDesc.getComponents();
			for (Iterator iterator = components.iterator(); iterator.hasNext();)
			{
				ComponentDescriptor componentDesc = (ComponentDescriptor) iterator.next();
				createComponentInstances(componentDesc, null, controlInst);
			}

			// The control is indexed only after its parent link and its components exist.
			setControlInstance(id, controlInst);

			return controlInst;
		}
	}

	private void createComponentInstances(ComponentDescriptor componentDesc, ComponentInstance parent, ControlInstance control)
	{
		if (componentDesc == null)
		{
			return;
		}

		ComponentInstance componentInst = (ComponentInstance) componentDesc.getInstance(webClientSession, control);
		// Top-level components hang off the control, and nested ones hang off their parent
		// component.
		if (parent == null)
		{
			control.addComponent(componentInst);
		}
		else
		{
			parent.addChild(componentInst);
			componentInst.setParent(parent);
		}
		componentInst.setPage(this);
		// The component id goes into both indexes; in the control index it points to the owning
		// control, not to the component.
		this.setComponentInstance(componentInst.getProperty("id"), componentInst);
		if (componentInst != null && componentInst.getBoolean("takesfocus"))
			focusableList.add(componentInst);
		setControlInstance(componentInst.getProperty("id"), control);
		List children = componentDesc.getChildren();
		if (children != null)
		{
			for (Iterator itr = children.iterator(); itr.hasNext();)
			{
				ComponentDescriptor childDesc = (ComponentDescriptor) itr.next();
				createComponentInstances(childDesc, componentInst, control);
			}
		}

		//now need to generate render ids for these

		AppInstance app = getAppInstance();
		boolean designmode = getWebClientSession().getDesignmode();

		boolean useAbbrRenderId = new Boolean(WebClientRuntime.getWebClientProperty("webclient.useabbrrenderid")).booleanValue();
		// The render id is assigned after the children are built, with the same design-mode rule
		// as controls.
		if (!useAbbrRenderId && designmode)
		{
			componentInst.setRenderId(componentInst.getProperty("id"));
		}
		else
		{
			componentInst.setRenderId(app.incrementRenderId());
			app.addRenderId(componentInst.getRenderId(), componentInst.getProperty("id"));
		}
	}

	private void createChildComponentInstances(ComponentDescriptor componentDesc, ComponentInstance parent, ControlInstance control)
	{
		if (componentDesc == null)
		{
			return;
		}

		// Unlike createComponentInstances, this reuses a component already stored under the
		// control's id, does not attach it to the control, and gives it no new render id; its
		// children still go through createComponentInstances.
		ComponentInstance componentInst = control.getComponent(control.getId());
		if (componentInst == null)
		{
			componentInst = (ComponentInstance) componentDesc.getInstance(webClientSession, control);
		}
		componentInst.setPage(this);
		this.setComponentInstance(componentInst.getProperty("id"), componentInst);
		if (componentInst != null && componentInst.getBoolean("takesfocus"))
			focusableList.add(componentInst);
		setControlInstance(componentInst.getProperty("id"), control);
		List children = componentDesc.getChildren();
		if (children != null)
		{
			for (Iterator itr = children.iterator(); itr.hasNext();)
			{
				ComponentDescriptor childDesc = (ComponentDescriptor) itr.next();
				createComponentInstances(childDesc, componentInst, control);
			}
		}

	}

	public ControlInstance getControlInstance(String id)
	{
		return (ControlInstance) controlInstanceIndex.get(id);
	}

	public void setControlInstance(String id, BaseInstance ci)
	{
		controlInstanceIndex.put(id, ci);
	}

	public ComponentInstance getComponentInstance(String id)
	{
		if (WebClientRuntime.isNull(id))
			return null;

		// Row-specific ids resolve to the one shared component once the row marker is removed.
		String tmpId = WebClientRuntime.removeRowMarker(id);
		return (ComponentInstance) componentInstanceIndex.get(tmpId);
	}

	public void setComponentInstance(String id, BaseInstance coi)
	{
		componentInstanceIndex.put(id, coi);
	}

	public void stopFocus()
	{
		stopFocus = true;
	}

	/**
	 * Returns whether focus has been stopped on this page.
	 */
	public boolean focus()
	{
		// Nothing in this class clears the flag once stopFocus has set it.
		return stopFocus;
	}

	public void focusOnLast()
	{
		// The changed component becomes the current focus once, and the marker is then removed.
		String changedComponentId = (String) get("changedcomponentid");
		if (changedComponentId != null)
		{
			put("currentfocusid", changedComponentId);
			remove("changedcomponentid");
		}
	}

	public boolean removeControl(String id)
	{
		boolean success = false;
		ControlInstance cI = null;

		// Only the control index is changed; the component index and focusable list keep their
		// entries. Returns false when the id is not indexed.
		cI = (ControlInstance) controlInstanceIndex.get(id);
		if (cI != null)
		{
			controlInstanceIndex.remove(id);
			success = true;
		}

		return success;
	}

	public void setMarkForDesigner(boolean flag)
	{
		markForDesigner = flag;
	}

	@Override
	public void cleanup()
	{
		// After this, get returns null, but put, remove, containsKey and the index methods expect
		// the structures to still exist.
		super.cleanup();
		controlInstanceIndex = null;
		componentInstanceIndex = null;
		focusableList = null;
		data = null;
	}

	/**
	 * Add supplied control instance to the controls index.
	 */
	public void addControlInstanceToIndex(String id, ControlInstance controlInst)
	{
		controlInstanceIndex.put(id, controlInst);
	}

	public String getMenuHandlerId()
	{
		return (menuHandlerId);
	}

	public ArrayList<ComponentInstance> getFocusableList()
	{
		return focusableList;
	}
	
	public String getFocusRenderId()
	{
		return (this.getFocusRenderId(false));
	}
	
	public String getFocusRenderId(boolean last)
	{
		if (last)
		{
			// Returns the id stored by the previous non-last call, before that call's update.
			return (String) get("lastfocusid");
		}
		
		String focusRenderId = (String) get("currentfocusid");
		String focusRenderRow = (String) get("currentfocusrow");
		String compId = "";
		
		ComponentInstance comp = getComponentInstance(focusRenderId);
		// When no component matches the stored focus id, that raw id is what is returned.
		String renderId = focusRenderId;
		if (comp == null)
		{
			getComponentInstance(WebClientRuntime.addRowMarker(focusRenderId, 0));
		}
		
		boolean onTableRow = false;
		
		boolean filterOpen = false;
		boolean tableReadOnly = false;
		boolean tableHasRows = false;
		boolean tableMultiSelect = false;
		
		if (comp != null)
		{
			compId = comp.getId();
			
			// Outside design mode the component's render id is used; in design mode its id is
			// used.
			if (!this.getWebClientSession().getDesignmode())
				renderId = comp.getRenderId();
			else
			{
				renderId = comp.getId();
			}
			
			onTableRow = comp.isOnTableRow();
			if (onTableRow)
			{
				Table table = comp.getControl().getTableControl();
				if (table != null)
				{
					// For a component on a table row, the row comes from the table's current row,
					// replacing any stored currentfocusrow.
					focusRenderRow = table.getCurrentRow() + "";
					
					// need to check if the table is sorted or filtered ...
					// if the filter is open
					filterOpen = Boolean.valueOf((String) table.isFilterOpen());
					
					tableReadOnly = table.getProperty("inputmode").toLowerCase().contains("readonly");
					
					tableHasRows = table.getDataBean().hasPageRows();
					// multi-select table flag
					tableMultiSelect = table.getFlagValue(32768);
				}
			}
		}

		
		if (!WebClientRuntime.isNull(focusRenderRow) && onTableRow)
		{
			// The row marker is stripped first. If the table has page rows and is not read-only,
			// and the original event carries a row of 0 or more, the marker for the current row is
			// added back; for example, current row 3 gives the id marked for row 3. An open filter
			// keeps the stripped id, and any other case falls back to the last focus id.
			renderId = WebClientRuntime.removeRowMarker(renderId);

			if (tableHasRows
					&& !tableReadOnly)
			{
				WebClientEvent originalEvent = this.getWebClientSession().getOriginalEvent();
				if (originalEvent.getRow() >= 0)
				{
					renderId = WebClientRuntime.addRowMarker(renderId, Integer.parseInt(focusRenderRow));
				}
				else if (filterOpen)
				{
					//do nothing, original value should remain
				}
				else
					renderId = getFocusRenderId(true);
			}
			else if (filterOpen)
			{
				//do nothing, original value should remain
			}
			else
				renderId = getFocusRenderId(true);
		}
		
		// The row is used once, and the result is stored as lastfocusid for a later fallback; put
		// skips a null result.
		this.remove("currentfocusrow");
		
		this.put("lastfocusid", renderId);
		
		return (renderId);
	}
	
	public int resetwizard(){
		// The wizard TabGroup is read from the page store under "wizard"; when none is stored, 1
		// is returned.
		TabGroup wizard= (TabGroup) get("wizard");
		if (wizard !=null){
			return wizard.gotofirsttab();
		}
		return 1;
	}
}
