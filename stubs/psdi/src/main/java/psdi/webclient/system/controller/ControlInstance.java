// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import psdi.mbo.MboSetData;
import psdi.webclient.controls.BulletinBoard;
import psdi.webclient.controls.Dialog;
import psdi.webclient.controls.Menus;
import psdi.webclient.controls.PortletDataInstance;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.controls.Table;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * A control of a page: its presentation element's attributes as properties, its child controls and
 * its components. render writes it as plain HTML: its label, its components and its children (a
 * portlet's and a dialog's only while open; a dialog where the user put it; a bulletin board's messages).
 */
public class ControlInstance extends BaseInstance
{
    private Element element;
    private ControlInstance parent;
    private PageInstance page;
    private final List<ControlInstance> children = new ArrayList<ControlInstance>();
    private final List<ComponentInstance> components = new ArrayList<ComponentInstance>();
    private boolean needsRender = true;
    private boolean included;
    private boolean onTableRow;
    private boolean considerInDesigner;
    private boolean skipPreRender;
    private String renderId;
    private final java.util.Set<String> designerEdited = new java.util.HashSet<String>();

    public Element getElement() { return element; }

    /** Takes the element's attributes as its properties. */
    public void setElement(Element element)
    {
        this.element = element;
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Attr a = (Attr) attrs.item(i);
            properties.put(a.getName(), a.getValue());
        }
    }

    /** The value the presentation gave, before any change at run time. */
    public String getOriginalProperty(String key)
    {
        String v = element == null ? "" : element.getAttribute(key);
        return WebClientRuntime.isNull(v) && getDescriptor() != null && getDescriptor().getProperty(key) != null ? getDescriptor().getProperty(key) : v;
    }

    public ControlInstance getParentInstance() { return parent; }
    public void setParent(ControlInstance parent) { this.parent = parent; }
    public List<ControlInstance> getChildren() { return children; }

    public void addChild(ControlInstance child, int index)
    {
        if (index < 0 || index > children.size()) children.add(child);
        else children.add(index, child);
    }

    public void removeChild(ControlInstance child) { children.remove(child); }

    /** Moves the child to that index of the children as they are before the move. */
    public void moveChild(ControlInstance child, int index)
    {
        int from = children.indexOf(child);
        children.remove(child);
        addChild(child, from >= 0 && from < index ? index - 1 : index);
    }

    public PageInstance getPage() { return page; }
    public void setPage(PageInstance page) { this.page = page; }
    public void addComponent(ComponentInstance c) { components.add(c); }
    public List<ComponentInstance> getComponents() { return components; }

    /** Its component whose id, less the control id prefix, is given; or whose full id is given; a page's, any component on it. */
    public ComponentInstance getComponent(String id)
    {
        for (ComponentInstance c : components)
            if (c.getId().equals(id) || c.getId().equals(getId() + "-" + id)) return c;
        return this instanceof PageInstance && id != null ? ((PageInstance) this).getComponentInstance(id) : null;
    }

    /** Its first component bound to data. */
    public BoundComponentInstance getBoundComponent()
    {
        for (ComponentInstance c : components)
            if (c instanceof BoundComponentInstance) return (BoundComponentInstance) c;
        return null;
    }

    /** Its own value; a datasrc that it lacks is its parent's. */
    public String getProperty(String key)
    {
        String v = super.getProperty(key);
        return v.length() == 0 && "datasrc".equals(key) && parent != null ? parent.getProperty(key) : v;
    }

    /** The data bean that its datasrc names, looked up in the current application, else the one its page holds under that name (a dialog sharing its opener's bean). */
    public DataBean getDataBean()
    {
        AppInstance app = webClientSession == null ? null : webClientSession.getCurrentApp();
        DataBean bean = app == null ? null : app.getDataBean(getProperty("datasrc"));
        return bean == null && page != null && page.get(getProperty("datasrc")) instanceof DataBean ? (DataBean) page.get(getProperty("datasrc")) : bean;
    }

    public boolean needsRender() { return needsRender; }
    public void setNeedsRender(boolean needsRender) { this.needsRender = needsRender; }
    public void setChangedFlag() { needsRender = true; }
    public void setChangedFlag(boolean flag) { needsRender = flag; }
    public void setReRenderFlags() { needsRender = true; }
    public void setReInitialize(boolean flag) { if (flag) needsRender = true; }
    public void setRenderId(String renderId) { this.renderId = renderId; }
    public String getRenderId() { return renderId; }
    public boolean preRenderChecks() { return !skipPreRender; }
    public void setSkipPreRender(boolean skip) { skipPreRender = skip; }
    public boolean isIncluded() { return included; }
    public void setIncluded() { included = true; }
    public void setIncluded(boolean included) { this.included = included; }
    public boolean isOnTableRow() { return onTableRow; }
    public void setOnTableRow() { onTableRow = true; }
    public String getRowNum() { return properties.get("rownum"); }
    public void setConsiderInDesigner(boolean consider) { considerInDesigner = consider; }
    public boolean getConsiderInDesigner() { return considerInDesigner; }
    public void setGenerated(boolean generated) { setProperty("generated", Boolean.toString(generated)); }
    public String getLocalizedType() { return getType(); }
    public boolean isPersistentProperty(String key) { return designerEdited.contains(key) || element != null && element.hasAttribute(key); }

    /** A property that the designer set is written with the presentation, whatever its element holds. */
    public void registerDesignerEditedProperty(String key) { designerEdited.add(key); }

    /** The designer may put a control inside this one unless it comes from an include (a library). */
    public boolean canInsert(ControlInstance child) { return !isIncluded(); }
    public String getDesignerProperty(String key, Element el) { return getProperty(key); }

    /** Each {name} in the text replaced by its property. */
    public String resolveParams(String text)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length())
        {
            int s = text.indexOf('{', i), e = s < 0 ? -1 : text.indexOf('}', s);
            if (e < 0) { sb.append(text.substring(i)); break; }
            sb.append(text, i, s).append(getProperty(text.substring(s + 1, e)));
            i = e + 1;
        }
        return sb.toString();
    }

    /** The table control that holds it, or null. */
    public Table getTableControl()
    {
        for (ControlInstance c = this; c != null; c = c.getParentInstance())
            if (c instanceof Table) return (Table) c;
        return null;
    }

    /** Asks the page to put the focus here. */
    public void setFocus() { if (page != null) page.put("focuscontrolid", getId()); }

    /** Whether a menu item of that tab display (a tab type, or empty for all) shows on the current tab. */
    public boolean isToBeDisplayedOnCurrentTab(String tabDisplay)
    {
        if (WebClientRuntime.isNull(tabDisplay) || page == null) return true;
        Object current = page.get("currentapptabtype");
        return current == null || tabDisplay.toUpperCase().contains(current.toString().toUpperCase());
    }

    /** Designer selection: marks the control selected. */
    public ControlInstance setDesignerSelected(boolean selected)
    {
        setProperty("designerselected", Boolean.toString(selected));
        return this;
    }

    /** A control may be removed in the designer unless it is the page itself. */
    public boolean canRemove() { return !(this instanceof PageInstance); }

    public void instantiatedatasrc() { }

    public void initialize() { }

    /** Hands the event to this control and then to each child, depth first; a page marked popme while it handled the event is taken off instead. */
    public void broadcastEvent(WebClientEvent event)
    {
        handleIfAny(event);
        if (this instanceof PageInstance && ((PageInstance) this).get("popme") != null)
        {
            webClientSession.getCurrentApp().popPage((PageInstance) this, true);
            return;
        }
        for (ControlInstance child : new ArrayList<ControlInstance>(children)) child.broadcastEvent(event);
    }

    /** Handles the event when it has a method for it; its failures are printed. */
    protected void handleIfAny(WebClientEvent event)
    {
        try
        {
            handleEvent(event);
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.getTargetException().printStackTrace();
        }
    }

    /** Its own method for the event, else its parent's: a button's dialogok reaches its dialog. */
    public int handleEvent(WebClientEvent event) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        try
        {
            return super.handleEvent(event);
        }
        catch (NoSuchMethodException e)
        {
            if (parent == null || "initialize".equals(event.getType()) || event.getType().startsWith("instantiatedatasrc")) throw e;
            return parent.handleEvent(event);
        }
    }

    /** Hands a setvalue to the component it targets. */
    public int setvalue() throws Exception
    {
        WebClientEvent event = webClientSession.getCurrentEvent();
        ComponentInstance c = getPage() == null ? null : getPage().getComponentInstance(event.getTargetId());
        if (c == null) c = getBoundComponent();
        if (c == null) return 2;
        try
        {
            return c.handleEvent(event);
        }
        catch (InvocationTargetException e)
        {
            if (e.getTargetException() instanceof Exception) throw (Exception) e.getTargetException();
            throw e;
        }
    }

    /** A lookup asked on the control is its bound component's. */
    public int lookup() throws NoSuchMethodException
    {
        if (getBoundComponent() == null) throw new NoSuchMethodException("lookup");
        return getBoundComponent().lookup();
    }

    /** Writes the control (of style class designer_selected when selected in the designer's canvas): its label (a link posting its attachevent when it has one), its components, then its children. */
    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        PrintWriter out = writer();
        if (out == null) return 1;
        String label = getProperty("label");
        String at = this instanceof Dialog && !WebClientRuntime.isNull(getProperty("positionX")) ? " style=\"left:" + getProperty("positionX") + "px;top:" + getProperty("positionY") + "px\"" : "";
        out.print("<div class=\"" + getType() + (getBoolean("designerselected") ? " designer_selected" : "") + "\" id=\"" + getId() + "\"" + at + ">");
        if (!WebClientRuntime.isNull(getProperty("attachevent"))) out.print(eventLink(getProperty("attachevent"), null, label));
        else if (!WebClientRuntime.isNull(label) && components.isEmpty()) out.print("<b>" + WebClientRuntime.makesafevalue(label) + "</b> ");
        if (this instanceof PageInstance && !WebClientRuntime.isNull(getProperty("value"))) out.print("<p class=\"message\">" + getProperty("value") + "</p>");
        if (this instanceof PageInstance && !WebClientRuntime.isNull(getProperty("options"))) renderAnswers(out, Integer.parseInt(getProperty("options")));
        for (ComponentInstance c : components) c.render();
        if (this instanceof PortletDataInstance || this instanceof Dialog)
        {
            boolean open = this instanceof Dialog ? Boolean.parseBoolean(((Dialog) this).isExpanded()) : getBoolean("minormax");
            out.print(eventLink(this instanceof Dialog ? "dialogtoggle" : "toggleportlet", null, open ? "-" : "+"));
            if (!open) return endRender(out);
            if (this instanceof PortletDataInstance) out.print(eventLink("scroll", "previous", "<") + eventLink("scroll", "next", ">") + eventLink("refreshdata", null, "Refresh"));
        }
        if (this instanceof BulletinBoard && !"bulletinboardlink".equals(getType())) renderBulletins(out, ((BulletinBoard) this).getRenderData());
        if (this instanceof Menus) renderMenus(out);
        else if (this instanceof TabGroup) renderTabs(out);
        else renderChildren();
        return endRender(out);
    }

    private int endRender(PrintWriter out)
    {
        out.println("</div>");
        needsRender = false;
        return 1;
    }

    protected void renderChildren() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        for (ControlInstance child : new ArrayList<ControlInstance>(children))
            if (!"false".equals(child.getProperty("visible"))) child.render();
    }

    /** A message box's buttons, by its options: each closes it with its answer (Yes and No by the dialog's dialogyes and dialogno). */
    private void renderAnswers(PrintWriter out, int options)
    {
        String[] names = {"Close", "OK", "Cancel", "Yes", "No"};
        for (int i = 0, bit = 1; i < names.length; i++, bit <<= 1)
            if ((options & bit) != 0 || options == 0 && bit == 1)
                out.print("<a href=\"?event=" + (bit == 8 ? "dialogyes" : bit == 16 ? "dialogno" : "dialogclose") + "&amp;targetid=" + enc(getId()) + "&amp;msgreturn=" + bit + "\">" + names[i] + "</a> ");
    }

    /** A bulletin board's messages, each a link that marks it viewed, then its Clear Filter and Refresh. */
    private void renderBulletins(PrintWriter out, MboSetData data)
    {
        out.print("<ul class=\"bulletins\">");
        for (int i = 0; i < (data == null ? 0 : data.getMboDataCount()); i++)
            out.print("<li>" + eventLink("bbmsgviewed", data.getMboData()[i].getMboValueData("bulletinboarduid").getData(), data.getMboData()[i].getMboValueData("subject").getData()) + "</li>");
        out.println("</ul>" + eventLink("clearfilter", null, "Clear Filter") + eventLink("refreshbytimer", null, "Refresh"));
    }

    /** The menus that the menus control built, each item a link that posts its click. */
    private void renderMenus(PrintWriter out)
    {
        for (Object m : ((Menus) this).getMenus())
        {
            out.print("<ul class=\"menu\" id=\"" + ((MenuInstance) m).getId() + "\">");
            for (Map<String, String> item : ((MenuInstance) m).getMenuItems())
                out.print("<li>" + eventLink("click", item.get("id"), item.get("text") == null ? item.get("id") : item.get("text")) + "</li>");
            out.println("</ul>");
        }
    }

    /** A link to each visible tab, then the current tab. */
    private void renderTabs(PrintWriter out) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        TabGroup group = (TabGroup) this;
        out.print("<p class=\"tabs\">");
        for (ControlInstance c : children)
            if (c instanceof Tab && ((Tab) c).isVisible()) out.print(c == group.getCurrentTab() ? "<b>" + WebClientRuntime.makesafevalue(c.getProperty("label")) + "</b> " : eventLink("changetab", c.getId(), c.getProperty("label")));
        out.println("</p>");
        if (group.getCurrentTab() != null) group.getCurrentTab().render();
    }

    /**
     * A component's request for its menu (the event's value, else its menutype): handed to the
     * page's menus control as a showmenu whose value names the menu type and the component.
     */
    public int showmenu()
    {
        WebClientEvent event = webClientSession.getCurrentEvent();
        ComponentInstance c = page.getComponentInstance(event.getTargetId());
        if (c == null) c = components.isEmpty() ? null : components.get(0);
        Hashtable<String, Object> info = new Hashtable<String, Object>();
        info.put("menutype", WebClientRuntime.isNull(event.getValueString()) ? c.getProperty("menutype") : event.getValueString());
        info.put("component", c);
        String menus = page.getAppInstance().getId() + "_" + page.getId() + "_menus";
        return webClientSession.handleEvent(new WebClientEvent("showmenu", menus, info, webClientSession, c));
    }

    /** The response's writer, or null outside a request. */
    protected PrintWriter writer()
    {
        try
        {
            return webClientSession == null || webClientSession.getResponse() == null ? null : webClientSession.getResponse().getWriter();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** A link that posts the event with the value to this control (in the designer's canvas, to the canvas). */
    public String eventLink(String event, String value, String text)
    {
        return "<a href=\"?" + (webClientSession != null && webClientSession.getDesignmode() ? "designmode=true&amp;" : "") + "event=" + enc(event) + "&amp;targetid=" + enc(getId())
            + (value == null ? "" : "&amp;value=" + enc(value)) + "\">" + WebClientRuntime.makesafevalue(text) + "</a> ";
    }

    static String enc(String s)
    {
        try
        {
            return java.net.URLEncoder.encode(s, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return s;
        }
    }
}
