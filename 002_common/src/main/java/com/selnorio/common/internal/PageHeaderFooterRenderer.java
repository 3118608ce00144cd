package com.selnorio.common.internal;

import java.awt.Graphics;

/**
 * A page that draws its own header and footer.
 */
public interface PageHeaderFooterRenderer {

    /**
     * No bounds or page number are passed; the page draws with g alone.
     */
    void drawHeader(Graphics g);

    void drawFooter(Graphics g);
}
