package com.selnorio.pdfprint.fonts;

/**
 * Receives the outline of a glyph (GlyphPath records it as path commands).
 */
public interface GlyphBuilder {
}
