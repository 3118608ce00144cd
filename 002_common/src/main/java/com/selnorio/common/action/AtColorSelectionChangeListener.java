package com.selnorio.common.action;

import com.selnorio.common.swing.AtColorSelectionChangeEvent;

import java.util.EventListener;

/**
 * Told when a colour is picked in an AtColorChooser.
 */
public interface AtColorSelectionChangeListener extends EventListener {
    /**
     * Extending EventListener lets these listeners be kept in a Swing EventListenerList.
     */
    void colorSelectionChanged(AtColorSelectionChangeEvent event);
}
