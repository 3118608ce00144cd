package com.selnorio.common.swing;

import java.awt.Color;
import java.util.EventObject;

/**
 * Sent by an AtColorChooser when a colour is picked.
 */
public class AtColorSelectionChangeEvent extends EventObject {
    private final Color newColor;

    /**
     * source is the component that fired the event, an AtColorChooser when the chooser sends it.
     */
    public AtColorSelectionChangeEvent(Object source, Color newColor) {
        super(source);
        this.newColor = newColor;
    }

    public Color getNewColor() {
        return newColor;
    }
}
