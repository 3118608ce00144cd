/*
 * Builds popup menus on demand for a parent component and turns clicks on their items into events
 * or opened links. showmenu reads a Hashtable from the current event and resets state with
 * clearMenuData. It then chooses an option source from the event's menutype: app actions, combobox
 * options, module, system or report maps, query or menubar options, a dynamic toolbar, or an
 * element of the menus library. getMenus lazily turns that source into MenuInstance objects
 * through one of the two buildMenu overloads, and each item is a Map of string properties keyed by
 * the PROPERTY_ constants. click finds an item by id with getMenuItem and dispatches it. render,
 * getMenus and click all read state that showmenu sets, so showmenu has to run first.
 */
package psdi.webclient.controls;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.controller.MenuInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * One control instance is reused for every menu shown; every field below is per-show state that
 * showmenu resets before each new menu.
 */
public class Menus extends ControlInstance {

	// Control properties specific to the menus control
	public static final String PROPERTY_MODULE = "module";
	public static final String PROPERTY_APP = "app";
	public static final String PROPERTY_QUERY = "query";
	public static final String PROPERTY_HEADER = "header";
	public static final String PROPERTY_OPENAT = "openat";
	/**
	 * Name of the library descriptor from which showmenu and the empty-menu fallback read menu
	 * elements.
	 */
	public static final String LIBRARY_MENUS = "menus";
	public static final String ID_MENUITEM = "menuitem_";

	/**
	 * Keys used in item maps; buildMenu(Map) lowercases incoming option keys, so these lowercase
	 * names line up with keys from session option maps.
	 */
	public static final String PROPERTY_MENUTYPE = "menutype";
	public static final String PROPERTY_TARGET = "target";
	public static final String PROPERTY_ID = "id";
	public static final String PROPERTY_CLAUSENAME = "clausename";
	public static final String PROPERTY_COMPONENT = "component";
	public static final String PROPERTY_CONTROL = "control";
	public static final String PROPERTY_CSSCLASS = "cssclass";
	public static final String PROPERTY_DISABLED = "disabled";
	public static final String PROPERTY_READONLY = "readonly";
	public static final String PROPERTY_KEY = "key";
	public static final String PROPERTY_EVENTVALUE = "eventvalue";
	public static final String PROPERTY_IMAGE = "image";
	public static final String PROPERTY_ELEMENTTYPE = "elementtype";
	public static final String PROPERTY_TEXT = "text";
	public static final String PROPERTY_MAINMENU = "mainmenu";
	public static final String PROPERTY_SUBMENU = "submenu";
	public static final String PROPERTY_TAG = "tag";
	public static final String PROPERTY_MENUPARENT = "menuparent";
	public static final String PROPERTY_MXEVENT = "mxevent";
	public static final String PROPERTY_TABDISPLAY = "tabdisplay";

	public static final String COMPONENT_TYPE_MENU = "menu";
	public static final String COMPONENT_TYPE_MENUITEM = "menuitem";
	public static final String PROPERTY_APPLINK = "applink";
	public static final String PROPERTY_LOOKUP = "lookup";
	public static final String PROPERTY_LOADLINK = "loadlink";
	public static final String PROPERTY_SELECTVALUE = "selectvalue";
	public static final String PROPERTY_LINK = "link";
	public static final String PROPERTY_LABEL = "label";
	public static final String PROPERTY_EVENT = "event";
	public static final String PROPERTY_CONTROLVALUE = "controlvalue";
	public static final String PROPERTY_INPUTMODE = "inputmode";

	public static final String COMMON_MENU_LIBRARY_ID = "NORMAL";
	public static final String COMMON_APPLINK_MENUITEM_LIBRARY_ID = "normal1";

	/**
	 * Codes stored in menuType; both buildMenu overloads write the code into each item as a
	 * string, and click branches on it.
	 */
	public static final int MENUTYPE_UNKNOWN = -1;
	public static final int MENUTYPE_COMBOBOX = 0;
	public static final int MENUTYPE_GOTO = 1;
	public static final int MENUTYPE_QUERY = 2;
	public static final int MENUTYPE_ACTIONS = 3;
	public static final int MENUTYPE_MENUBAR = 4;
	public static final int MENUTYPE_REPORTS = 5;
	public static final int MENUTYPE_PROFILE = 6;
	/**
	 * Has the same value 6 as MENUTYPE_PROFILE, so a comparison against either constant matches
	 * both.
	 */
	public static final int MENUTYPE_DYNAMIC = 6;

	/**
	 * True only after showmenu handles a goto menu, or after setIsGotoMenu is called directly.
	 */
	boolean isGoto = false;
	/**
	 * Raw option source whose values are maps of item properties; buildMenu(Map) walks them in the
	 * map's own iteration order.
	 */
	private Map options = null;
	/**
	 * The first entry is the top-level menu and sub menus follow it, so a parent is always added
	 * before its children; getMenus builds only while the list is empty.
	 */
	private ArrayList<MenuInstance> menus = new ArrayList<MenuInstance>();
	/**
	 * Library menu element used when options is null; showmenu may also replace it with the DUMMY
	 * element.
	 */
	private Element menuElement = null;
	private ComponentInstance parentComponent = null;
	/**
	 * Placement hint passed to every MenuInstance that is built; it can stay null, for example for
	 * quicksearch, until the empty-menu fallback sets it.
	 */
	private String openAt = null;
	private int menuType = MENUTYPE_UNKNOWN;
	private WebClientEvent originalEvent = null;
	/**
	 * Key of an item to click automatically; buildMenu(Map) queues a click when an option's key
	 * equals it.
	 */
	private String triggerItemId = null;
	/**
	 * Set when an item was clicked automatically, which makes render and showmenu skip drawing.
	 */
	private boolean triggered = false;
	/**
	 * Whether a menu with a single item is still displayed; the buildMenu overloads overwrite it
	 * while they build.
	 */
	private boolean showSingle = true;

	@Override
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// An auto-clicked menu is never drawn; the queued click event does the work instead.
		if (triggered) {
			return 1;
		}
		// Nothing to draw when there are no options, no library element and no menu list.
		if (((options == null) || (options.size() == 0)) && (menuElement == null) && (menus == null)) {
			return 1;
		}
		super.render();
		// Stores this control's id under currentMenu in the app instance each time the menu is
		// drawn.
		getPage().getAppInstance().put("currentMenu", getId());

