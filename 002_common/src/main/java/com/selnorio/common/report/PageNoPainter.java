/*
 * Declares a serializable painter that draws a page number onto a Graphics; PAGE_NONE is 4, the
 * positions 0 to 3.
 */
package com.selnorio.common.report;

import java.awt.Graphics;
import java.io.Serializable;

public interface PageNoPainter extends Serializable {

    /** Page numbering constants */    
    static final int PAGE_NONE = 4;
    static final int LOWER_CENTER = 0;    
    static final int LOWER_RIGHT = 1;
    static final int UPPER_CENTER = 2;     
    static final int UPPER_RIGHT = 3;
    
    void drawPageNumber(Graphics g);
}
