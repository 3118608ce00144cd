package com.selnorio.pdfprint.util;

/**
 * The bytes of a font program or other embedded data that a font reads.
 */
public class PdfInput {

    private final byte[] data;

    public PdfInput(byte[] data) {
        // The array is kept as given, so later changes by the caller show through.
        this.data = data;
    }
}