		// Cleared right after drawing, so the menu is drawn once per showmenu.
		setNeedsRender(false);
		return 1;
	}

	/**
	 * Resets everything showmenu fills, except showSingle, which keeps its last value until a
	 * buildMenu overload sets it again.
	 */
	public void clearMenuData() {
		options = null;
		menus = new ArrayList<MenuInstance>();
		menuElement = null;
		isGoto = false;
		openAt = null;
		menuType = MENUTYPE_UNKNOWN;
		originalEvent = null;
		parentComponent = null;
		triggerItemId = null;
		triggered = false;
	}

	public void setIsGotoMenu(boolean showGoto) {
		isGoto = showGoto;
	}

	public ComponentInstance getParentComponent() {
		return parentComponent;
	}

	public String getTriggerItemId() {
		return triggerItemId;
	}

	public void setRendered() {
		// Walks only the menus already built and does not trigger a build, unlike getMenus.
		ArrayList menuMap = menus;
		for (Iterator<MenuInstance> it = menuMap.iterator(); it.hasNext();) {
			MenuInstance menu = it.next();
			menu.setRendered();
		}
	}

	public int getMenuType() {
		return menuType;
	}

	public String getFirstMenuId() {
		// Reads the list directly without building; returns an empty string when nothing is built.
		if ((menus != null) && (menus.size() > 0)) {
			MenuInstance firstMenu = menus.get(0);
			return firstMenu.getId();
		}
		return "";
	}

	/**
	 * Unlike getFirstMenuId, this returns null when there is no first menu or when that menu has
	 * no items.
	 */
	public String getFirstMenuItemId() {
		// get the first menu item in the first menu
		if ((menus != null) && (menus.size() > 0)) {
			MenuInstance firstMenu = menus.get(0);
			ArrayList menuItems = firstMenu.getMenuItems();
			if ((menuItems.size() > 0)) {
				Map firstItem = (Map) menuItems.get(0);
				if (firstItem != null) {
					return (String) firstItem.get(PROPERTY_ID);
				}
			}
		}
		return null;
	}

	public boolean isGotoMenu() {
		return isGoto;
	}

	public WebClientEvent getOriginalEvent() {
		return originalEvent;
	}

	/**
	 * Event handler; the current event's value must be a Hashtable holding menutype, component (a
	 * ComponentInstance) and optionally triggeritem.
	 */
	public int showmenu() {

		Hashtable menuInfo = (Hashtable) getWebClientSession().getCurrentEvent().getValue();
		// Runs after the Hashtable is read but before any field is assigned, so menus and options
		// from the previous show cannot leak into this one.
		clearMenuData();

		// This local shadows the menuType field; the branches below assign the field through
		// this.menuType.
		String menuType = (String) menuInfo.get(PROPERTY_MENUTYPE);
		originalEvent = getWebClientSession().getOriginalEvent();
		parentComponent = (ComponentInstance) menuInfo.get(PROPERTY_COMPONENT);
		triggerItemId = (String) menuInfo.get("triggeritem");

		openAt = null;
		// Each branch picks the option source, a placement and a menu type code. For example,
		// "action" takes the app's action options, opens at parentsouthwest and reports
		// MENUTYPE_ACTIONS.
		if (menuType.equals("action")) {
			options = getWebClientSession().getCurrentApp().getAppActionMenuOptions();
			openAt = "parentsouthwest";
			this.menuType = MENUTYPE_ACTIONS;
		} else if (menuType.equals("combobox")) {
			// The parent component's control must be a Combobox for this cast to succeed.
			options = ((Combobox) parentComponent.getControl()).getMenuOptions();
			openAt = "parentsouthwest";
			this.menuType = MENUTYPE_COMBOBOX;
		} else if (menuType.equals("goto")) {
			options = getWebClientSession().getModuleMap();
			setIsGotoMenu(true);
			openAt = "southwest";
			this.menuType = MENUTYPE_GOTO;
		} else if (menuType.equals("profile")) {
			options = getWebClientSession().getSystemOptionMap();
			openAt = "southwest";
			this.menuType = MENUTYPE_PROFILE;
		} else if (menuType.equals("query")) {
			options = getQueryOptions();
			openAt = "parentsouthwest";
			this.menuType = MENUTYPE_QUERY;
		} else if (menuType.equals("reportsmenu")) {
			options = getWebClientSession().getReportsMap();
			openAt = "southwest";
			this.menuType = MENUTYPE_REPORTS;
		} else if (menuType.equalsIgnoreCase("showMenubarMenu")) {
			options = getMenubarOptions();
			openAt = "parentsouthwest";
			this.menuType = MENUTYPE_MENUBAR;
		} else if (menuType.equals("quicksearch")) {
			// Leaves openAt null; the empty-menu fallback is the only place that later sets it.
			options = getWebClientSession().getCurrentApp().getAppQuickSearchOptions();
			this.menuType = MENUTYPE_QUERY;
		} else if (menuType.equalsIgnoreCase("dynamictoolbar")) {
			// Fills the menu list directly, so getMenus skips building because the list is already
			// non-empty. When the control is not a ToolbarButton, no source is set at all.
			ControlInstance parentControl = (parentComponent.getControl());
			if (parentControl instanceof ToolbarButton) {
				parentControl = (ControlInstance) parentControl.getParentInstance();
				if (parentControl instanceof DynamicToolbar) {
					this.menus = ((DynamicToolbar) parentControl).getMenuOptions();
				}
				openAt = "parentsouthwest";
				this.menuType = MENUTYPE_MENUBAR;
			}
		} else {
			// Library menu id: first the parent's menutype property, then this control's
			// eventvalue, then the event's menutype upper-cased. designcontextmenu always uses the
			// event value, so "designcontextmenu" becomes "DESIGNCONTEXTMENU".
			String menuId = parentComponent.getProperty(PROPERTY_MENUTYPE).toUpperCase();

			if (menuId.equals("")) {
				menuId = getProperty(PROPERTY_EVENTVALUE).toUpperCase();
			}
			if (menuId.equals("") || menuType.equalsIgnoreCase("designcontextmenu")) { // if no eventvalue, then just use
																						// the value.uppercase
				menuId = menuType.toUpperCase();
			}
			menuElement = WebClientRuntime.getWebClientRuntime()
					.getLibraryDescriptor(Menus.LIBRARY_MENUS, getWebClientSession()).getElement(menuId);
			// Locks the library document because the element is read here and an attribute is
			// written back to it.
			synchronized (menuElement.getOwnerDocument()) {
				NodeList thisMenu = menuElement.getChildNodes();
				// A menu whose child list has exactly three nodes, with an applink event on the
				// middle node, gets showsingle=true written onto the element itself; buildMenu
				// later reads that attribute back.
				if ((thisMenu.getLength() == 3)
						&& (thisMenu.item(1).getAttributes().getNamedItem(Menus.PROPERTY_EVENT).getNodeValue())
								.equals(PROPERTY_APPLINK)) {
					showSingle = true;
					menuElement.setAttribute("showsingle", showSingle + "");
				}
				openAt = "southwest";
				this.menuType = Menus.MENUTYPE_UNKNOWN;
				if (menuElement == null) {
					System.out.println("ERROR: menuElement not found in menus.xml");
				}
			}
		}

		// The first call to getMenus after the source is chosen builds the menus, and can also set
		// triggered.
		ArrayList menus = getMenus();
		int itemCount = 0;
		// if the menu doesn't want to show the menu if only one menu item,
		// then check for that
		if (((showSingle == false) && (menus.size() == 1))) {
			MenuInstance menu = (MenuInstance) menus.iterator().next();
			itemCount = menu.getMenuItems().size();
			if (itemCount == 1) {
				// if only one option, directly trigger the option.
				Map item = (Map) menu.getMenuItems().get(0);

				getWebClientSession()
						.queueEvent(new WebClientEvent("click", getId(), item.get(PROPERTY_ID), "", getWebClientSession()));
				setNeedsRender(false);
				return 1;
			}
		}
		// if showSingle = true and one and only one menu exists, still show the menu.
		if (showSingle && (menus.size() == 1)) {
			MenuInstance menu = (MenuInstance) menus.iterator().next();
			itemCount = menu.getMenuItems().size();
		}

		// A single menu with no items is replaced by the library's DUMMY menu, built by
		// buildDummyMenu, which applies none of buildMenu's filtering.
		if ((menus.size() == 1) && (itemCount == 0)) {
			// There is no menu available in this context.
			menus.clear();
			// build the dummy menu.
			menuElement = WebClientRuntime.getWebClientRuntime()
					.getLibraryDescriptor(Menus.LIBRARY_MENUS, getWebClientSession()).getElement("DUMMY");
			synchronized (menuElement.getOwnerDocument()) {
				NodeList thisMenu = menuElement.getChildNodes();
				if (thisMenu.getLength() == 3) {
					showSingle = true;
					menuElement.setAttribute("showsingle", showSingle + "");
				}
				// Keeps the placement chosen by the branch above and falls back to southwest only
				// when none was set, for example for quicksearch.
				if (openAt == null) {
					openAt = "southwest";
				}

				this.menuType = Menus.MENUTYPE_UNKNOWN;
				buildDummyMenu(menuElement, false, "");
			}
		}

		// triggered may have been set inside getMenus when an option matched triggerItemId; in
		// that case the queued click replaces drawing.
		if (!triggered) {
			setNeedsRender(true);
		}
		return 1;
	}

	/**
	 * Builds only when the list is empty; options take precedence, and the library element is used
	 * only when options is null.
	 */
	public ArrayList getMenus() {
		if (menus.size() == 0) {
			if ((options == null) && (menuElement != null)) {
				buildMenu(menuElement, false, "");
			} else if (options != null) {
				buildMenu(options);
			}
		}
		return menus;
	}

	/**
	 * Collects the options that follow the entry whose KEY equals the control's key property, up
	 * to the next entry with SUBPOSITION "0". For SEARCH(0), X(1), Y(2), Z(0) with key SEARCH, the
	 * result holds X under "1" and Y under "2". The TreeMap orders keys as strings, so "10" sorts
	 * before "2".
	 */
	public Map getMenubarOptions() {
		WebClientSession session = getWebClientSession();
		Map options = session.getCurrentApp().getAppSearchOptions();
		ControlInstance ctrl = parentComponent.getControl();
		// When the parent component has no control, the control targeted by the current event is
		// used instead.
		if (ctrl == null) {
			ctrl = session.getCurrentApp().getCurrentPage()
					.getControlInstance(session.getCurrentEvent().getTargetId());
		}
		String defaultOption = ctrl.getProperty("default-option");
		String eventValue = session.getOriginalEvent().getValueString();  // This is the value that is set from the menubar.
		// A non-empty default-option is clicked automatically unless the original event's value
		// was showMenubarMenu; buildMenu(Map) compares it with each option's key.
		if (!defaultOption.equals("")) {
			if (!eventValue.equalsIgnoreCase("showMenubarMenu")) {
				triggerItemId = defaultOption;
			}
		}
		String key = ctrl.getProperty("key");
		boolean inHeader = false;
		Integer mapKey;
		Map item;
		TreeMap<String, Map> newMap = new TreeMap<String, Map>();
		Iterator it = options.keySet().iterator();
		while (it.hasNext()) {
			// The try sits inside the loop, so an entry with a non-Integer key or missing fields
			// is printed and skipped and the loop goes on.
			try {
				mapKey = (Integer) it.next();
				item = (Map) options.get(mapKey);
				// A SUBPOSITION of "0" closes the collected block before the KEY test, so the
				// matching entry itself is never collected.
				if (item.get("SUBPOSITION").toString().equalsIgnoreCase("0")) {
					inHeader = false;
				}
				if (inHeader) {
					newMap.put((String) item.get("SUBPOSITION"), item);
				}
				if (item.get("KEY").toString().equalsIgnoreCase(key)) {
					inHeader = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return newMap;
	}

	public Map getQueryOptions() {
		WebClientSession wcs = getWebClientSession();
		// Insertion order is the display order: all records, optional all bookmarks, a separator,
		// non-public queries, a separator, then public queries.
		Map<String, Map> options = new LinkedHashMap();
		Map appQueryOptions = wcs.getCurrentApp().getAppQueryOptions();

		String allBookmarks = wcs.getMaxMessage("jspmessages", "ALL_BOOKMARKS").getMessage();
		Map<String, String> item = new HashMap();

		item.put("KEY", "useAllRecsQuery");
		item.put("TEXT", wcs.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage());
		item.put("ELEMENTTYPE", "OPTION");
		options.put("item_QUERY_ALL", item);

		// The bookmarks entry is left out when its message text is DONOTDISPLAY or when the app
		// has no bookmark option.
		if ((!allBookmarks.equalsIgnoreCase("DONOTDISPLAY")) && (wcs.getCurrentApp().hasBookmarkMenuOption())) {
			item = new HashMap();
			item.put("KEY", "useAllBookmarksQuery");
			item.put("TEXT", allBookmarks);
			item.put("ELEMENTTYPE", "OPTION");
			options.put("item_QUERY_ALL_BOOKMARKS", item);
		}

		if (!appQueryOptions.isEmpty()) {
			item = new HashMap();
			// An empty TEXT marks a separator; buildMenu(Map) drops it and gives the next item the
			// mid css class.
			item.put("TEXT", "");
			options.put("item_COMMONQUERIES_SEPARATOR", item);
			// The try wraps the whole loop, so a query map that is not a Hashtable or lacks
			// ISPUBLIC ends this pass, keeping the entries already added.
			try {
				Iterator it = appQueryOptions.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					item = (Hashtable) appQueryOptions.get(key);
					String isPublic = item.get("ISPUBLIC");
					if (!isPublic.equalsIgnoreCase("true")) {
						options.put(key.toString(), item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The second pass repeats the walk and keeps only queries whose ISPUBLIC is "true".
			item = new HashMap();
			item.put("TEXT", "");
			options.put("item_COMMONQUERIES_SEPARATOR2", item);
			try {
				Iterator it = appQueryOptions.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					item = (Hashtable) appQueryOptions.get(key);
					String isPublic = item.get("ISPUBLIC");
					if (isPublic.equalsIgnoreCase("true")) {
						options.put(key.toString(), item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return options;
	}

	/**
	 * Builds one MenuInstance from a library element and returns its id. It recurses for the first
	 * nested menu element of each item, so sub menus are appended after their parent in menus.
	 */
	public String buildMenu(Element libraryMenu, boolean isSub, String parentId) {
		synchronized (libraryMenu.getOwnerDocument()) {
			Map<String, String> item = null;
			String menuPrefix = "menu";
			boolean hasBorder = false;
			String menuId = libraryMenu.getAttribute("id");
			// Read from the element attribute, which showmenu may have written; sub menus
			// (non-empty parentId) always show single items.
			showSingle = libraryMenu.getAttribute("showsingle").equalsIgnoreCase("true") ? true : false;
			if (!WebClientRuntime.isNull(parentId)) {
				showSingle = true;
			}
			MenuInstance menu = new MenuInstance(menuPrefix + menuId, isSub, parentId, parentComponent.getControl(), openAt,
					(menuPrefix + menuId), showSingle);
			NodeList items = libraryMenu.getChildNodes();
			menus.add(menu);
			String itemEvent;
			boolean isLookup = false;
			String lookupName = null;
			Map<String, String> applinkItem = null;
			MenuInstance appLinkMenu = null;
			int validApplinks = 0;
			boolean addItem = true;
			String itemId = null;

			String parentDataSrc = parentComponent.getControl().getProperty("datasrc");


			// Only menuitem elements are used; text nodes and other elements between them are
			// skipped.
			for (int i = 0; i < items.getLength(); i++) {
				if (items.item(i) instanceof Element) {
					// Reset for each item, because the lookup and add decisions at the end of the
					// loop depend on them.
					isLookup = false;
					lookupName = null;
					addItem = true;
					Element itemElement = (Element) items.item(i);
					if (itemElement.getNodeName().equalsIgnoreCase("menuitem")) {
						item = new HashMap();
						itemId = itemElement.getAttribute("id");
						String itemHideWhen = itemElement.getAttribute("hidewhen");
						// Items hidden by their hidewhen condition add nothing at all.
						if (hideItem(itemHideWhen)) {
							continue;
						}

						LabelCache syscache = LabelCacheMgr.getSystemLabelCache(getWebClientSession());
						// The label from the system label cache wins, and the element's label
						// attribute is the fallback.
						String caption = syscache.getString(itemId, Menus.PROPERTY_LABEL);
						if (WebClientRuntime.isNull(caption)) {
							caption = itemElement.getAttribute("label");
						}

						// A "-" caption adds no item; it only marks the next real item with the
						// mid css class. The check runs first, so the flag is used once and then
						// cleared.
						if (hasBorder) {
							item.put("cssclass", "mid");
							hasBorder = false;
						}
						if (caption.equals("-")) {
							hasBorder = true;
							continue;
						}

						item.put(PROPERTY_DISABLED, "false");
						item.put(Menus.PROPERTY_COMPONENT, parentComponent.getIdWithoutRow());
						item.put(Menus.PROPERTY_CONTROL, parentComponent.getControl().getId());
						item.put(Menus.PROPERTY_MENUTYPE, menuType + "");
						item.put(Menus.PROPERTY_ID, itemId);
						item.put(Menus.PROPERTY_TEXT, caption);
						itemEvent = itemElement.getAttribute("event");
						item.put(Menus.PROPERTY_MXEVENT, itemEvent);
						item.put(Menus.PROPERTY_IMAGE, itemElement.getAttribute("image"));
						item.put(Menus.PROPERTY_EVENTVALUE, itemElement.getAttribute("value"));
						item.put(Menus.PROPERTY_LINK, itemElement.getAttribute("link"));
						item.put(Menus.PROPERTY_TARGET, itemElement.getAttribute("target")); // this is the id to the
																							// parent of the control in
																							// which menu is selected
						item.put(PROPERTY_MENUPARENT, menu.getId());
						// Bound parents pass their current value, input mode and data binding
						// along in each item.
						if (this.parentComponent instanceof BoundComponentInstance) {
							item.put(PROPERTY_CONTROLVALUE, ((BoundComponentInstance) this.parentComponent).getString());
							item.put(PROPERTY_INPUTMODE, this.parentComponent.getProperty("inputmode"));
							item.put("datasrc", parentDataSrc);
							item.put("dataattribute",
									this.parentComponent.getProperty("dataattribute"));
						}

						// Enable or disable the sub menu items depending on the disable fields...
						if (parentComponent instanceof BoundComponentInstance) {
							boolean disablenull = false;
							boolean disablequery = false;
							boolean disablereadonly = false;
							boolean disabled = false;

							disablenull = itemElement.getAttribute("disablenull").trim().equalsIgnoreCase("true") ? true
									: false;
							disablequery = itemElement.getAttribute("disablequery").trim().equalsIgnoreCase("true")
									? true
									: false;
							disablereadonly = itemElement.getAttribute("disablreadonly").trim().equalsIgnoreCase("true")
									? true
									: false;
							BoundComponentInstance boundParent = (BoundComponentInstance) parentComponent;
							if (disablenull && WebClientRuntime.isNull(boundParent.getString())) {
								disabled = true;
							}
							if ((!disabled) && (disablequery)) {
								if (parentComponent.getControl().getProperty("inputmode").toLowerCase()
										.indexOf("query") > -1) {
									disabled = true;
								}
							}
							if ((!disabled) && (disablereadonly)) {
								if (parentComponent.getControl().getProperty("inputmode").toLowerCase()
										.indexOf("readonly") > -1) {
									disabled = true;
								}
							}
							item.put(PROPERTY_DISABLED, disabled + "");
							// A {0} caption is filled with the parent's value; a disabled {0} item
							// is dropped entirely through addItem.
							if (caption.indexOf("{0}") > -1) {
								if (disabled) {
									addItem = false;
								} else {
									item.put(Menus.PROPERTY_TEXT, caption.replace("{0}", boundParent.getString()));
								}
							}
						}

						// The parent's applink property is a comma-separated list of apps. Each
						// app in the user's app set (compared upper-cased), and each of its cloned
						// apps in that set, counts as a valid link.
						if (itemEvent.equalsIgnoreCase(Menus.PROPERTY_APPLINK)) {
							String links = parentComponent.getApplink();
							if (!WebClientRuntime.isNull(links)) {
								String applink[] = links.split(",");
								if (applink.length > 0) {
									Set userApps = getWebClientSession().getUserApps();
									applinkItem = null;
									appLinkMenu = null;
									validApplinks = 0;
									String appLink = null;
									boolean added = false;
									for (int j = 0; j < applink.length; j++) {
										if ((userApps != null) && (userApps.contains(applink[j].toUpperCase()))) {
											appLink = applink[j];
											if (!added) {
												// The sub menu menuapplinkmenu is created once, on
												// the first valid link, and is shared by later
												// links.
												appLinkMenu = new MenuInstance(menuPrefix + "applinkmenu", true,
														menu.getId(), parentComponent.getControl(), openAt,
														(menuPrefix + "applinkmenu"), true);
												added = true;
											}
											// With validApplinks at 0 the call only prepares an
											// entry; at 1 it adds the previous entry and then the
											// new one. The sub menu therefore fills only when two
											// or more links are valid.
											applinkItem = addApplinkMenuItem(item, itemId, applinkItem, appLinkMenu,
													validApplinks, appLink);
											validApplinks += 1;
										}
										Set<String> clonedApps = getWebClientSession().getClonedApps(applink[j]);
										if (clonedApps != null) {
											Iterator<String> its = clonedApps.iterator();
											while (its.hasNext()) {
												appLink = its.next();
												if ((userApps != null) && userApps.contains(appLink.toUpperCase())) {
													if (!added) {
														appLinkMenu = new MenuInstance(menuPrefix + "applinkmenu", true,
																menu.getId(), parentComponent.getControl(), openAt,
																(menuPrefix + "applinkmenu"), true);
														added = true;
													}
													applinkItem = addApplinkMenuItem(item, itemId, applinkItem, appLinkMenu,
															validApplinks, appLink);
													validApplinks += 1;
												}
											}
										}
									}
									// Zero valid links adds nothing. One link is merged into this
									// item: its caption gains the app description and its value
									// becomes the app name. Two or more make this item point to
									// the appended sub menu.
									if (validApplinks > 0) { // add the menu item to the main menu.

										showSingle = true;

										if (validApplinks > 1) {
											item.put(Menus.PROPERTY_SUBMENU, menuPrefix + "applinkmenu");
											menus.add(appLinkMenu);
										} else {
											item.put(Menus.PROPERTY_TEXT,
													caption + " " + applinkItem.get(Menus.PROPERTY_TEXT));
											item.put(Menus.PROPERTY_EVENTVALUE,
													applinkItem.get(Menus.PROPERTY_EVENTVALUE));
											item.put(Menus.PROPERTY_EVENT, itemEvent);
										}
										// This is the only place applink items are added; the
										// final add below excludes applink events so they are not
										// added twice.
										menu.addMenuItem(item);
									}
								}
							}
						} else if (itemEvent.equalsIgnoreCase(Menus.PROPERTY_LOADLINK)) {

							// A loadlink item needs a link attribute that parses as a URL;
							// otherwise the item is skipped. The URL string doubles as the lookup
							// name, so the item passes the final check.
							isLookup = true;
							try {
								lookupName = new URL(itemElement.getAttribute("link")).toString();
							} catch (MalformedURLException e2) {
								e2.printStackTrace();
								continue;
							} // assuming the link is a lookup

						} else {
							// Other events take the parent's lookup name; only selectvalue items
							// need one in order to be shown.
							lookupName = parentComponent.getLookupName();
							if (itemEvent.equalsIgnoreCase(Menus.PROPERTY_SELECTVALUE)) {
								isLookup = true;
							}
						}

						// if item has child, then check to see if they are menus
						if (itemElement.hasChildNodes()) {
							NodeList childElements = itemElement.getChildNodes();
							boolean found = false;
							Element childMenuElement = null;

							// Only the first child menu element becomes a sub menu; the recursion
							// appends it to menus and overwrites showSingle.
							for (int childmenus = 0; childmenus < childElements.getLength(); childmenus++) {
								if (childElements.item(childmenus) instanceof Element) {
									childMenuElement = (Element) childElements.item(childmenus);
									if ((!found) && childMenuElement.getNodeName().equalsIgnoreCase("menu")) {
										found = true;
										String subId = buildMenu(childMenuElement, true, menu.getId());
										item.put(Menus.PROPERTY_SUBMENU, subId);
									}
								}
							}
						}

						// An item is added unless a disabled {0} caption dropped it, a lookup item
						// has no lookup name, or it is an applink item handled above.
						if (addItem && ((!isLookup) || (!WebClientRuntime.isNull(lookupName)))
								&& (!itemEvent.equalsIgnoreCase(Menus.PROPERTY_APPLINK))) {
							menu.addMenuItem(item);
						}
					}
				}
			}
			return menu.getId();
		}
	}

	/**
	 * Same item construction as buildMenu(Element), but with no hidewhen, disable, applink, lookup
	 * or nested-menu handling; every menuitem except "-" is added and enabled.
	 */
	public String buildDummyMenu(Element libraryMenu, boolean isSub, String parentId) {
		synchronized (libraryMenu.getOwnerDocument()) {
			Map<String, String> item = null;
			String menuPrefix = "menu";
			boolean hasBorder = false;
			String menuId = libraryMenu.getAttribute("id");
			showSingle = libraryMenu.getAttribute("showsingle").equalsIgnoreCase("true") ? true : false;
			if (!WebClientRuntime.isNull(parentId)) {
				showSingle = true;
			}

			MenuInstance menu = new MenuInstance(menuPrefix + menuId, isSub, parentId, parentComponent.getControl(), openAt,
					(menuPrefix + menuId), showSingle);
			NodeList items = libraryMenu.getChildNodes();
			menus.add(menu);
			String itemEvent;

			String parentDataSrc = parentComponent.getControl().getProperty("datasrc");

			for (int i = 0; i < items.getLength(); i++) {
				if (items.item(i) instanceof Element) {
					Element itemElement = (Element) items.item(i);
					if (itemElement.getNodeName().equalsIgnoreCase("menuitem")) {
						item = new HashMap();
						String itemId = itemElement.getAttribute("id");
						LabelCache syscache = LabelCacheMgr.getSystemLabelCache(getWebClientSession());
						String caption = syscache.getString(itemId, Menus.PROPERTY_LABEL);
						if (WebClientRuntime.isNull(caption)) {
							caption = itemElement.getAttribute("label");
						}

						if (hasBorder) {
							item.put("cssclass", "mid");
							hasBorder = false;
						}
						if (caption.equals("-")) {
							hasBorder = true;
							continue;
						}

						item.put(PROPERTY_DISABLED, "false");
						item.put(Menus.PROPERTY_COMPONENT, parentComponent.getIdWithoutRow());
						item.put(Menus.PROPERTY_CONTROL, parentComponent.getControl().getId());
						item.put(Menus.PROPERTY_MENUTYPE, menuType + "");
						item.put(Menus.PROPERTY_ID, itemId);
						item.put(Menus.PROPERTY_TEXT, caption);
						itemEvent = itemElement.getAttribute("event");
						item.put(Menus.PROPERTY_MXEVENT, itemEvent);
						item.put(Menus.PROPERTY_IMAGE, itemElement.getAttribute("image"));
						item.put(Menus.PROPERTY_EVENTVALUE, itemElement.getAttribute("value"));
						item.put(Menus.PROPERTY_LINK, itemElement.getAttribute("link"));
						item.put(Menus.PROPERTY_TARGET, itemElement.getAttribute("target")); // this is the id to the
																							// parent of the control in
																							// which menu is selected
						item.put(Menus.PROPERTY_MENUPARENT, menu.getId());
						if (parentComponent instanceof BoundComponentInstance) {
							item.put(Menus.PROPERTY_CONTROLVALUE, ((BoundComponentInstance) parentComponent).getString());
							item.put(PROPERTY_INPUTMODE, parentComponent.getProperty("inputmode"));
							item.put("datasrc", parentDataSrc);
							item.put("dataattribute", parentComponent.getProperty("dataattribute"));

							BoundComponentInstance boundParent = (BoundComponentInstance) parentComponent;
							item.put(PROPERTY_DISABLED, "false");
							if (caption.indexOf("{0}") > -1) {
								item.put(Menus.PROPERTY_TEXT, caption.replace("{0}", boundParent.getString()));
							}
						}

						menu.addMenuItem(item);
					}
				}
			}
			return menu.getId();
		}
	}

	/**
	 * Prepares one app entry for the applink sub menu and returns it, so the caller can pass it
	 * back in as the previous entry. It also blanks the main item's event. An entry made while
	 * validApplinks is 0 is added only by the next call.
	 */
	private Map<String, String> addApplinkMenuItem(Map<String, String> item, String itemId, Map<String, String> applinkItem,
			MenuInstance appLinkMenu, int validApplinks, String appLink) {
		if (validApplinks == 1) {
			appLinkMenu.addMenuItem(applinkItem);
		}
		applinkItem = new HashMap();
		applinkItem.put(Menus.PROPERTY_TEXT, getWebClientSession().getAppDesc(appLink));
		applinkItem.put(Menus.PROPERTY_EVENTVALUE, appLink);
		applinkItem.put(Menus.PROPERTY_MXEVENT, Menus.PROPERTY_APPLINK);
		applinkItem.put(Menus.PROPERTY_COMPONENT, parentComponent.getIdWithoutRow());
		applinkItem.put(Menus.PROPERTY_ID, itemId + "_" + appLink);
		applinkItem.put(Menus.PROPERTY_MENUPARENT, appLinkMenu.getId());
		item.put(Menus.PROPERTY_EVENT, "");
		if (validApplinks > 0) {
			appLinkMenu.addMenuItem(applinkItem);
		}
		return applinkItem;
	}

	/**
	 * Turns a flat option map into menu0 plus sub menus numbered in order of appearance. A module
	 * option opens a sub menu under menu0, and a header opens a nested menu. Later options go to
	 * the open header when their subposition is not "0", otherwise to the open sub menu or to
	 * menu0.
	 */
	public void buildMenu(Map<String, Map> options) {
		if ((options == null) || (options.size() == 0)) {
			return;
		}
		WebClientSession wcs = getWebClientSession();
		boolean hasBorder = false;
		MenuInstance currentSubMenu = null;
		MenuInstance currentHeader = null;
		Iterator it = options.values().iterator();
		int menuId = 0;
		String menuPrefix = "menu";
		// The top menu always shows single items; its id is menu0 because menuId starts at 0.
		MenuInstance menu = new MenuInstance(menuPrefix + menuId, false, "", parentComponent.getControl(), openAt,
				(menuPrefix + menuId), true);
		menus.add(menu);
		Map<String, String> item;
		String text;
		String itemId = null;
		String type;
		String subpos;
		String key;
		String readonly;
		String parentId;
		String compInputMode;
		boolean disableReadOnly;
		boolean REQ;
		boolean RO;
		ComponentInstance linkedComp;
		try {
			boolean trigger = false;
			while (it.hasNext() && !trigger) {
				// Keys are lowercased first, so an option's KEY or CLAUSENAME is read below as key
				// or clausename.
				item = createMenuItemProperties((Map<String, String>) it.next());
				if (hasBorder) {
					item.put(PROPERTY_CSSCLASS, "mid");
					hasBorder = false;
				}
				// An option with an empty text becomes a border on the next option, as
				// getQueryOptions's separators do; an option with no text key is not a separator.
				if ((item.get(PROPERTY_TEXT) != null) && (item.get(PROPERTY_TEXT).equals(""))) {
					hasBorder = true;
					continue;
				}

				// The parent's inputmode, the linked component's inputmode or its isRequired makes
				// the control required.
				compInputMode = parentComponent.getProperty(PROPERTY_INPUTMODE).trim();
				linkedComp = parentComponent.getLinkedComponentInstance();

				REQ = compInputMode.toLowerCase().indexOf("required") > -1;
				if (linkedComp != null) {
					REQ = (linkedComp.getProperty(PROPERTY_INPUTMODE).trim().indexOf("required") > -1) || REQ;
					if (linkedComp instanceof BoundComponentInstance) {
						REQ = (((BoundComponentInstance) linkedComp).isRequired()) || REQ;
					}
				}
				text = item.get(PROPERTY_TEXT);
				key = item.get(PROPERTY_KEY);

				// If the control is required then don't allow the empty option...
				if ((REQ) && (text.equals(Combobox.EMPTY_STRING)) && (key.equals(Combobox.BLANK_KEY))) {
					continue;
				}

				// readonly is "true" only when inputmode equals "readonly" (ignoring case) and the
				// parent's disablereadonly property is true.
				readonly = "false";
				disableReadOnly = parentComponent.getProperty("disablereadonly").trim()
						.equalsIgnoreCase("true") ? true : false;
				RO = compInputMode.equalsIgnoreCase("readonly");
				if (RO && disableReadOnly) {
					readonly = "true";
				}

				item.put(Menus.PROPERTY_CONTROL, parentComponent.getControl().getId());
				item.put(Menus.PROPERTY_COMPONENT, parentComponent.getIdWithoutRow());
				item.put(Menus.PROPERTY_MENUTYPE, "" + menuType);
				item.put(PROPERTY_DISABLED, "false");
				item.put(PROPERTY_READONLY, readonly);

				// Without an elementtype, options holding a clausename are queries and all others
				// are apps.
				type = item.get(PROPERTY_ELEMENTTYPE);
				if (type == null) {
					type = item.containsKey(Menus.PROPERTY_CLAUSENAME) ? "query" : "app";
				}

				// rename the key to the event and the clause name to the text
				changePropertyName(item, PROPERTY_KEY, PROPERTY_MXEVENT);
				changePropertyName(item, PROPERTY_CLAUSENAME, PROPERTY_TEXT);

				text = item.get(PROPERTY_TEXT);
				// without a key, derive one from the text with single quotes replaced by underscores
				if (WebClientRuntime.isNull(key) && !WebClientRuntime.isNull(text)) {
					// For example a text of "Dept's list" yields the key "Dept_s list".
					key = text.replaceAll("'", "_");
				}

				// For example key useAllRecsQuery with elementtype OPTION gives
				// "useAllRecsQuery_OPTION", which is later prefixed with its menu id, as in
				// "menu0_useAllRecsQuery_OPTION".
				itemId = key + "_" + type;
				subpos = item.get("subposition");

				// These id properties overwrite the control and component values put a few lines
				// above.
				item.put(Menus.PROPERTY_CONTROL, parentComponent.getControl().getProperty("id"));
				item.put(Menus.PROPERTY_COMPONENT, parentComponent.getProperty("id"));
				item.put(PROPERTY_MENUTYPE, type);

				if (trigger) {
					parentComponent.handleEvent(new WebClientEvent(item.get(Menus.PROPERTY_MXEVENT),
							parentComponent.getIdWithoutRow(), null, "-1", wcs));
				}

				// check if there is a current header
				if ((currentHeader != null) && (!subpos.equals("0"))) {
					parentId = currentHeader.getId();
				} else if (currentSubMenu != null) {
					parentId = currentSubMenu.getId();
				} else {
					parentId = menu.getId();
				}

				item.put(PROPERTY_MENUPARENT, parentId);

				// Options that isToBeDisplayedOnCurrentTab rejects for their tabdisplay value are
				// skipped, and no menu id is used up.
				if (!isToBeDisplayedOnCurrentTab(item.get("tabdisplay"))) {
					continue;
				}

				// A module takes the next menu number. Its item in menu0 points to the new sub
				// menu, which becomes the open sub menu and closes any open header.
				if (type.equalsIgnoreCase(PROPERTY_MODULE)) {
					menuId += 1;
					item.put(Menus.PROPERTY_SUBMENU, menuPrefix + menuId);
					item.put(Menus.PROPERTY_MENUPARENT, menu.getId());
					itemId = menu.getId() + "_" + itemId;
					item.put(Menus.PROPERTY_ID, itemId);

					menu.addMenuItem(item);

					currentSubMenu = new MenuInstance(menuPrefix + menuId, true, menu.getId(), parentComponent.getControl(),
							openAt, (menuPrefix + menuId), true);
					menus.add(currentSubMenu);
					currentHeader = null;

				} else if (type.equalsIgnoreCase("header")) {
					// add the header to the menu list and set it as current header
					menuId += 1;
					item.put(Menus.PROPERTY_SUBMENU, menuPrefix + menuId);

					if (currentSubMenu == null) {
						item.put(Menus.PROPERTY_MENUPARENT, menu.getId());
						itemId = menu.getId() + "_" + itemId;
						item.put(Menus.PROPERTY_ID, itemId);
						menu.addMenuItem(item);
						currentHeader = new MenuInstance(menuPrefix + menuId, true, menu.getId(),
								parentComponent.getControl(), openAt, (menuPrefix + menuId), true);
					} else {
						item.put(Menus.PROPERTY_MENUPARENT, currentSubMenu.getId());
						itemId = currentSubMenu.getId() + "_" + itemId;
						item.put(Menus.PROPERTY_ID, itemId);
						currentSubMenu.addMenuItem(item);
						currentHeader = new MenuInstance(menuPrefix + menuId, true, currentSubMenu.getId(),
								parentComponent.getControl(), openAt, (menuPrefix + menuId), true);
					}
					menus.add(currentHeader);
				} else {
					// App items lose their image. Report items use reportevent aimed at the
					// current app; apps switch through changeapp with the app key as value;
					// queries use usequery with the clause text as value.
					if (type.equalsIgnoreCase("app") && item.containsKey(PROPERTY_IMAGE)) {
						item.remove(PROPERTY_IMAGE);
					}
					if (item.containsKey("reportevent")) {
						item.put(Menus.PROPERTY_MXEVENT, item.get("reportevent"));
						item.put(Menus.PROPERTY_TARGET, wcs.getCurrentAppId());
					} else if (type.equalsIgnoreCase("app")) {
						item.put(Menus.PROPERTY_EVENTVALUE, item.get(Menus.PROPERTY_MXEVENT));
						item.put(Menus.PROPERTY_MXEVENT, "changeapp");
					} else if (type.equalsIgnoreCase(PROPERTY_QUERY)) {
						item.put(Menus.PROPERTY_MXEVENT, "usequery");
						item.put(Menus.PROPERTY_TARGET, wcs.getCurrentAppId());
						item.put(Menus.PROPERTY_EVENTVALUE, text);
					}

					// The item id is prefixed with the id of the menu it joins, as in
					// "menu2_X_app".
					if ((currentHeader != null) && (!subpos.equals("0"))) {
						itemId = currentHeader.getId() + "_" + itemId;
						item.put(Menus.PROPERTY_ID, itemId);
						currentHeader.addMenuItem(item);
					} else if (currentSubMenu != null) {
						itemId = currentSubMenu.getId() + "_" + itemId;
						item.put(Menus.PROPERTY_ID, itemId);
						currentSubMenu.addMenuItem(item);
					} else {
						itemId = menu.getId() + "_" + itemId;
						item.put(Menus.PROPERTY_ID, itemId);
						menu.addMenuItem(item);
					}
				}

				// A match queues a click with the full prefixed item id and suppresses drawing;
				// building goes on, so the menu list is still complete.
				if (key.equals(triggerItemId)) {
					triggered = true;
					setNeedsRender(false);
					wcs.queueEvent(new WebClientEvent("click", getId(), itemId, wcs));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies an option with lowercased keys, for example KEY becomes key; the values must be
	 * Strings for the cast.
	 */
	public Map<String, String> createMenuItemProperties(Map oldMap) {
		Map<String, String> props = new HashMap(oldMap.size());
		Iterator keysIt = oldMap.keySet().iterator();
		String key;
		String value;
		while (keysIt.hasNext()) {
			key = (String) keysIt.next();
			value = (String) oldMap.get(key);
			props.put(key.toString().toLowerCase(), value);
		}

		return props;
	}

	/**
	 * Renames a key in place; when the old key is missing, nothing is added.
	 */
	public Map changePropertyName(Map<String, String> props, String oldName, String newName) {
		String obj = props.get(oldName);
		props.remove(oldName);
		if (obj != null) {
			props.put(newName, obj);
		}
		return props;
	}

	/**
	 * Returns a menu item from a menu given its id
	 * 
	 * @param id the id of the menu item
	 * @return a Map representing the menu item
	 */

	public Map getMenuItem(String id) {
		Iterator it = menus.iterator();
		Map menuItem;
		MenuInstance menu;
		ArrayList itemList;
		Iterator items;
		boolean found = false;
		menuItem = null;
		// Linear search over menus in list order, stopping at the first item whose id matches.
		while (it.hasNext() && (found == false)) {
			menu = (MenuInstance) it.next();
			itemList = menu.getMenuItems();
			items = itemList.iterator();
			while (items.hasNext() && (found == false)) {
				menuItem = (Map) items.next();
				if (menuItem.get(PROPERTY_ID).equals(id)) {
					found = true;
				}
			}
		}
		// The found flag matters because menuItem still holds the last item examined when nothing
		// matched.
		return found ? menuItem : null;
	}

	/**
	 * Handles a click on a menu item: opens its link or dispatches its event.
	 */
	public int click() {
		WebClientSession wcs = getWebClientSession();
		WebClientEvent event = wcs.getCurrentEvent();
		String valueString = event.getValueString();

		// The event value is an item id, as queued by showmenu or buildMenu(Map), or as sent by
		// the rendered menu.
		Map menuItem = getMenuItem(valueString);
		if (menuItem != null) {
			String eventType = (String) menuItem.get(Menus.PROPERTY_MXEVENT);
			String eventValue = (String) menuItem.get(Menus.PROPERTY_EVENTVALUE);
			String eventTarget = (String) menuItem.get(Menus.PROPERTY_TARGET);

			// A menu is being selected. According to the menutype there can be
			// different events.

			if (WebClientRuntime.isNull(eventTarget)) {
				String componentId = (String) menuItem.get(PROPERTY_COMPONENT);

				eventTarget = componentId;
			}

			String eventLink = (String) menuItem.get(PROPERTY_LINK);

			// The menu type overrides the item's routing: combobox items set the parent's value,
			// actions and menubar items go to the page, and reports use reportevent aimed at the
			// current app.
			if (menuType == MENUTYPE_COMBOBOX) {
				eventTarget = parentComponent.getIdWithoutRow();
				eventType = "setvalue";
			}

			if ((menuType == MENUTYPE_ACTIONS) || (menuType == MENUTYPE_MENUBAR)) {
				eventTarget = getPage().getId();
			}

			if (menuType == MENUTYPE_REPORTS) {
				eventType = (String) menuItem.get("reportevent");
				eventTarget = wcs.getCurrentAppId();
			}

			// The help link is built with the user's language, which updateValues replaces with en
			// when no matching help archive is found.
			if (eventType.equalsIgnoreCase("SEARCHTIPS")) {
				// Open the search tips help page as a link.
				String[] values = { wcs.getUserLanguageCode() };
				values = updateValues(values);
				String helpUrl = wcs.getSettingsProperty("viewsearchtiplink", values);
				eventLink = helpUrl;
			}

			// An item's url property takes precedence over both link and the search tips link.
			String url = (String) menuItem.get("url");
			if (!WebClientRuntime.isNull(url)) {
				eventLink = url;
			}

			// Designer canvas items are forwarded to the canvas of the outer session, and only
			// when a distinct outer session exists; the app is then marked with refreshouterapp.
			if (eventTarget.equals("{designercanvas}")) {
				WebClientSession outerContext = wcs.getOriginalSession();
				if ((outerContext == null) || (outerContext == wcs)) {
					return 1;
				}
				String canvasId = (String) outerContext.getCurrentApp().get("canvasid");

				WebClientEvent dce = new WebClientEvent(eventType, canvasId, eventValue, outerContext, parentComponent);
				outerContext.handleEvent(dce);
				getPage().getAppInstance().put("refreshouterapp", "true");
			} else {
				// A link opens as a URL; otherwise the event is dispatched and its result
				// returned.
				if (!WebClientRuntime.isNull(eventLink)) {
					getPage().getAppInstance().openURL(eventLink, true);
				} else {
					WebClientEvent wce = new WebClientEvent(eventType, eventTarget, eventValue, wcs, parentComponent);
					return wcs.handleEvent(wce);
				}
			}
		}
		return 1;
	}

	public boolean getShowSingle() {
		return showSingle;
	}

	@Override
	public void setNeedsRender(boolean needsRender) {
		ControlInstance parent = (ControlInstance) getParentInstance();
		// A request to render is dropped when the parent already needs rendering; clearing the
		// flag always goes through.
		if (!needsRender || (parent == null) || !parent.needsRender()) {
			super.setNeedsRender(needsRender);
		}
	}

	// Hides the item when the control is included and its hidewhen condition holds.
	private boolean hideItem(String hideWhen) {
		// hidewhen is checked only for included controls; others always show the item.
		if (parentComponent.getControl().isIncluded() && hiddenByProperty(hideWhen)) {
			return true;
		}
		return false;
	}

	/**
	 * hidewhen names a public no-argument method on the control's class, and a leading "!" negates
	 * its result. For example "!isReadOnly" hides the item when isReadOnly returns false. Any
	 * failure, such as a missing method or a null result, shows the item.
	 */
	public boolean hiddenByProperty(String hideWhen) {
		try {
			if (WebClientRuntime.isNull(hideWhen)) {
				return false;
			}
			boolean not = hideWhen.indexOf("!") == 0;
			if (not) {
				hideWhen = hideWhen.substring(1);
			}
			ControlInstance control = parentComponent.getControl();

			Class controlClass = control.getClass();
			Method m = controlClass.getMethod(hideWhen, (Class[]) null);
			Object ret = m.invoke(control, (Object[]) null);
			// The result's string form is parsed, so anything other than a "true" string counts as
			// false.
			Boolean bool = Boolean.valueOf(ret.toString());
			return (not) ? !bool : bool;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Evaluates "a==b", "a!=b", "a>b" or "a<b", trying the operators in that order, or the
	 * designmode keywords. For example "5>3" gives true, and "null==" compares two empty strings
	 * and gives true.
	 */
	private boolean parseHideCondition(String hideWhen) {
		try {
			int check = -1;
			String first;
			String second;
			int sep = -1;
			int sepLength = 0; // 1 or 2

			if (WebClientRuntime.isNull(hideWhen)) {
				return false;
			}
			if (hideWhen.trim().equalsIgnoreCase("designmode")) {
				return getWebClientSession().getDesignmode();
			}
			if (hideWhen.trim().equalsIgnoreCase("!designmode")) {
				return !getWebClientSession().getDesignmode();
			}

			sep = hideWhen.indexOf("==");
			if (sep >= 0) {
				check = 0;
				sepLength = 2;
			} else {
				sep = hideWhen.indexOf("!=");
				if (sep >= 0) {
					check = 1;
					sepLength = 2;
				} else {
					sep = hideWhen.indexOf(">");
					if (sep >= 0) {
						check = 2;
						sepLength = 1;
					} else {
						sep = hideWhen.indexOf("<");
						if (sep >= 0) {
							check = 3;
							sepLength = 1;
						}
					}
				}
			}
			if (check == -1) {
				return false;
			}

			// Operands are not trimmed, so "a == b" compares "a " with " b".
			first = hideWhen.substring(0, sep);
			if (first.equalsIgnoreCase("null")) {
				first = "";
			}
			second = hideWhen.substring(sep + sepLength);
			if (second.equalsIgnoreCase("null")) {
				second = "";
			}

			switch (check) {
			case 0: // ==
				if (first.equalsIgnoreCase(second)) {
					return true;
				}
				break;
			case 1: // !=
				if (!first.equalsIgnoreCase(second)) {
					return true;
				}
				break;
			case 2: // >
				// Non-numeric operands throw NumberFormatException, and the catch turns that into
				// false.
				if (Integer.parseInt(first) > Integer.parseInt(second)) {
					return true;
				}
				break;
			case 3: // <
				if (Integer.parseInt(first) < Integer.parseInt(second)) {
					return true;
				}
				break;
			}

			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * A language other than en is kept only when searchForFile finds a path under the working
	 * directory that contains the language code followed by the help archive name; otherwise the
	 * array is changed in place to en.
	 */
	private String[] updateValues(String[] values) {
		if (values[0].equals("en")) {
			return values;
		}

		File currDir = new File(System.getProperty("user.dir"));

		File foundFile = searchForFile(currDir);
		if (foundFile == null) {
			values[0] = "en";
		}
		return values;
	}

	/**
	 * Depth-first walk that returns the first path whose full string contains the language code
	 * plus the help archive name; it reads the user's language again on every call.
	 */
	private File searchForFile(File aFile) {
		File foundFile = null;
		WebClientSession wcs = getWebClientSession();
		String[] values = { wcs.getUserLanguageCode() };
		if (aFile.toString().indexOf(values[0] + "maximohelp.war") >= 0) {
			return aFile;
		}
		String[] children;
		if (aFile.isDirectory()) {
			children = aFile.list();
			for (int i = 0; i < children.length; i++) {
				foundFile = searchForFile(new File(aFile, children[i]));
				if (foundFile != null) {
					return foundFile;
				}
			}
			return foundFile;
		}
		return foundFile;
	}
}
