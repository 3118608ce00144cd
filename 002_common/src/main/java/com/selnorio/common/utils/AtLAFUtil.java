package com.selnorio.common.utils;

import javax.swing.UIManager;

/**
 * Look-and-feel settings of the library's windows.
 */
public class AtLAFUtil {

    /**
     * Uses the platform's look and feel; when it can't be set, Swing's default stays.
     */
    public static void setDefaultLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // The failure goes only to AtDebug.debug and is not rethrown, so callers never see it.
            AtDebug.debug(e);
        }
    }
}
