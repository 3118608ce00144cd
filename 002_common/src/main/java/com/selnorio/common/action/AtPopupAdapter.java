package com.selnorio.common.action;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the popup of an AtPopup on the platform's popup trigger (pressed on some systems,
 * released on others).
 */
public class AtPopupAdapter extends MouseAdapter {
    private final AtPopup target;

    public AtPopupAdapter(AtPopup target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger())
            target.popup(event);
    }

    /**
     * Dropping either handler would leave the menu unreachable on platforms whose trigger comes on
     * that event.
     */
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger())
            target.popup(event);
    }
}
