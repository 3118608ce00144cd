// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server.event;

import java.util.ArrayList;
import java.util.HashMap;

import psdi.util.MXException;

/** Event topics and their listeners; a topic's events also reach the listeners of the topics above it (a.b above a.b.c). */
public class EventTopicTree
{
    private final HashMap<String, ArrayList<EventListener>> topics = new HashMap<String, ArrayList<EventListener>>();

    public synchronized int register(String topic, EventListener l)
    {
        topics.computeIfAbsent(topic.toLowerCase(), k -> new ArrayList<EventListener>()).add(l);
        return getEventTopicId(topic, l);
    }

    /** The listener's place under the topic, or -1. */
    public synchronized int getEventTopicId(String topic, EventListener l)
    {
        ArrayList<EventListener> ls = topics.get(topic.toLowerCase());
        return ls == null ? -1 : ls.indexOf(l);
    }

    private synchronized ArrayList<EventListener> listeners(String topic)
    {
        ArrayList<EventListener> out = new ArrayList<EventListener>();
        for (String t = topic.toLowerCase(); t.length() > 0; t = t.contains(".") ? t.substring(0, t.lastIndexOf('.')) : "")
            if (topics.containsKey(t)) out.addAll(topics.get(t));
        return out;
    }

    public void eventValidate(String topic, EventMessage em) throws MXException { for (EventListener l : listeners(topic)) l.eventValidate(em); }
    public void preSaveEventAction(String topic, EventMessage em) throws MXException { for (EventListener l : listeners(topic)) l.preSaveEventAction(em); }
    public void eventAction(String topic, EventMessage em) throws MXException { for (EventListener l : listeners(topic)) l.eventAction(em); }
    public void postCommitEventAction(String topic, EventMessage em) throws MXException { for (EventListener l : listeners(topic)) l.postCommitEventAction(em); }
}
