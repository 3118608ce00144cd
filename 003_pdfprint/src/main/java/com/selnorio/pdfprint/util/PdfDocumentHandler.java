package com.selnorio.pdfprint.util;

/**
 * Marks the class that holds an opened PDF document (FontContext).
 */
public interface PdfDocumentHandler {
}
