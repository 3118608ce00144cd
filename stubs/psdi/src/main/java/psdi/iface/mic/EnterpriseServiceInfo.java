// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

/** An enterprise service (MAXIFACEIN): the inbound interface of an object structure. */
public class EnterpriseServiceInfo
{
    private final String ifaceName, mosName, messageType, userExitClassName, ifaceControl;
    private final boolean replyRequired;

    EnterpriseServiceInfo(String[] r)
    {
        ifaceName = r[0];
        mosName = r[1];
        messageType = r[2];
        replyRequired = "1".equals(r[3]);
        userExitClassName = r[4];
        ifaceControl = r[5];
    }

    public String getIfaceName() { return ifaceName; }
    public String getMosName() { return mosName; }

    /** The kind of interface; the services of this server record none. */
    public String getIfaceType() { return null; }
    public String getMessageType() { return messageType; }
    public boolean isReplyRequired() { return replyRequired; }
    public String getUserExitClassName() { return userExitClassName; }
    /** The list control that multiplies each noun over organizations or sites, or null. */
    public String getIfacecontrol() { return ifaceControl; }
    /** The service's structure is processed as the top one. */
    public boolean isPrimaryMos() { return true; }
}
