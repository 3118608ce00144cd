// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

/** An invocation channel (MAXIFACEINVOKE): the structure and exit that its response is processed with. */
public class InvokeInfo
{
    private final String replyMosName, replyExitClassName, messageType;

    InvokeInfo(String[] r)
    {
        replyMosName = r[0];
        replyExitClassName = r[1];
        messageType = r[2];
    }

    public String getReplyMosName() { return replyMosName; }
    public String getReplyIfaceUserExitClassName() { return replyExitClassName; }
    public String getMessageType() { return messageType; }
}
