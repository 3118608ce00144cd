package com.selnorio.pdfprint.util;

/**
 * The options of the rendering pass that asks PdfPrintUtils.createFont for a font.
 */
public class FontSource extends PrintOptions {

    /**
     * Only passes the scale on to PrintOptions; it adds no options of its own.
     */
    public FontSource(float scale) {
        super(scale);
    }
}
