// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server.event;

/** An event about an object, handed to the listeners of its topic. */
public class EventMessage
{
    private final String topic;
    private final Object source;

    public EventMessage(String topic, Object source)
    {
        this.topic = topic;
        this.source = source;
    }

    public String getEventName() { return topic; }
    public Object getEventObject() { return source; }
}
