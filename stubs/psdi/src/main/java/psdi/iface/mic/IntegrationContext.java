// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.HashMap;

/** Properties of the integration work running on this thread. */
public class IntegrationContext
{
    private static final ThreadLocal<IntegrationContext> current = new ThreadLocal<IntegrationContext>();
    private final HashMap<String, Object> props = new HashMap<String, Object>();

    /** A new, empty context for this thread. */
    public static IntegrationContext createCurrentContext()
    {
        current.set(new IntegrationContext());
        return current.get();
    }

    /** This thread's context, made on first use. */
    public static IntegrationContext getCurrentContext()
    {
        return current.get() == null ? createCurrentContext() : current.get();
    }

    /** Ends this thread's context. */
    public static void destroyCurrentContext() { current.remove(); }

    public void setProperty(String name, Object value) { props.put(name, value); }

    public Object getProperty(String name) { return props.get(name); }

    public Long getLongProperty(String name)
    {
        Object v = props.get(name);
        return v == null ? null : v instanceof Long ? (Long) v : Long.valueOf(v.toString());
    }
}
