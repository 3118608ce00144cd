// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Stack;

import org.w3c.dom.Element;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.runtime.AppDescriptor;
import psdi.webclient.system.runtime.ControlDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * A running application: its descriptor, its stack of pages (the main page, then dialogs), its data
 * beans by id, its render ids and its state values.
 */
public class AppInstance extends DatasrcInstance
{
    private AppDescriptor appDescriptor;
    private final Stack<PageInstance> pageStack = new Stack<PageInstance>();
    private final HashMap<String, DataBean> dataBeans = new HashMap<String, DataBean>();
    private final Hashtable<String, Object> values = new Hashtable<String, Object>();
    private final HashMap<String, String> renderIds = new HashMap<String, String>();
    private final HashMap<String, PageInstance> designerDialogs = new HashMap<String, PageInstance>();
    private int renderCount;
    private boolean appLinkMode;
    private boolean rendered;
    private MboSetRemote queryCancelMboset;
    private DataBean queryCancelResultsBean;

    /** Builds the main page of the application's presentation. */
    public void initialize(WebClientSession wcs, AppDescriptor ad)
    {
        webClientSession = wcs;
        appDescriptor = ad;
        Element main = ad.getMainPage();
        setElement((Element) main.getParentNode());
        setProperty("id", getElement().getAttribute("id"));
        addChild(createPageInstance(wcs, main), -1);
        // The designer's canvas holds the application's own dialogs too, so that saving writes them back.
        if (wcs.getDesignmode())
            for (Object el : ad.getPageIndex().values())
                if (el != main && ((Element) el).getParentNode() == getElement())
                {
                    PageInstance dialog = createPageInstance(wcs, (Element) el);
                    pageStack.remove(dialog);
                    designerDialogs.put(dialog.getId().toUpperCase(), dialog);
                }
    }

    /** A page or dialog instance of the element, built, and pushed on the page stack. */
    public PageInstance createPageInstance(WebClientSession wcs, Element element)
    {
        ControlDescriptor cd = WebClientRuntime.getWebClientRuntime().getControlDescriptor(element.getTagName());
        PageInstance page = (PageInstance) cd.getInstance(wcs, element);
        page.setProperty("id", element.getAttribute("id"));
        pushPage(page);
        page.initialize(wcs, this, element);
        return page;
    }

    public AppDescriptor getAppDescriptor() { return appDescriptor; }

    /** The type of its registry entry (presentation); its descriptor's own name is the application's. */
    public String getType() { return getDescriptor() == null ? "" : getDescriptor().getElement().getAttribute("name"); }
    public String getApp() { return getId(); }
    public Stack<PageInstance> getPageStack() { return pageStack; }
    public PageInstance getCurrentPage() { return pageStack.isEmpty() ? null : pageStack.peek(); }
    /** The page it shows, as the page of an event raised on the application. */
    public PageInstance getPage() { return getCurrentPage(); }
    public String getCurrentPageId() { return getCurrentPage() == null ? null : getCurrentPage().getId(); }
    public PageInstance getApplicationPage() { return pageStack.isEmpty() ? null : pageStack.get(0); }
    public PageInstance getPreviousPage() { return pageStack.size() < 2 ? null : pageStack.get(pageStack.size() - 2); }

    public void pushPage(PageInstance page)
    {
        pageStack.remove(page);
        pageStack.push(page);
        page.setNeedsRender(true);
    }

    /** Takes the top dialog off; the main page stays. */
    public PageInstance popPage()
    {
        if (pageStack.size() < 2) return null;
        PageInstance page = pageStack.pop();
        getCurrentPage().setNeedsRender(true);
        return page;
    }

