// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.LinkedList;

/** First in, first out queue of the events still to handle in a request. */
public class EventQueue
{
    private final LinkedList<WebClientEvent> events = new LinkedList<WebClientEvent>();

    public void push(WebClientEvent event) { events.addLast(event); }

    /** The oldest event, null when empty. */
    public WebClientEvent pop() { return events.pollFirst(); }

    public boolean hasMoreEvents() { return !events.isEmpty(); }

    public void clear() { events.clear(); }
}
