// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.runtime;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXSession;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * The web client's registry and settings: the control and component descriptors read from the
 * control registry (/webclient/controls.xml), the application and library descriptors, the
 * presentations' XML (the presentation table, else /webclient/presentations/<name>.xml), the
 * settings of /webclient/webclient.properties, and the string helpers the controls share.
 */
public class WebClientRuntime
{
    /** Key code of each key that a hotkey can name. */
    public static final Map<Character, Integer> keycode = new HashMap<Character, Integer>();
    static
    {
        for (char c = 'A'; c <= 'Z'; c++) keycode.put(c, (int) c);
        for (char c = '0'; c <= '9'; c++) keycode.put(c, (int) c);
    }

    private static WebClientRuntime runtime;
    private static final Properties settings = new Properties();
    private static final HashMap<String, Set<String>> translatable = new HashMap<String, Set<String>>();
    private final HashMap<String, ControlDescriptor> controls = new HashMap<String, ControlDescriptor>();
    private final HashMap<String, ComponentDescriptor> components = new HashMap<String, ComponentDescriptor>();
    private final HashMap<String, AppDescriptor> apps = new HashMap<String, AppDescriptor>();
    private final HashMap<String, String> appXML = new HashMap<String, String>();

    public static synchronized WebClientRuntime getWebClientRuntime()
    {
        if (runtime == null)
        {
            try (InputStream in = WebClientRuntime.class.getResourceAsStream("/webclient/webclient.properties"))
            {
                if (in != null) settings.load(in);
            }
            catch (java.io.IOException e)
            {
                throw new IllegalStateException(e);
            }
            runtime = new WebClientRuntime();
            runtime.loadRegistry();
        }
        return runtime;
    }

