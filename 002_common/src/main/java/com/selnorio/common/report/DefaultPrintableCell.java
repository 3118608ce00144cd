package com.selnorio.common.report;

import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Prints a table cell by laying out the table's renderer component in the cell rectangle. For zoom
 * other than 1.0 it scales either the image value or the component fonts, then puts the fonts
 * back.
 */
public class DefaultPrintableCell implements PrintableCell {

    /**
     * Save the fonts in Container objects like JPanel that contains JButton, JLabel. etc
     */
    private final HashMap fontsByComponent = new HashMap();
    
    /**
     * Constructor
     */
    public DefaultPrintableCell() {
    }
    
    /**
     * Gets the rendering component and draw it
     */
    public void draw(Graphics g, JTable table, 
            Object value, int rowIndex, int columnIndex, 
            boolean printHeader, Rectangle rect, double zoom) {
        // Requires a Graphics2D; any other Graphics fails here with ClassCastException.
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHints(AtCommonUtil.getRenderingHints());

        Component comp = AtPrintUtil.
            getCellRendererComponent(table, rowIndex, columnIndex, printHeader);

        // use the component held by a viewport, if there is one
        Component compToDraw = 
            AtPrintUtil.getViewportComponent(comp);
        if (compToDraw == null) {
            compToDraw = comp;
        }
                    
        // For header cell
        if (rowIndex < 0) {
            // A negative row index marks a header cell regardless of printHeader. It gets the
            // header's colors, font and cell border.
            JTableHeader tableHeader = table.getTableHeader();
            compToDraw.setBackground(tableHeader.getBackground());
            compToDraw.setForeground(tableHeader.getForeground());
            compToDraw.setFont(tableHeader.getFont());
            if (compToDraw instanceof JComponent) {
                ((JComponent) compToDraw).
                    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            }
        }
        
        // always make the cell component visible
        compToDraw.setVisible(true);
        
        // if we have a non-default zoom, set the font size to that zoom...
        Image image = null;
        // Emptied first so fonts saved by an earlier call are never restored onto components from
        // another cell.
        this.fontsByComponent.clear();
        // At exactly 1.0 nothing is saved, so restoreFonts below has nothing to do.
        if (zoom != 1.0) { 
            // Extract the Image from the value
            if (value instanceof Image || value instanceof ImageIcon) {
                // Image values are scaled as bitmaps. If no image can be extracted, the component
                // fonts are zoomed instead.
                image = this.getImage(value, zoom);
                if (image == null) {
                    saveFonts(compToDraw);
                    applyZoomToFonts(zoom);
                }
            }
            else {
                saveFonts(compToDraw);
                applyZoomToFonts(zoom);
            }
        }

        // Paint component
        if (image != null) {
            // Centers the image in the cell. Example: cell 100 wide, image 60 wide gives xDelta
            // 20. A larger image gives a negative delta and spills past the left and top edges.
            int xDelta = (rect.width - image.getWidth(null))/2;
            int yDelta = (rect.height - image.getHeight(null))/2;
            graphics.drawImage(image, rect.x + xDelta, rect.y + yDelta, null);
        }
        else {
            // Transform and clip are saved so the caller's Graphics is unchanged after the
            // component is printed at the cell origin.
            AffineTransform oldTransform = graphics.getTransform();
            Shape oldClip = graphics.getClip();
            
            graphics.translate(rect.x, rect.y);
            // One extra pixel in each direction keeps the right and bottom edges of a border
            // inside the clip.
            graphics.setClip(0, 0, rect.width +1 , rect.height + 1);
            // Size and layout must be set before printAll, or children are laid out for the
            // renderer's previous size.
            compToDraw.setSize(rect.width, rect.height);
            compToDraw.validate();
            compToDraw.printAll(graphics);
            
            graphics.setTransform(oldTransform);
            graphics.setClip(oldClip);
    
            // if we have a non-default zoom, restore old font sizes
            this.restoreFonts();
        }
        // Forget the saved fonts
        this.fontsByComponent.clear();
    }
    
