// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.concurrent.ConcurrentHashMap;

/** The errors of the integration messages that failed, by message id, until they succeed. */
public class IntErrorCache
{
    private static final IntErrorCache cache = new IntErrorCache();
    private final ConcurrentHashMap<String, String> errors = new ConcurrentHashMap<String, String>();

    public static IntErrorCache getInstance() { return cache; }

    public boolean hasError(String messageId) { return messageId != null && errors.containsKey(messageId); }

    public void addError(String messageId, String error) { if (messageId != null) errors.put(messageId, String.valueOf(error)); }

    public void clearError(String messageId) { if (messageId != null) errors.remove(messageId); }
}