    /** Reads the component descriptors, then the control descriptors that use them. */
    private void loadRegistry()
    {
        try (InputStream in = WebClientRuntime.class.getResourceAsStream("/webclient/controls.xml"))
        {
            Element root = loadDOM(in).getDocumentElement();
            NodeList comps = root.getElementsByTagName(BaseDescriptor.DESCRIPTORTAG_COMPONENTDESCRIPTOR);
            for (int i = 0; i < comps.getLength(); i++)
            {
                ComponentDescriptor cd = (ComponentDescriptor) describe((Element) comps.item(i), ComponentDescriptor.class.getName());
                components.put(cd.getName(), cd);
            }
            NodeList ctrls = root.getElementsByTagName(BaseDescriptor.DESCRIPTORTAG_CONTROLDESCRIPTOR);
            for (int i = 0; i < ctrls.getLength(); i++)
            {
                ControlDescriptor cd = (ControlDescriptor) describe((Element) ctrls.item(i), BaseDescriptor.DESCRIPTORCLASS_CONTROLDESCRIPTOR);
                controls.put(cd.getName(), cd);
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("control registry", e);
        }
    }

    private static BaseDescriptor describe(Element el, String defaultClass) throws ReflectiveOperationException
    {
        String cls = el.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_DESCRIPTORCLASS);
        BaseDescriptor d = (BaseDescriptor) Class.forName(isNull(cls) ? defaultClass : cls).getDeclaredConstructor().newInstance();
        d.setName(el.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_NAME));
        d.setElement(el);
        d.loadProperties(el);
        return d;
    }

    public ControlDescriptor getControlDescriptor(String name) { return controls.get(name); }

    public ComponentDescriptor getComponentDescriptor(String name) { return components.get(name); }

    /** The application's descriptor, made and initialized on first use. */
    public AppDescriptor getAppDescriptor(String name, WebClientSession wcs) { return describe(name, wcs, AppDescriptor::new); }

    /** The descriptor of that name, else one that make gives, initialized and kept. */
    private synchronized AppDescriptor describe(String name, WebClientSession wcs, java.util.function.Function<String, AppDescriptor> make)
    {
        AppDescriptor ad = apps.get(name);
        if (ad == null)
        {
            ad = make.apply(name);
            apps.put(name, ad);
            ad.initialize(name, wcs);
        }
        return ad;
    }

    /** A library (dialogs, menus) by name, made and initialized on first use. */
    public LibraryDescriptor getLibraryDescriptor(String name, WebClientSession wcs) { return (LibraryDescriptor) describe(name, wcs, LibraryDescriptor::new); }

    /** The designer's toolbox of that name, made and initialized on first use. */
    public ToolBoxDescriptor getToolBoxDescriptor(String name, WebClientSession wcs)
    {
        AppDescriptor ad = describe(name, wcs, ToolBoxDescriptor::new);
        return ad instanceof ToolBoxDescriptor ? (ToolBoxDescriptor) ad : null;
    }

    /** Installs a descriptor made at run time (a new application of the designer) under its name. */
    public synchronized void setRuntimeAppdescripterIndex(String name, AppDescriptor ad) { apps.put(name, ad); }

    /**
     * The container types that a control of that type may be put in (its registry entry's
     * space-separated "containers", "ALL" for any), each mapped to itself; null for an unknown type.
     */
    public HashMap<String, String> getSupportedContainer(String type)
    {
        ControlDescriptor cd = controls.get(type);
        if (cd == null) return null;
        HashMap<String, String> map = new HashMap<String, String>();
        for (String c : cd.getElement().getAttribute("containers").trim().split("\\s+"))
            if (c.length() > 0) map.put(c, c);
        return map;
    }

    public synchronized AppDescriptor removeAppDescriptor(String name) { return apps.get(name) instanceof LibraryDescriptor ? null : apps.remove(name); }

    public synchronized AppDescriptor removeLibraryDescriptor(String name) { return apps.get(name) instanceof LibraryDescriptor ? apps.remove(name) : null; }

    /**
     * The presentation's XML: cached; else null when the presentation table holds it (saved, imported, or the
     * shipped one the database was made with), so it is read from there; else the one shipped with the code.
     */
    public synchronized String getAppXML(String name)
    {
        String xml = appXML.get(name);
        if (xml != null || isStored(name)) return xml;
        try (InputStream in = WebClientRuntime.class.getResourceAsStream("/webclient/presentations/" + name.toLowerCase() + ".xml"))
        {
            if (in == null) return null;
            xml = new String(in.readAllBytes(), "UTF-8");
        }
        catch (java.io.IOException e)
        {
            return null;
        }
        appXML.put(name, xml);
        return xml;
    }

    private static boolean isStored(String name)
    {
        try
        {
            MXServer server = MXServer.getMXServer();
            MboSetRemote stored = server.getMboSet("MAXPRESENTATION", server.getSystemUserInfo());
            SqlFormat where = new SqlFormat("app = :1 and presentation is not null");
            where.setObject(1, "MAXPRESENTATION", "APP", name.toUpperCase());
            stored.setWhere(where.format());
            return !stored.isEmpty();
        }
        catch (Exception e)
        {
            // no server or table: the shipped presentation is read
            return false;
        }
    }

    public synchronized void setAppXML(String name, String xml) { appXML.put(name, xml); }

    public synchronized String removeAppXML(String name) { return appXML.remove(name); }

    /** Drops the descriptors and XML read so far, so they are read again. */
    public synchronized void reset()
    {
        apps.clear();
        appXML.clear();
    }

    /** The element's attribute, else the descriptor's property. */
    public String getElementProperty(Element el, ControlDescriptor desc, String name)
    {
        String v = el.getAttribute(name);
        return isNull(v) ? desc.getProperty(name) : v;
    }

    /** No licence key is held, so controls and dialogs that ask for one are left out. */
    public boolean hasLicenseAccess(String key) { return false; }

    public static String getWebClientProperty(String key) { return getWebClientRuntime() == null ? null : settings.getProperty(key); }

    public static String getWebClientProperty(String key, String def) { return getWebClientRuntime() == null ? def : settings.getProperty(key, def); }

    public static boolean isNull(String s) { return s == null || s.trim().length() == 0; }

    public static String doubleUpQuotes(String s) { return s == null ? null : s.replace("'", "''"); }

    public static String makesafevalue(String s) { return makesafevalue(s, true); }

    /** The text escaped for HTML or XML; quotes too when asked. */
    public static String makesafevalue(String s, boolean quotes)
    {
        if (s == null) return "";
        s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return quotes ? s.replace("\"", "&quot;").replace("'", "&#39;") : s.replace("\"", "&quot;");
    }

    public static String decodeSafevalue(String s)
    {
        if (s == null) return null;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    public static String replaceString(String s, String from, String to) { return s == null ? null : s.replace(from, to); }

    /** The id with a table row marked, as id[R:row]. */
    public static String addRowMarker(String id, int row) { return id + "[R:" + row + "]"; }

    public static String removeRowMarker(String id)
    {
        if (id == null) return null;
        int i = id.indexOf("[R:");
        return i < 0 ? id : id.substring(0, i);
    }

    /** The id and the row of a posted id[R:row], the row empty when unmarked. */
    public static String[] parseParamForRow(WebClientSession wcs, String param)
    {
        if (param == null) return new String[] {null, ""};
        int i = param.indexOf("[R:");
        if (i < 0) return new String[] {param, ""};
        return new String[] {param.substring(0, i), param.substring(i + 3, param.indexOf(']', i))};
    }

    /** Queues the event in its session. */
    public static void sendEvent(WebClientEvent event) { event.getWebClientSession().queueEvent(event); }

    public static void sendEvent(WebClientSession wcs, String target, String type, Object value) { sendEvent(new WebClientEvent(type, target, value, wcs)); }

    public static Document loadDOM(InputStream in) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /** The element of that id under el, el included, or null. */
    public static Element findElement(Element el, String id)
    {
        if (id.equals(el.getAttribute("id"))) return el;
        NodeList all = el.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
            if (id.equals(((Element) all.item(i)).getAttribute("id"))) return (Element) all.item(i);
        return null;
    }

    /** The event to handle: with no signed-in user there is none. */
    public static WebClientEvent checkSession(WebClientSession wcs, WebClientEvent event)
    {
        MXSession s = wcs.getMXSession();
        return s == null || !s.isConnected() ? null : event;
    }

    public static MXSession getMXSession(HttpSession session) { return (MXSession) session.getAttribute("MXSession"); }

    /**
     * The request's session's WebClientSession, made on its first request; a request marked
     * designmode (parameter or attribute "true") has the session's second one, the Application
     * Designer's canvas, where the application being designed runs (its original session the first one).
     */
    public WebClientSession getWebClientSession(HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        boolean design = "true".equalsIgnoreCase(request.getParameter("designmode")) || "true".equals(request.getAttribute("designmode"));
        String key = design ? "designmodewebclientsession" : "webclientsession";
        synchronized (session)
        {
            WebClientSession wcs = (WebClientSession) session.getAttribute(key);
            if (wcs == null)
            {
                wcs = new WebClientSession(session);
                wcs.setDesignmode(design);
                session.setAttribute(key, wcs);
            }
            WebClientSession outer = (WebClientSession) session.getAttribute("webclientsession");
            if (design && outer != null)
            {
                wcs.setOriginalSession(outer);
                outer.setDesignModeWebClientSession(wcs);
            }
            return wcs;
        }
    }

    public static synchronized void addToTranslatableLabels(String descriptor, String property)
    {
        translatable.computeIfAbsent(descriptor, k -> new HashSet<String>()).add(property);
    }

    /** The translatable properties of the descriptor, null when it has none or not this one. */
    public static synchronized Set<String> getTranslatableLabels(String descriptor, String property)
    {
        Set<String> s = translatable.get(descriptor);
        return s == null || !s.contains(property) ? null : s;
    }
}
