// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

/** An external system (MAXEXTSYSTEM): whether it is enabled, its queues and its end point. */
public class ExtSystemInfo
{
    private final String name, inSeqQueue, inContQueue, outQueue, endPoint;
    private final boolean enabled;

    ExtSystemInfo(String name, boolean enabled, String inSeqQueue, String inContQueue, String outQueue, String endPoint)
    {
        this.name = name;
        this.enabled = enabled;
        this.inSeqQueue = inSeqQueue;
        this.inContQueue = inContQueue;
        this.outQueue = outQueue;
        this.endPoint = endPoint;
    }

    public String getExtSysName() { return name; }
    public boolean isEnabled() { return enabled; }
    public String getQueueNameInSeq() { return inSeqQueue; }
    public String getQueueNameInCont() { return inContQueue; }
    public String getQueueNameOut() { return outQueue; }
    public String getEndPointName() { return endPoint; }
}
