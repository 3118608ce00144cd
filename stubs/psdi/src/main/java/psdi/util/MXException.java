// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import psdi.server.MXServer;

/** Base of the framework's errors: a message group and key, texts from the message table. */
public class MXException extends Exception
{
    private final String group;
    private final String key;
    private final Object[] params;

    public MXException(String group, String key, Object[] params, Throwable cause)
    {
        super(group + "#" + key, cause);
        this.group = group;
        this.key = key;
        this.params = params;
    }

    public MXException(String group, String key) { this(group, key, null, null); }
    public MXException(String group, String key, Object[] params) { this(group, key, params, null); }
    public MXException(String group, String key, Throwable cause) { this(group, key, null, cause); }

    public String getErrorGroup() { return group; }
    public String getErrorKey() { return key; }
    public Object[] getParameters() { return params; }

    /** The text for the user; the set names no other table here than the server's message table. */
    public String getMessage(psdi.mbo.MboSetRemote messages) { return getMessage(); }

    /** The text from the message table with the parameters filled in, else group#key. */
    public String getMessage()
    {
        MXServer server;
        try { server = MXServer.getMXServer(); } catch (java.rmi.RemoteException e) { server = null; }
        MaxMessage msg = server == null ? null : server.getMaxMessageCache().getTaggedMessage(group, key);
        return msg == null ? super.getMessage() : msg.getMessageWithId(params);
    }
}
