/*
 * Supplies a split pane divider whose one-touch expand buttons show arrow images from the shared
 * image list, chosen by the divider's orientation.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtImageList;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class AtWindowsSplitPaneDivider extends BasicSplitPaneDivider {

    public AtWindowsSplitPaneDivider(BasicSplitPaneUI ui) {
        super(ui);
    }

    protected JButton createLeftOneTouchButton() {
        // A vertical split stacks its panes, so the left-side button points up and the right-side
        // one points down; a horizontal split uses left and right arrows.
        if (orientation == JSplitPane.VERTICAL_SPLIT) {
            return new AtSplitPaneButton(AtImageList.IMAGE_LIST.SPLITPANE_ARROW_UP);
        }
        else {
            return new AtSplitPaneButton(AtImageList.IMAGE_LIST.SPLITPANE_ARROW_LEFT);
        }
    }

    protected JButton createRightOneTouchButton() {
        if (orientation == JSplitPane.VERTICAL_SPLIT) {
            return new AtSplitPaneButton(AtImageList.IMAGE_LIST.SPLITPANE_ARROW_DOWN);
        }
        else {
            return new AtSplitPaneButton(AtImageList.IMAGE_LIST.SPLITPANE_ARROW_RIGHT);
        }
    }
}
