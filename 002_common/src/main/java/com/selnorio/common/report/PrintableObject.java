/*
 * Declares a serializable object that draws itself, reports double bounds and a fit-to-page flag,
 * with break constants 1 and 2.
 */
package com.selnorio.common.report;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public interface PrintableObject extends Serializable {
    public final static int HORIZONTAL_BREAK = 1;
    public final static int VERTICAL_BREAK = 2;
    
    public void draw(Graphics g);
    
    public boolean isFitToPage();
    
    public Rectangle2D.Double getBounds();
    
    public int getPageBreakRule();  
}
