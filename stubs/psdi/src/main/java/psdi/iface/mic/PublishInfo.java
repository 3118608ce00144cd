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
}
