package com.selnorio.pdfprint;

import com.selnorio.common.doc.DocListenerManager;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.printjob.PageBoxes;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

/**
 * A page of a PDF document: FontContext renders it, at the page's zoom on screen, or fitted to the
 * printer page format when one is set.
 */
public class PdfPage extends AbstractPage {

    private final FontContext document;
    private final int index;
    private PageBoxes pageBoxes;
    private final DocListenerManager docListenerManager;

    /**
     * @param index the 0-based page index in the document
     */
    public PdfPage(FontContext document, PageFormat pageFormat, int index, PageBoxes pageBoxes,
                   int pageScaling, boolean autoRotateAndCenter, DocListenerManager docListenerManager) {
        super(pageFormat, 1, true);
        this.document = document;
        this.index = index;
        this.pageBoxes = pageBoxes;
        this.docListenerManager = docListenerManager;
        // The printed page index is the same index this page renders.
        printPageIndex = index;
        setPageScaling(pageScaling);
        setAutoRotateAndCenter(autoRotateAndCenter);
    }

    /** @return a copy with its own page boxes, on the same document */
    public AbstractPage newInstance() {
        // The page boxes are copied, so changing the copy's boxes leaves this page untouched; the
        // document and listener manager are shared.
        PdfPage page = new PdfPage(document, pageFormat, index, pageBoxes.copy(), getPageScaling(),
                isAutoRotateAndCenter(), docListenerManager);
        copyAttributes(page);
        return page;
    }

    public PageBoxes getPageBoxes() {
        return pageBoxes;
    }

    /** @return the visible part of the PDF page (crop box within media box), turned by its rotation */
    public Rectangle2D getPrintableArea() {
        return pageBoxes.getPageSize();
    }

    public void draw(Graphics g) {
        // On screen the printer format is passed even when it is null. A rendering error is logged
        // and gives NO_SUCH_PAGE.
        render(g, printerPageFormat, false);
    }

    /** Prints the page fitted to the printer page format, or to pf when none is set. */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // A printer format set on the page takes precedence over the one the print system passes
        // in.
        return render(g, printerPageFormat != null ? printerPageFormat : pf, true);
    }

    private int render(Graphics g, PageFormat format, boolean printing) {
        try {
            return document.printPage2(g, format, index, pageBoxes, false, getZoom(), isFitToPrintableArea(), this);
        } catch (Throwable t) {
            AtDebug.debug(t);
            // While printing, the failure is rethrown so the caller of print sees it. On screen it
            // is only logged.
            if (printing)
                throw new RuntimeException("Failed to render page " + index, t);
            return NO_SUCH_PAGE;
        }
    }
}
