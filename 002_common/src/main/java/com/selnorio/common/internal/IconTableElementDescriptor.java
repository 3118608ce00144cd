/*
 * Describes an image shown in a table cell. The constructor casts the value to an Image for the
 * parent class. Width and height come from the bounds rectangle, not from the image, so the
 * element is sized by the cell.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

/**
 * The image of a table cell. Its size is the cell's (its bounds); the image is centred in it.
 */
public class IconTableElementDescriptor extends IconElementDescriptor {
    private JTable table;

    public IconTableElementDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics,
                                      AttributeSet attrSet) {
        // The value must be an Image or null; any other type fails here with a ClassCastException.
        super((Image) value, elementType, font, fontMetrics, attrSet, true);
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public float getWidth() {
        return bbox.width;
    }

    public float getHeight() {
        return bbox.height;
    }

    public ElementDescriptor newInstance() {
        IconTableElementDescriptor copy = new IconTableElementDescriptor(value, elementType, font,
                fontMetrics, attrSet);
        copy.table = table;
        // The bounds are cloned so that resizing the copy leaves this element's cell size
        // unchanged; the table, value and font stay shared.
        copy.bbox = (Rectangle) bbox.clone();
        copy.borderColor = borderColor;
        copy.isDrawCellBorder = isDrawCellBorder;
        copy.styles = getStyles();
        copy.setZoom(getZoom());
        return copy;
    }
}
