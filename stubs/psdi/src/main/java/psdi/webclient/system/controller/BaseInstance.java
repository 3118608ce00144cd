// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import psdi.webclient.system.runtime.BaseDescriptor;
import psdi.webclient.system.session.WebClientSession;

/** Base of every control, component and handler: its session, descriptor and own properties. */
public class BaseInstance
{
    protected WebClientSession webClientSession;
    private BaseDescriptor descriptor;
    protected final HashMap<String, String> properties = new HashMap<String, String>();
    private final HashMap<String, String> changed = new HashMap<String, String>();

    public void setWebClientSession(WebClientSession wcs) { webClientSession = wcs; }

    public WebClientSession getWebClientSession() { return webClientSession; }

    public void setDescriptor(BaseDescriptor descriptor) { this.descriptor = descriptor; }

    public BaseDescriptor getDescriptor() { return descriptor; }

    public String getId() { return getProperty("id"); }

    /** The descriptor's type name. */
    public String getType() { return descriptor == null ? "" : descriptor.getName(); }

    /** Its own value, else the descriptor's; an empty string when neither has one. */
    public String getProperty(String key)
    {
        String v = properties.get(key);
        if (v == null && descriptor != null) v = descriptor.getProperty(key);
        return v == null ? "" : v;
    }

    public void setProperty(String key, String value)
    {
        String old = properties.put(key, value);
        if (old == null ? value != null : !old.equals(value)) changed.put(key, value);
    }

    public boolean getBoolean(String key) { return "true".equalsIgnoreCase(getProperty(key)); }

    public boolean hasPropertyChanged(String key) { return changed.containsKey(key); }

    public boolean hasAnyPropertyChanged() { return !changed.isEmpty(); }

    protected void clearChangedProperties() { changed.clear(); }

    /**
     * Calls the public no-argument method named by the event's type and answers its int result;
     * NoSuchMethodException when there is none, the method's own failure wrapped as thrown.
     */
    public int handleEvent(WebClientEvent event) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        Method m = getClass().getMethod(event.getType());
        Object ret = m.invoke(this);
        event.setProcessed();
        return ret instanceof Integer ? ((Integer) ret).intValue() : 1;
    }

    public void cleanup() { }
}
