package com.selnorio.common.swing;

import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel that passes item events to its registered listeners, in the order they were added.
 */
public class ComboPane extends JPanel {
    protected final Vector selectionChangeListeners = new Vector();

    public ComboPane() {
        super();
    }

    public ComboPane(final LayoutManager layout) {
        super(layout);
    }

    public ComboPane(final boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ComboPane(final LayoutManager layout,
                   final boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    /**
     * Adds the supplied listener to the list of those who will be
     * notified, when any component within this instance state's
     * changes (in particular, when any combo-box selection occurs).
     */
    public void addSelectionChangeListener(final ItemListener listener) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!selectionChangeListeners.contains(listener)) {
            selectionChangeListeners.add(listener);
        }
    }

    /**
     * Removes the supplied listener from the list of those who will
     * be notified, when any component within this instance state's
     * changes (in particular, when any combo-box selection occurs).
     */
    public boolean removeSelectionChangeListener(final ItemListener listener) {
        return selectionChangeListeners.remove(listener);
    }

    /**
     * Removes all listeners from the list of those who will be
     * notified, when any component within this instance state's
     * changes (in particular, when any combo-box selection occurs).
     */
    public void removeAllSelectionChangeListeners() {
        selectionChangeListeners.removeAllElements();
    }

    /**
     * Notifies all listeners currently registered with this instance
     * of the given item event.
     */
    protected void notifySelectionChangeListeners(final ItemEvent event) {
        //notify selection change action listeners
        for (int listenerIx = 0; listenerIx < selectionChangeListeners.size(); listenerIx++) {
            ((ItemListener) selectionChangeListeners.get(listenerIx)).itemStateChanged(event);
        }
    }
}
