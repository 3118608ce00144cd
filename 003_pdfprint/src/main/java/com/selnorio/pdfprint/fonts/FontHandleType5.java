package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.util.ShapeList;

/**
 * A glyph drawn as the closed paths of its outline.
 */
public class FontHandleType5 implements FontHandle {

    private final ShapeList paths;

    public FontHandleType5(ShapeList paths) {
        // The path list is kept as given; no copy is made.
        this.paths = paths;
    }
}
