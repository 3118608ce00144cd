package com.selnorio.pdfprint.util;

/**
 * The data of a font as PdfPrintUtils.createFont hands it to the font classes.
 */
public class FontData extends PdfInput {

    /**
     * The bytes go to PdfInput as given; this class adds no state of its own.
     */
    public FontData(byte[] data) {
        super(data);
    }
}
