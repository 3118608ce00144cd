package com.selnorio.common.internal;

import java.awt.print.PageFormat;

/**
 * A line that holds nothing and ends the page it falls on: the text after it starts a new page.
 */
public class PageBreakDescriptor extends LineDescriptor {

    /**
     * Takes the page format that every LineDescriptor is built from.
     */
    public PageBreakDescriptor(PageFormat pf) {
        super(pf);
    }
}
