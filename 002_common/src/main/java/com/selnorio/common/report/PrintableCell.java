/*
 * Contract for printing one JTable cell at a zoom; DefaultPrintableCell paints the renderer
 * component into the rectangle and returns null from getContent.
 */
package com.selnorio.common.report;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTable;

public interface PrintableCell extends Serializable {
    
    public final static String NAME = "PrintableCell";
    
    void draw(Graphics g, JTable table, 
            Object value, int rowIndex, int columnIndex, 
            boolean printHeader, Rectangle rect, double zoom);
    
    AtElement getContent(JTable table, int row, int column, boolean isHeader, Rectangle rect, double zoom);
    
    /**
     * DefaultPrintableCell uses the header or cell rectangle height, falling back to font or row
     * height when that is zero or less.
     */
    public int getCellHeight(JTable table, int rowIndex, int columnIndex, 
            boolean printHeader);
    
    public int getCellWidth(JTable table, int rowIndex, int columnIndex, 
            boolean printHeader);

}
