/*
 * Keeps document listeners, each once, and passes each event to all of them in the order they were
 * added.
 */
package com.selnorio.common.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the DocListeners of a document and hands each DocEvent to all of them.
 */
public class DocListenerManager {
    private final List listeners = new ArrayList();

    /**
     * Null and listeners already present, by equals, are ignored.
     */
    public synchronized void addDocListener(DocListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeDocListener(DocListener listener) {
        listeners.remove(listener);
    }

    public synchronized void removeAllDocListeners() {
        listeners.clear();
    }

    public synchronized int getDocListenerCount() {
        return listeners.size();
    }

    public synchronized DocListener[] getDocListeners() {
        return (DocListener[]) listeners.toArray(new DocListener[listeners.size()]);
    }

    /**
     * Works on a copy taken under the lock and calls the listeners outside it, so a listener may
     * add or remove listeners meanwhile. An exception from one listener stops the rest.
     */
    public void notifyDocListeners(DocEvent event) {
        DocListener[] current = getDocListeners();
        for (int i = 0; i < current.length; i++)
            current[i].docEventPerformed(event);
    }
}
