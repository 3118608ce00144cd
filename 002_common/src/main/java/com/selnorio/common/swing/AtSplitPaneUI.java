/*
 * Split pane UI whose divider is a new AtWindowsSplitPaneDivider bound to this UI.
 */
package com.selnorio.common.swing;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class AtSplitPaneUI extends BasicSplitPaneUI {

    public BasicSplitPaneDivider createDefaultDivider() {
        return new AtWindowsSplitPaneDivider(this);
    }

}
