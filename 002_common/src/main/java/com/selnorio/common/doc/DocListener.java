package com.selnorio.common.doc;

/**
 * Told of the events of a document: pages loaded, printing started and ended.
 */
public interface DocListener {
    /**
     * Called synchronously, on the thread that notifies, once for each event.
     */
    void docEventPerformed(DocEvent event);
}