    /** Closes the page; a question's message box (a yes/no/cancel exception's, or one offering Yes or No) closed with an answer posts it, forgets the question and runs again the event that asked; a message box closed lets the events held behind it run. */
    public PageInstance popPage(PageInstance page)
    {
        if ("msgbox".equals(page.getId())) webClientSession.unPauseQueue();
        int answer = webClientSession.getCurrentEvent() == null ? -1 : webClientSession.getCurrentEvent().getMessageReturn();
        boolean question = get("originalMessageException") instanceof MXApplicationYesNoCancelException
            || page.getProperty("options").matches("\\d+") && (Integer.parseInt(page.getProperty("options")) & (WebClientSession.MSG_BTNYES | WebClientSession.MSG_BTNNO)) != 0;
        if ("msgbox".equals(page.getId()) && answer > 0 && question && get("originalMessageEvent") instanceof WebClientEvent)
        {
            webClientSession.setUserInput((MXException) remove("originalMessageException"), answer);
            WebClientEvent asked = (WebClientEvent) remove("originalMessageEvent");
            asked.setMessageReturn(answer);
            webClientSession.queueEvent(asked);
        }
        return popPage(page, true);
    }

    /** Takes the page off (the top one when null), cleaning it up when asked: the beans that its controls made go too, so that it opens anew. */
    public PageInstance popPage(PageInstance page, boolean cleanup)
    {
        if (page == null) page = getCurrentPage();
        if (page == null || page == getApplicationPage()) return null;
        pageStack.remove(page);
        if (cleanup)
        {
            removeDataBeans(page);
            page.cleanup();
        }
        getCurrentPage().setNeedsRender(true);
        return page;
    }

    private void removeDataBeans(ControlInstance control)
    {
        if (control instanceof DatasrcInstance && ((DatasrcInstance) control).databean == getDataBean(control.getId())) removeDataBean(control.getId());
        for (ControlInstance child : control.getChildren()) removeDataBeans(child);
    }

    public void cleanupPoppedDialog() { }
    public void clearStoredPageBeans() { }

    public void putDataBean(String id, DataBean bean) { dataBeans.put(id, bean); }
    public DataBean getDataBean(String id) { return dataBeans.get(id); }
    public DataBean getDataBean() { return getAppBean(); }
    public void removeDataBean(String id) { dataBeans.remove(id); }

    /** The application's own bean, registered under its id. */
    public DataBean getAppBean() { return dataBeans.get(getId()); }

    /** The application's list bean. */
    public ResultsBean getResultsBean()
    {
        for (DataBean b : dataBeans.values())
            if (b instanceof ResultsBean) return (ResultsBean) b;
        return null;
    }

    /** The control that handles the application's events: the application itself. */
    public ControlHandler getAppHandler() { return ControlHandler.of(this); }

    /** The control that stands for the whole application (its presentation element): the app itself. */
    public ControlInstance getAppHandlerInstance() { return this; }

    /** The designer changed the application: it is built again from its presentation when next loaded. */
    public void setReload(boolean reload) { put("reload", reload ? "true" : null); }

    /** The designer's canvas shows this application again on the next render. */
    public void setRefreshCanvas(boolean refresh) { put("refreshcanvas", refresh ? "true" : null); }

    public Object get(String key) { return values.get(key); }
    public void put(String key, Object value) { if (value == null) values.remove(key); else values.put(key, value); }
    public Object remove(String key) { return values.remove(key); }
    public boolean containsKey(String key) { return values.containsKey(key); }

    /** A new short render id. */
    public String incrementRenderId() { return "mx" + (++renderCount); }
    public void addRenderId(String renderId, String id) { renderIds.put(renderId, id); }

    /** The control id that a render id stands for, or the id itself. */
    public String getOrigId(String id)
    {
        if (id == null) return null;
        String orig = renderIds.get(id);
        return orig == null ? id : orig;
    }

    public boolean onListTab()
    {
        Object type = getApplicationPage() == null ? null : getApplicationPage().get("currentapptabtype");
        return type == null || "list".equals(type);
    }

