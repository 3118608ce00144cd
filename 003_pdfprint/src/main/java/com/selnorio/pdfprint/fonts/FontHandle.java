package com.selnorio.pdfprint.fonts;

/**
 * A glyph ready to be drawn: an outline, an image or a recorded glyph procedure.
 */
public interface FontHandle {
}
