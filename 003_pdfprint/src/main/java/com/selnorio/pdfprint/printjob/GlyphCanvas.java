package com.selnorio.pdfprint.printjob;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the shapes that a Type 3 glyph procedure paints, for the graphics it will be drawn on.
 */
public class GlyphCanvas {

    private final Object target;
    private final List shapes = new ArrayList();

    public GlyphCanvas(Object target) {
        this.target = target;
    }

    /**
     * Shapes are kept in the order filled, duplicates included; nothing here removes them.
     */
    void fill(Shape shape) {
        shapes.add(shape);
    }
}
