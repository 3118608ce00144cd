package com.selnorio.common.internal;

import com.selnorio.common.report.AtElement;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;

/**
 * Describes a run of text drawn in one font. Its size is measured with the font it is drawn in
 * (the "Font" style, else its own font); callers hand in fonts already scaled by the zoom.
 */
public class StringElementDescriptor extends ElementDescriptor {

    public StringElementDescriptor(String value, int elementType, Font font, FontMetrics fontMetrics,
                                   AttributeSet attrSet) {
        super(elementType, value, font, fontMetrics, attrSet);
    }

    public void setValue(Object value) {
        // null is accepted; any other non-String is refused, so the String casts in this class
        // hold.
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException(this.getClass().getName() + ": value is not a String.");
        }
        super.value = value;
    }

    /**
     * @return the metrics of the font the text is drawn in
     */
    protected FontMetrics getDrawingMetrics() {
        Object font = getStyle(FONT);
        // Only a Font style that differs from the element's own font costs a new metrics lookup;
        // otherwise the stored metrics are used.
        if (font instanceof Font && !font.equals(getFont())) {
            return AtElement.getFontMetrics((Font) font);
        }
        return getFontMetrics();
    }

    public char[] getCharElements() {
        String text = (String) getValue();
        // A null value gives an empty array here, and width 0 below, rather than an exception.
        return text == null ? new char[0] : text.toCharArray();
    }

    public float getCharWidth(char c) {
        return getDrawingMetrics().charWidth(c);
    }

    public float getWidth() {
        String text = (String) getValue();
        return text == null ? 0 : getDrawingMetrics().stringWidth(text);
    }

    public float getHeight() {
        // The height is the drawing font's line height, whether or not there is any text.
        return getDrawingMetrics().getHeight();
    }

    /**
     * Copies the fields into copy; the styles map is copied, value, font and attributes shared.
     */
    protected ElementDescriptor copyInto(StringElementDescriptor copy) {
        copy.bbox = (Rectangle) this.bbox.clone();
        copy.borderColor = this.borderColor;
        copy.isDrawCellBorder = this.isDrawCellBorder;
        copy.hAlignment = this.hAlignment;
        copy.vAlignment = this.vAlignment;
        copy.styles = getStyles();
        copy.setZoom(getZoom());
        return copy;
    }

    public ElementDescriptor newInstance() {
        // value is shared, not copied; a String cannot change.
        return copyInto(new StringElementDescriptor((String) value, elementType, font, fontMetrics, attrSet));
    }
}
