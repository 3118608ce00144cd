// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

/** A queued message: its body and its string properties. */
public class JMSData
{
    private final byte[] body;
    private final Map<String, String> properties;

    public JMSData(byte[] body, Map<String, String> properties, boolean compress)
    {
        this.body = body;
        this.properties = properties;
    }

    public byte[] getMessageBody() { return body; }
    public Map<String, String> getMessageProperties() { return properties; }
}
