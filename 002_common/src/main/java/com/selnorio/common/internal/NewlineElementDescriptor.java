package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;

/**
 * Marks a line break in a run of text: the line it falls on ends there.
 */
public class NewlineElementDescriptor extends StringElementDescriptor {

    public NewlineElementDescriptor(String value, int elementType, Font font, FontMetrics fontMetrics,
                                    AttributeSet attrSet) {
        super(value, elementType, font, fontMetrics, attrSet);
    }

    /** A line break takes no room on its line. */
    public float getWidth() {
        // The height is still inherited from the font, so a line holding only a break keeps one
        // text line's height.
        return 0;
    }

    public ElementDescriptor newInstance() {
        return copyInto(new NewlineElementDescriptor((String) value, elementType, font, fontMetrics, attrSet));
    }
}
