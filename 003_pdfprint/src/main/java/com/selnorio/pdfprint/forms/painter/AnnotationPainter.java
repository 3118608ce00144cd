package com.selnorio.pdfprint.forms.painter;

import com.selnorio.pdfprint.printjob.FontContext;

/**
 * Paints the annotations of a page (PDFBox draws them with the page).
 */
public class AnnotationPainter extends FieldPainter {

    public AnnotationPainter(FontContext context) {
        // Paints nothing itself; FieldPainter only keeps what was loaded.
        super(context);
    }
}