    /**
     * Header height falls back to the table font height when the header rectangle is empty. Row
     * height falls back to the table row height. The cell rectangle includes intercell spacing.
     */
    public int getCellHeight(JTable table, int rowIndex, int columnIndex, 
            boolean printHeader) {
        int cellHeight = 0;
        
        if (printHeader) {
            JTableHeader header = table.getTableHeader();
            Rectangle headerRect = header.getHeaderRect(columnIndex);
            cellHeight = headerRect.height;
            if (cellHeight <= 0) {
                int ftHeight = table.getFontMetrics(table.getFont()).getHeight();
                cellHeight = ftHeight;
            }
        } 
        else {
            Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, true);
            cellHeight = cellRect.height;
            if (cellHeight <= 0) {
                cellHeight = table.getRowHeight(rowIndex);
            }  
        }
        return cellHeight;
    }

    /**
     * Any non-positive width, from a header or a body cell, falls back to the column's preferred
     * width.
     */
    public int getCellWidth(JTable table, int rowIndex, int columnIndex, 
            boolean printHeader) {
        int cellWidth = 0;
        
        if (printHeader) {
            JTableHeader header = table.getTableHeader();
            Rectangle headerRect = header.getHeaderRect(columnIndex);
            cellWidth = headerRect.width;
        } 
        else {
            Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, true);
            cellWidth = cellRect.width;
        }
        
        if (cellWidth <= 0) {
            cellWidth = table.getColumnModel().getColumn(columnIndex).
                    getPreferredWidth();
        }
        return cellWidth;
    }
    
    public AtElement getContent(JTable table, int row, int column, boolean isHeader, Rectangle rectangle, double zoom) {
        return null;
    }

    
    /**
     * Saves the fonts of the component and its children
     * @param comp the component
     */
    private void saveFonts(Component comp) {
        // Records the font of the component and of every descendant, keyed by component.
        if (comp == null) {
            return;
        }
        
        Font f = comp.getFont();
        this.fontsByComponent.put(comp, f);
        
        if (comp instanceof Container) {
            Component[] childs = ((Container) comp).getComponents();
            for (int i = 0; childs != null && i < childs.length; i++) {
                saveFonts(childs[i]);
            }
        }
    }
    
    private void applyZoomToFonts(double zoom) {
        // Each zoomed font is derived from the saved original, so zooming never compounds across
        // components.
        Iterator iterator = this.fontsByComponent.keySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            // Get the font component
            Component comp = (Component) iterator.next();
            
            // original font
            Font compFont = (Font) this.fontsByComponent.get(comp);
            // Components whose font was null keep it here. restoreFonts sets null back, which in
            // AWT means inheriting the parent's font.
            if (compFont != null) {
                comp.setFont(AtPrintUtil.getFont(compFont, zoom));
            }
        }
    }
    
    private void restoreFonts() {
        Iterator iterator = this.fontsByComponent.keySet().iterator();
        while (iterator != null && iterator.hasNext()) {
            // Get the font component
            Component comp = (Component) iterator.next();
            // original font
            comp.setFont((Font) this.fontsByComponent.get(comp));
        }
    }


    /**
     * Builds a new ARGB image of the zoomed size with a white fill behind the source, so
     * transparent pixels print white. Example: 33 px at zoom 1.5 gives 49 px after truncation. A
     * size that truncates to 0 or below gives null, so the caller zooms the fonts instead.
     */
    Image getImage(Object value, double zoom) {
        if (value == null) {
            return null;
        }
        
        // Extract the Image from the value
        Image img = null;
        if (value instanceof ImageIcon) {
            img = ((ImageIcon) value).getImage();
        }
        else if (value instanceof Image) {
            img = (Image) value;
        }
        
        if (img == null) {
            return null;
        }
        int imgWidth  = img.getWidth(null);
        int imgHeight = img.getHeight(null);
        
        int w = (int) (imgWidth*zoom);
        int h = (int) (imgHeight*zoom);
        if (w <= 0 || h <= 0) {
            return null;
        }
        
        // Create a new image
        BufferedImage bufImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        
        // Draw the image
        Graphics2D ig2 = bufImg.createGraphics();
        ig2.setColor(SystemColor.white);
        ig2.fillRect(0, 0, w, h);
        ig2.drawImage(img, 0, 0, w, h, null);

        return bufImg;
    }
    
}
