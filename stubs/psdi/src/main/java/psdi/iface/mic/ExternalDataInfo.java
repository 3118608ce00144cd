// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

/** An outbound message for one external system: its data for the queue, its interface and id. */
public class ExternalDataInfo
{
    private final byte[] queueData;
    private final String ifaceName, ifaceType, uniqueId;

    public ExternalDataInfo(byte[] queueData, String ifaceName, String ifaceType, String uniqueId)
    {
        this.queueData = queueData;
        this.ifaceName = ifaceName;
        this.ifaceType = ifaceType;
        this.uniqueId = uniqueId;
    }

    public byte[] getQueueData() { return queueData; }
    public String getIfaceName() { return ifaceName; }
    public String getIfaceType() { return ifaceType; }
    public String getUniqueId() { return uniqueId; }
}
