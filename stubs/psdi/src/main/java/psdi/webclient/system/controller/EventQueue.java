// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.LinkedList;

/** First in, first out queue of the events still to handle in a request; a long operation's thread queues into it too. */
public class EventQueue
{
    private final LinkedList<WebClientEvent> events = new LinkedList<WebClientEvent>();

    public synchronized void push(WebClientEvent event) { events.addLast(event); }

    /** The oldest event, null when empty. */
    public synchronized WebClientEvent pop() { return events.pollFirst(); }

    public synchronized boolean hasMoreEvents() { return !events.isEmpty(); }

    public synchronized void clear() { events.clear(); }
}
