package com.selnorio.pdfprint.util;

/**
 * Options of a rendering pass: the page scale that glyphs are drawn at.
 */
public class PrintOptions {

    /**
     * Fixed at construction, so a pass keeps the scale it was created with.
     */
    private final float scale;

    public PrintOptions(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
