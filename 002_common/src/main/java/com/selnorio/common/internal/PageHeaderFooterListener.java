package com.selnorio.common.internal;

import com.selnorio.common.page.AbstractReportPage;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;

/**
 * Draws the custom header and footer of report pages that have no header or footer element, and
 * may set a page's header and footer once all pages of a report are known.
 */
public interface PageHeaderFooterListener {

    /**
     * Both the page number and the total page count are passed, so a header can show its place in
     * the whole report.
     */
    void drawHeader(Graphics g, Rectangle bounds, int pageNumber, int totalPageCount,
                    int pageNumberLocation, PageFormat pageFormat, double zoom);

    void drawFooter(Graphics g, Rectangle bounds, int pageNumber, int totalPageCount,
                    int pageNumberLocation, PageFormat pageFormat, double zoom);

    /**
     * Gets the page itself, so its header and footer are set on it directly.
     */
    void setPageHeaderAndFooter(AbstractReportPage page);
}