    public boolean hasSigOptionAccess(String option)
    {
        try
        {
            return webClientSession.getMXSession().getProfile().getAppOptionAuth(getId().toUpperCase(), option.toUpperCase(), null);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean hasSaveAccess() { return hasSigOptionAccess("SAVE"); }

    private Map<String, Map<String, Object>> sigOptionFlags;

    /**
     * The checks (SIGOPTFLAG: LISTWARNING, WFACTION...) of the application's option that the event
     * runs, each named by its flag with its value; none once the event passed them.
     */
    public Map<String, Object> isSigOptionCheck(WebClientEvent event)
    {
        if (event.getPassedSigCheck() || event.getType() == null) return null;
        if (sigOptionFlags == null)
        {
            sigOptionFlags = new HashMap<String, Map<String, Object>>();
            try
            {
                MboSetRemote set = webClientSession.getMXSession().getMboSet("SIGOPTFLAG");
                set.setQbeExactMatch(true);
                set.setQbe("app", getId().toUpperCase());
                for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
                {
                    if (!sigOptionFlags.containsKey(m.getString("optionname"))) sigOptionFlags.put(m.getString("optionname"), new LinkedHashMap<String, Object>());
                    sigOptionFlags.get(m.getString("optionname")).put(m.getString("flagname"), m.getString("value"));
                }
                set.close();
            }
            catch (Exception e)
            {
                // no flags: the options run unchecked
            }
        }
        return sigOptionFlags.get(event.getType().toUpperCase());
    }

    /** The actions the user may run here: the application's options of SIGOPTION that a group grants, in name order, each shown by its description. */
    public Map<String, Map<String, String>> getAppActionMenuOptions()
    {
        Map<String, Map<String, String>> options = new LinkedHashMap<String, Map<String, String>>();
        try
        {
            MboSetRemote set = webClientSession.getMXSession().getMboSet("SIGOPTION");
            set.setQbeExactMatch(true);
            set.setQbe("app", getId().toUpperCase());
            set.setOrderBy("optionname");
            for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
            {
                String option = m.getString("optionname");
                if (!hasSigOptionAccess(option)) continue;
                Map<String, String> item = new HashMap<String, String>();
                item.put("KEY", option);
                item.put("TEXT", m.isNull("description") ? option : m.getString("description"));
                item.put("ELEMENTTYPE", "OPTION");
                options.put(option, item);
            }
            set.close();
        }
        catch (Exception e)
        {
            // no options: the menu stays empty
        }
        return options;
    }

    /** The user's saved queries of the application (QUERY), by name: each its CLAUSENAME, DESCRIPTION and ISPUBLIC. */
    public Map<Object, Map<String, String>> getAppQueryOptions()
    {
        Map<Object, Map<String, String>> options = new LinkedHashMap<Object, Map<String, String>>();
        try
        {
            MboSetRemote set = webClientSession.getMXSession().getMboSet("QUERY");
            ((psdi.app.signature.QuerySetRemote) set).getQueriesForUser(getId());
            for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
            {
                Hashtable<String, String> item = new Hashtable<String, String>();
                item.put("CLAUSENAME", m.getString("clausename"));
                item.put("DESCRIPTION", m.getString("description"));
                item.put("ISPUBLIC", Boolean.toString(m.getInt("ispublic") != 0));
                options.put(m.getString("clausename"), item);
            }
            set.close();
        }
        catch (Exception e)
        {
            // no saved queries: the menu keeps its all records item
        }
        return options;
    }

    /** A saved query chosen from the query menu (the event's value names it) runs on the list. */
    public int usequery() throws MXException
    {
        DataBean results = getResultsBean() == null ? getAppBean() : getResultsBean();
        results.useStoredQuery(webClientSession.getCurrentEvent().getValueString());
        return 1;
    }

    /** Search options and quick searches: none are stored in this stand-in. */
    public Map<Integer, Map<String, String>> getAppSearchOptions() { return new TreeMap<Integer, Map<String, String>>(); }
    public Map<String, Map<String, String>> getAppQuickSearchOptions() { return new LinkedHashMap<String, Map<String, String>>(); }
    public Map<String, String> getUserDefaultQuery() { return null; }
    public void refreshQueryMap() { }
    /** An application with a list offers its bookmarks in the query menu. */
    public boolean hasBookmarkMenuOption() { return getResultsBean() != null; }

    /** Goes to the main page's tab of the event's type (list, insert...). */
    public int gototab()
    {
        return getApplicationPage().gotoTab(webClientSession.getCurrentEvent().getValueString());
    }

    public boolean inAppLinkMode() { return appLinkMode; }
    public void setAppLinkMode() { appLinkMode = true; }
    public boolean getTabManaged() { return false; }
    public boolean isRendered() { return rendered; }
    public void setStartupWhereClause(String where) { if (where != null) put("startupwhere", where); }
    public HashMap<String, PageInstance> getDesignerDialogList() { return designerDialogs; }
    public void setQueryCancelMboset(MboSetRemote set) { queryCancelMboset = set; }
    public MboSetRemote getQueryCancelMboset() { return queryCancelMboset; }
    public void setQueryCancelResultsBean(DataBean bean) { queryCancelResultsBean = bean; }
    public DataBean getQueryCancelResultsBean() { return queryCancelResultsBean; }

    /** Opens the url from the next page that is written: a link to it in a new window. */
    public void openURL(String url, boolean newWindow) { put("openurl", url); }

    public void close()
    {
        for (PageInstance p : new ArrayList<PageInstance>(pageStack)) p.cleanup();
        pageStack.clear();
    }

    /** Its own method for the event, else the session's (showwfinfo...). */
    public int handleEvent(WebClientEvent event) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        try
        {
            return super.handleEvent(event);
        }
        catch (NoSuchMethodException e)
        {
            Object ret = WebClientSession.class.getMethod(event.getType()).invoke(webClientSession);
            event.setProcessed();
            return ret instanceof Integer ? ((Integer) ret).intValue() : 1;
        }
    }

    /** Hands the event to the pages, the main page first. */
    public void broadcastEvent(WebClientEvent event)
    {
        handleIfAny(event);
        for (PageInstance p : new ArrayList<PageInstance>(pageStack)) p.broadcastEvent(event);
    }

    /** Writes the HTML page: the application, its message and its current page. */
    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        PrintWriter out = writer();
        if (out == null) return 1;
        out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + WebClientRuntime.makesafevalue(getId()) + "</title></head><body>");
        Object msg = remove("servermessage");
        if (msg != null) out.println("<p class=\"servermessage\">" + WebClientRuntime.makesafevalue(msg.toString()) + "</p>");
        Object url = remove("openurl");
        if (url != null) out.println("<p class=\"openurl\"><a href=\"" + WebClientRuntime.makesafevalue(url.toString()) + "\" target=\"_blank\">" + WebClientRuntime.makesafevalue(url.toString()) + "</a></p>");
        // the warnings stowed while the application was not yet shown (its message boxes could not open) show on its first page
        while (!rendered && webClientSession.hasWarnings())
            out.println("<p class=\"warning\">" + WebClientRuntime.makesafevalue(webClientSession.getMessage((MXException) webClientSession.getWarnings().remove(0))) + "</p>");
        PageInstance page = getCurrentPage();
        if (page != null && "msgbox".equals(page.getId()) && get("originalMessageException") instanceof MXApplicationYesNoCancelException && "1".equals(page.getProperty("options")))
            page.setProperty("options", Integer.toString(WebClientSession.MSG_BTNYES | WebClientSession.MSG_BTNNO | WebClientSession.MSG_BTNCANCEL));
        if (page != null) page.render();
        out.println("</body></html>");
        rendered = true;
        return 1;
    }
}
