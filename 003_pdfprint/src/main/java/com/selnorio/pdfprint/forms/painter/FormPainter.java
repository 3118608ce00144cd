package com.selnorio.pdfprint.forms.painter;

import com.selnorio.pdfprint.printjob.FontContext;

/**
 * Paints the AcroForm fields of a page (PDFBox draws their widgets with the page).
 */
public class FormPainter extends FieldPainter {

    public FormPainter(FontContext context) {
        // Paints nothing itself; FieldPainter only keeps what was loaded.
        super(context);
    }
}
