/*
 * Collects clip rectangles in two parallel lists. addRectangle appends the winding value to the
 * flags list and the rectangle's Area to the area list, so entry n of one matches entry n of the
 * other. reset replaces both lists with new ones built from initialSize.
 */
package com.selnorio.pdfprint.util;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class ClipRegion implements Serializable {

    private int initialSize = 1000;
    private ClipFlags bitmap = new ClipFlags(initialSize);
    private ClipAreaList shapes = new ClipAreaList(initialSize);

    public ClipRegion() {
    }

    final public void reset() {
        bitmap = new ClipFlags(initialSize);
        shapes = new ClipAreaList(initialSize);
    }

    final public void addRectangle(int winding, float x1, float y1, float x2,
            float y2) {

        GeneralPath gp = new GeneralPath();
        gp.moveTo(x1, y1);
        gp.lineTo(x1, y2);
        gp.lineTo(x2, y2);
        gp.lineTo(x2, y1);
        gp.closePath();

        bitmap.add(winding);
        shapes.add(new Area(gp));
    }

    public ClipFlags getBitmap() {
        return bitmap;
    }

    public ClipAreaList getShapes() {
        return shapes;
    }
}
