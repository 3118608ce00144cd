package com.selnorio.common.action;

import java.awt.event.MouseEvent;

/**
 * A component that shows its own popup menu for a mouse event.
 */
public interface AtPopup {
    /**
     * AtPopupAdapter calls this only on a popup trigger, which may come on either the press or the
     * release.
     */
    void popup(MouseEvent event);
}
