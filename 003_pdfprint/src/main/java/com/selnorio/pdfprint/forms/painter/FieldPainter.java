package com.selnorio.pdfprint.forms.painter;

import com.selnorio.pdfprint.forms.AnnotationList;
import com.selnorio.pdfprint.forms.FormFields;
import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.util.PdfGeometry;
import com.selnorio.pdfprint.util.ValueResolver;

import java.awt.Graphics2D;

/**
 * Paints the form fields or annotations of a page over its content. PDFBox draws every annotation
 * and form field widget from its appearance stream while it renders the page (ContentRenderer),
 * so painting them here again would draw them twice: the painter keeps what was loaded and paints
 * nothing more.
 */
public abstract class FieldPainter {

    protected final FontContext context;
    protected int pageCount;
    protected Object loaded;

    protected FieldPainter(FontContext context) {
        this.context = context;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void load(FormFields fields, int renderFlags, int renderMode, PdfGeometry geometry, ValueResolver resolver) {
        // Each load replaces whatever was loaded before, because fields and annotations share one
        // slot.
        loaded = fields;
    }

    public void load(AnnotationList annotations, int renderFlags, int renderMode, PdfGeometry geometry, ValueResolver resolver) {
        loaded = annotations;
    }

    /**
     * Empty, since PDFBox has already placed the widgets with the page content.
     */
    public void layout(int pageNumber, Object component, float scale, int rotation) {
    }

    /**
     * Empty, since PDFBox has already drawn every widget from its appearance stream.
     */
    public void paint(Graphics2D g2, int pageNumber, float scale, int rotation) {
    }

    public void release() {
        // Drops the reference to what was loaded; a later load sets it again.
        loaded = null;
    }
}
