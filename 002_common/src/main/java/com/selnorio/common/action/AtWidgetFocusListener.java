package com.selnorio.common.action;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks a widget as focused while the mouse is over it, so it paints its focus colours.
 */
public class AtWidgetFocusListener extends MouseAdapter {
    private final Component widget;
    /**
     * Tracks the mouse, not keyboard focus. It is false until the first mouseEntered.
     */
    private boolean focusGained;

    public AtWidgetFocusListener(Component widget) {
        this.widget = widget;
    }

    public boolean isFocusGained() {
        return focusGained;
    }

    public void mouseEntered(MouseEvent event) {
        focusGained = true;
        // Repaints at once, so the widget draws with the colours for the new state.
        widget.repaint();
    }

    public void mouseExited(MouseEvent event) {
        focusGained = false;
        widget.repaint();
    }
}
