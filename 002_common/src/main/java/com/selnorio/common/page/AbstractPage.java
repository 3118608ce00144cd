package com.selnorio.common.page;

import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.license.LicenseFactory;
import com.selnorio.common.report.printer.AbstractPrinter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.Serializable;

/**
 * A page of a document (a report page, an image page, a page of a PDF document): it draws itself
 * on screen at its zoom with draw(Graphics) and prints itself on a printer page with print(...),
 * scaled by its page scaling and, when asked, turned and centred on the printer page.
 */
public abstract class AbstractPage implements Printable, Serializable {

    /** the product whose licence the licensed test asks for */
    private static final int LICENSED_PRODUCT = 1;

    protected PageFormat pageFormat;
    protected PageFormat printerPageFormat;
    protected Dimension size;
    /** factor that the page content is scaled by when drawn (see resizePageFormat) */
    protected double scale = 1;
    protected int totalPageCount;
    protected int printPageIndex;
    protected boolean isAntiAliased;

    private double zoom = 1;
    private int pageScaling = AbstractPrinter.PAGE_SCALING_NONE;
    private boolean autoRotateAndCenter;
    private boolean fitToPrintableArea;
    private Object renderingReason;

    public AbstractPage() {
    }

    public AbstractPage(PageFormat pageFormat, double zoom, boolean isAntiAliased) {
        this.pageFormat = pageFormat;
        this.zoom = zoom;
        this.isAntiAliased = isAntiAliased;
        // Without a page format, size stays null; the format's double width and height are
        // truncated to whole points.
        if (pageFormat != null)
            this.size = new Dimension((int) pageFormat.getWidth(), (int) pageFormat.getHeight());
    }

    /** @return a copy of this page that can be changed (zoom, printer format) on its own */
    public abstract AbstractPage newInstance();

    /** Draws the page at its zoom. */
    public abstract void draw(Graphics g);

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPrinterPageFormat(PageFormat pageFormat) {
        this.printerPageFormat = pageFormat;
    }

    public PageFormat getPrinterPageFormat() {
        return printerPageFormat;
    }

    /** @return the area of the page that holds its content: the whole page */
    public Rectangle2D getPrintableArea() {
        PageFormat pf = getPageFormat();
        // The area starts at 0,0 and covers the whole page, not only its imageable area.
        return new Rectangle2D.Double(0, 0, pf.getWidth(), pf.getHeight());
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public boolean isAntiAliased() {
        return isAntiAliased;
    }

    public int getPageScaling() {
        return pageScaling;
    }

    public void setPageScaling(int pageScaling) {
        this.pageScaling = pageScaling;
    }

    public boolean isAutoRotateAndCenter() {
        return autoRotateAndCenter;
    }

    public void setAutoRotateAndCenter(boolean autoRotateAndCenter) {
        this.autoRotateAndCenter = autoRotateAndCenter;
    }

    public boolean isFitToPrintableArea() {
        return fitToPrintableArea;
    }

    public void setFitToPrintableArea(boolean fitToPrintableArea) {
        this.fitToPrintableArea = fitToPrintableArea;
    }

    /**
     * @param reason why the page is rendered: "PageRenderingReasonViewing", "...Printing",
     * "...ThumbnailLoading" or "...DataConversion"
     */
    public void setRenderingReason(Object reason) {
        this.renderingReason = reason;
    }

    public boolean isPrinting() {
        // A null or any other reason counts as not printing.
        return "PageRenderingReasonPrinting".equals(renderingReason);
    }

    public int getPageIndex() {
        return printPageIndex;
    }

    /**
     * The licensed test: true only when the licence source grants a licence.
     */
    protected boolean a() {
        try {
            // With the LicenseFactory shown, checkLicense always throws, so this returns false.
            return new LicenseFactory().checkLicense(LICENSED_PRODUCT) != null;
        } catch (AtLicenseException e) {
            return false;
        }
    }

    /**
     * Copies this page's attributes into dst.
     */
    public void copyAttributes(AbstractPage dst) {
        dst.pageFormat = pageFormat;
        dst.printerPageFormat = printerPageFormat;
        // size is copied, so changing dst's size leaves this page's as it was; the page formats
        // are shared.
        dst.size = size == null ? null : new Dimension(size);
        dst.scale = scale;
        dst.totalPageCount = totalPageCount;
        dst.printPageIndex = printPageIndex;
        dst.isAntiAliased = isAntiAliased;
        dst.zoom = zoom;
        dst.pageScaling = pageScaling;
        dst.autoRotateAndCenter = autoRotateAndCenter;
        dst.fitToPrintableArea = fitToPrintableArea;
        dst.renderingReason = renderingReason;
    }

    /**
     * Prints the page on the imageable area of pf: fitted to it when asked (fit to printable area,
     * or shrunk only when larger), turned a quarter when its orientation differs and centred when
     * auto-rotate-and-center is on; otherwise drawn as it is.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform saved = g2.getTransform();
        Rectangle2D area = getPrintableArea();
        double iw = pf.getImageableWidth(), ih = pf.getImageableHeight();
        // The page is turned only when auto-rotate is on and one of page and area is landscape
        // while the other is portrait.
        boolean turn = autoRotateAndCenter && (area.getWidth() > area.getHeight()) != (iw > ih);
        double pw = turn ? area.getHeight() : area.getWidth();
        double ph = turn ? area.getWidth() : area.getHeight();
        // Example: a 600 x 800 page on a 720 x 500 area is turned, so pw is 800, ph is 600, and
        // fit = min(0.9, 0.833) = 0.833.
        double fit = Math.min(iw / pw, ih / ph);
        double s = 1;
        // The fit flag wins over pageScaling, and shrink never enlarges, so s stays at most 1
        // there.
        if (fitToPrintableArea || pageScaling == AbstractPrinter.PAGE_SCALING_FIT_TO_PRINTABLE_AREA)
            s = fit;
        else if (pageScaling == AbstractPrinter.PAGE_SCALING_SHRINK_TO_PRINTABLE_AREA)
            s = Math.min(1, fit);
        // With no scaling and no centring, the page draws at its own coordinates and is not moved
        // to the imageable origin.
        if (s != 1 || autoRotateAndCenter) {
            double x = pf.getImageableX(), y = pf.getImageableY();
            if (autoRotateAndCenter) {
                // In the example, x moves by (720 - 800 * 0.833) / 2, about 26.7, and y moves by
                // 0.
                x += (iw - pw * s) / 2;
                y += (ih - ph * s) / 2;
            }
            g2.translate(x, y);
            // Scaling comes before the turn, so s applies to the turned size pw x ph.
            g2.scale(s, s);
            if (turn) {
                // A quarter turn clockwise swings the page's height onto negative x; moving by pw
                // first brings it back inside the area.
                g2.translate(pw, 0);
                g2.rotate(Math.PI / 2);
            }
            // This step is last, so the printable area's own corner, not the page origin, lands on
            // the target point.
            g2.translate(-area.getX(), -area.getY());
        }
        draw(g2);
        // The caller's transform is restored so the next page starts from the same transform.
        g2.setTransform(saved);
        return PAGE_EXISTS;
    }
}
