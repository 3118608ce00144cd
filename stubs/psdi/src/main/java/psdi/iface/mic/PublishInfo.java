// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

/** A publish channel (MAXIFACEOUT): the outbound interface of an object structure. */
public class PublishInfo
{
    private final String name, mosName;

    PublishInfo(String name, String mosName)
    {
        this.name = name;
        this.mosName = mosName;
    }

    public String getIfaceName() { return name; }
    public String getMosName() { return mosName; }

    /** Whether the channel's messages are tracked: the channels of this server are not. */
    public boolean isTxnTrkEnabled() { return false; }
    public boolean isStoreMsg() { return false; }
    public String getMessageType() { return "Publish"; }
    public String getExtMsgIDField() { return null; }
    public String getSearchField() { return null; }
}
