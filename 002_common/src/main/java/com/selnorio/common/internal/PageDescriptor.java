package com.selnorio.common.internal;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Vector;

/**
 * The lines laid out on one page, from the top of the imageable area down. A line goes on the page
 * while its height (tallest element plus line gap) fits in the height left.
 */
public class PageDescriptor implements Serializable {
    protected float imageStartX;
    protected float imageStartY;
    protected float imageHeight;

    /** the LineDescriptors of this page, top to bottom */
    protected Vector lines = new Vector();
    /** y of the top of the next line while the page is drawn */
    protected float pageY;

    public boolean pageFilled = false;
    /** height taken by the lines added so far */
    public float usedImageHeight = 0;

    public PageDescriptor(float imageStartX, float imageStartY, float imageHeight) {
        this.imageStartX = imageStartX;
        this.imageStartY = imageStartY;
        this.imageHeight = imageHeight;
    }

    /**
     * The one height rule used both when filling and when drawing, so drawn lines sit where the
     * fill counted them.
     */
    static float heightOf(LineDescriptor line) {
        return line.getMaxHeight() + line.getLineGap();
    }

    /**
     * Adds the line if it fits in the height left.
     * @return false, leaving the page as it was, when it does not fit
     */
    public boolean add(LineDescriptor line) {
        float height = heightOf(line);
        // Strictly greater: a line that takes exactly the height left still fits. With imageHeight
        // 100 and 80 used, a line of 20 goes on, one of 21 does not.
        if (usedImageHeight + height > imageHeight) {
            return false;
        }
        forceAdd(line);
        return true;
    }

    /** Adds the line whether it fits or not. */
    public void forceAdd(LineDescriptor line) {
        // Lets a line taller than an empty page (see isBiggerThanAvailableHeight) still be placed;
        // usedImageHeight may then exceed imageHeight.
        addOnlyElement(line);
        usedImageHeight += heightOf(line);
    }

    /** Adds the line without counting its height; the caller accounts for it. */
    public void addOnlyElement(LineDescriptor line) {
        lines.add(line);
    }

    /** @return true when the line is taller than a whole empty page */
    public boolean isBiggerThanAvailableHeight(LineDescriptor line) {
        return heightOf(line) > imageHeight;
    }

    public int getLineCount() {
        return lines.size();
    }

    public Vector getLines() {
        return lines;
    }

    public void setPageFilled(boolean filled) {
        pageFilled = filled;
    }

    /** @return the height that the lines take, rounded up */
    public int getImageEnd() {
        // For example, 99.2 used gives 100.
        return (int) Math.ceil(usedImageHeight);
    }

    /** @return the zoom of the page's first element, or 1 when it has none */
    public double getZoom() {
        for (int i = 0; i < lines.size(); i++) {
            LineDescriptor line = (LineDescriptor) lines.get(i);
            // Empty lines and lines with a null first element are passed over.
            if (line.getElementCount() > 0 && line.getElement(0) != null) {
                return line.getElement(0).getZoom();
            }
        }
        return 1;
    }

    public PageDescriptor newInstance() {
        PageDescriptor copy = new PageDescriptor(imageStartX, imageStartY, imageHeight);
        for (int i = 0; i < lines.size(); i++) {
            // Lines are copied one by one, so the copy can be changed without touching this page.
            copy.lines.add(((LineDescriptor) lines.get(i)).newInstance());
        }
        copy.pageFilled = pageFilled;
        copy.usedImageHeight = usedImageHeight;
        return copy;
    }

    /** Draws the lines one under the other from the top of the imageable area. */
    public void draw(Graphics g) {
        pageY = imageStartY;
        for (int i = 0; i < lines.size(); i++) {
            LineDescriptor line = (LineDescriptor) lines.get(i);
            // The line is given its top before it draws.
            line.previousLineY = pageY;
            line.draw(g);
            pageY += heightOf(line);
        }
    }
}
