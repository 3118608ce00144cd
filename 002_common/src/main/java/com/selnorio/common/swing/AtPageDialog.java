/*
 * Package-private 300 by 300 dialog whose getters return fixed values: 100 percent zoom, a default
 * PageFormat and page number location 1.
 */
package com.selnorio.common.swing;

import java.awt.Dimension;
import java.awt.print.PageFormat;

import javax.swing.JDialog;

class AtPageDialog extends JDialog {
    public AtPageDialog() {
        setSize(new Dimension(300, 300));
    }

    public double getZoomPercent() {
        return 100.0;
    }

    /**
     * Each call creates a new PageFormat, so changes a caller makes to it are not kept.
     */
    public PageFormat getPageFormat() {
        return new PageFormat();
    }

/**
 * one of:
 *
 * TOP_LEFT_JUSTIFIED         = 0;
 * TOP_LEFT_AND_CENTER_HORIZONTALLY_JUSTIFIED = 1;
 * TOP_LEFT_AND_RIGHT_HORIZONTALLY_JUSTIFIED  = 2;
 * CENTER_JUSTIFIED           = 3;
 * CENTER_AND_RIGHT_HORIZONTALLY_JUSTIFIED    = 4;
 * BOTTOM_LEFT_JUSTIFIED      = 5;
 * BOTTOM_LEFT_AND_CENTER_HORIZONTALLY_JUSTIFIED  = 6;
 * BOTTOM_LEFT_AND_RIGHT_HORIZONTALLY_JUSTIFIED   = 7;
 */
    public int getPageNumberLocation() {
        return 1;
    }
}
