package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.printjob.GlyphCanvas;

/**
 * A Type 3 glyph: the shapes its glyph procedure painted, and the number of them.
 */
public class FontHandleType6 implements FontHandle {

    private final GlyphCanvas canvas;
    private final int paintCount;

    public FontHandleType6(GlyphCanvas canvas, int paintCount) {
        // The canvas and the count are both kept as given; the canvas is not copied.
        this.canvas = canvas;
        this.paintCount = paintCount;
    }
}
