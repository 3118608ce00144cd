package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

/**
 * The text of a table cell. Its size is the cell's (its bounds), and the text is aligned in the
 * cell by the cell alignment (10 leading, 11 centre, 12 trailing).
 */
public class StringTableElementDescriptor extends StringElementDescriptor {
    private final int cellAlignment;
    private JTable table;

    public StringTableElementDescriptor(Object value, int elementType, Font font, FontMetrics fontMetrics,
                                        AttributeSet attrSet, int cellAlignment) {
        // value must be a String or null; anything else throws ClassCastException.
        super((String) value, elementType, font, fontMetrics, attrSet);
        this.cellAlignment = cellAlignment;
    }

    public int getCellAlignment() {
        return cellAlignment;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * The size comes from the cell bounds, not from the text, so width and height follow the cell
     * whatever it holds.
     */
    public float getWidth() {
        return bbox.width;
    }

    public float getHeight() {
        return bbox.height;
    }

    public ElementDescriptor newInstance() {
        StringTableElementDescriptor copy = new StringTableElementDescriptor(value, elementType, font,
                fontMetrics, attrSet, cellAlignment);
        // cellAlignment is final, so it goes through the constructor; table is set here, and
        // copyInto adds bounds, alignments, styles and zoom.
        copy.table = table;
        return copyInto(copy);
    }
}
