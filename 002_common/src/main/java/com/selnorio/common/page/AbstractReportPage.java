/*
 * Adds page numbers, header and footer text, an optional watermark and a trial notice to
 * AbstractPage's page format, zoom and anti-alias settings for printable report pages. Subclasses
 * paint the page body in draw(Graphics). Callers first use clipPrintableArea, which prepares the
 * graphics, clips to a 5-point inset of the page, fixes the header and footer boxes and paints the
 * notice and watermark. They then call drawHeaderFooterPageNumber. The inner Painter does all the
 * painting and reads the page's format, header, footer, box heights and zoom directly. The header
 * and footer boxes are worked out once from the format and the optional heights, then reused.
 */
package com.selnorio.common.page;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PageHeaderFooterRenderer;
import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtHeaderFooterElement;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.PageNoPainter;
import com.selnorio.common.report.watermark.Watermark;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * The class and its inner decoration classes are Serializable, so a watermark, listener, header or
 * footer set on a page must also be serializable for the page to serialize.
 */
public abstract class AbstractReportPage extends AbstractPage implements PageNoPainter, PageHeaderFooterRenderer, Serializable {

    /**
     * Kept as text because it is drawn as-is; getPageNumber parses it back, so it must stay a
     * decimal integer string.
     */
    protected String pageNo;               // the page no (displayed)
    /**
     * Position code read by drawPageNumberText: 0 bottom center, 1 bottom right, 2 top center, 3
     * top right, 4 none.
     */
    protected int    pNoLoc;               // pageNo location
    private   FontMetrics defaultFontMetrics;

    /**
     * Holds the Painter that does the drawing; it is created with each page and serialized with
     * it.
     */
    private PageDecorations decorations = new PageDecorations();

    // header objects - used if header is set
    private AtHeaderFooterElement header;
    private AtHeaderFooterElement footer;

    private PageHeaderFooterListener headerFooterListener;

    /**
     * Painted only when drawWatermark is also true.
     */
    protected Watermark watermark;
    protected boolean   drawWatermark = false;

    /**
     * Null until first needed, then filled by headerBounds and reused from then on.
     */
    private Rectangle headerBBox;
    private Rectangle footerBBox;

    // extra height of margins for drawing header and footer
    private double headerHeight = -1;
    /**
     * -1 means unset, as with headerHeight. The default box then fills the margin with 6-point
     * gaps. Any other value, including 0, becomes the height of a box placed against the imageable
     * area.
     */
    private double footerHeight = -1;

    protected boolean isViewRendering = false;

    /**
     * Leaves pageNo null and pageFormat unset, so getPageNumber throws NumberFormatException and
     * the painters cannot lay out until both are set.
     */
    public AbstractReportPage() {
    }

    /**
     * AbstractReportPage's constructor
     * @param no int
     * @param noLoc int
     * @param pf PageFormat
     * @param headerFooterListener PageHeaderFooterListener
     * @param zoom double
     * @param isAntiAliased boolean
     */
    public AbstractReportPage(int no, int noLoc, PageFormat pf, PageHeaderFooterListener headerFooterListener, double zoom, boolean isAntiAliased) {
        super(pf, zoom, isAntiAliased);
        this.pageNo = String.valueOf(no);
        this.pNoLoc = noLoc;
        // Size is the format's size truncated to whole units, e.g. 612.5 x 792.9 gives 612 x 792.
        this.size = new Dimension((int)pf.getWidth(), (int)pf.getHeight() );
        this.defaultFontMetrics = AtPrintUtil.getFontMetrics(AtPrintUtil.getDefaultFont() );
        this.headerFooterListener = headerFooterListener;
        this.isAntiAliased = isAntiAliased;
        // createWatermark runs inside this constructor, so a subclass override runs before that
        // subclass's own field initializers and must not rely on them.
        this.watermark = createWatermark();
    }

    public double getFooterHeight() {
        return footerHeight;
    }
    /**
     * This only has an effect before the footer box is first computed, because footerBounds caches
     * its result.
     */
    public void setFooterHeight(double height) {
        footerHeight = height;
    }

    public double getHeaderHeight() {
        return headerHeight;
    }
    /**
     * This only has an effect before the header box is first computed, because headerBounds caches
     * its result.
     */
    public void setHeaderHeight(double height) {
        headerHeight = height;
    }

    /**
     * copyAttributes
     * @param src AbstractPage, the destination AbstractPage to which the attributes will be copied
     */
    public void copyAttributes(AbstractPage src) {
        super.copyAttributes(src);
        // The argument is the destination: this page's values are written into it. It must be an
        // AbstractReportPage, or the cast throws ClassCastException.
        AbstractReportPage dst = (AbstractReportPage)src;

        dst.pageNo = this.pageNo;
        dst.pNoLoc = this.pNoLoc;

        dst.defaultFontMetrics = this.defaultFontMetrics;
        dst.header = this.header;
        dst.footer = this.footer;
        dst.headerFooterListener = this.headerFooterListener;
        dst.watermark = this.watermark;
        dst.drawWatermark = this.drawWatermark;

        // The boxes are assigned, not cloned, so both pages hold the same Rectangle objects.
        dst.headerBBox = this.headerBBox;
        dst.footerBBox = this.footerBBox;
    }


    /**
     * resizePageFormat: use this method when switching printer pages and taking into consideration
     * the page margins.
     * @param target AbstractPage, the target page
     * @param scale double, the scale factor
     * @param fixedpPrinterImage boolean, whether the printed size of the image needs to remain fixed
     */
    public void resizePageFormat(AbstractPage target, double scale, boolean fixedpPrinterImage) {
        Rectangle2D imageBounds = this.getPrintableArea(); // "output image" bounds (unscaled)

        // A fixed printed image ignores the requested scale and uses 1.
        scale = fixedpPrinterImage? 1 : scale;

        // Zero or negative scales fall back to 1 after a debug warning, e.g. -0.5 becomes 1.
        if (scale <= 0) {
            AtDebug.debug("WARNING! resize factor \"" + scale + "\" can not be less or equal 0 (using 1.0 instead)");
            scale = 1;
        }

        PageFormat pf = this.getPageFormat(); // a clone

        int orientation = pf.getOrientation();
        double hMarginLeft = pf.getImageableX();
        // The right and bottom margins are what is left after the left or top margin and the
        // imageable size. For a width of 612, imageable x 72 and imageable width 468, the right
        // margin is 612 - 468 - 72 = 72.
        double hMarginRight = pf.getWidth() - pf.getImageableWidth() - hMarginLeft;
        double vMarginTop = pf.getImageableY();
        double vMarginBottom = pf.getHeight() - pf.getImageableHeight() - vMarginTop;

        // The new format keeps this page's margins and orientation around its printable area. The
        // target receives both the format and the scale actually used.
        PageFormat npf = AtCommonUtil.getSelectedPageFormat(imageBounds,
                                                            hMarginLeft, hMarginRight, vMarginTop, vMarginBottom,
                                                            orientation, scale);
        target.setPrinterPageFormat(npf);
        target.scale = scale;
    }

    public void setViewRendering(boolean b) {
        isViewRendering = b;
    }

    public boolean isViewRendering() {
        return isViewRendering;
    }

    /**
     * createWatermark
     * Override this to create a Watermark
     * @return Watermark, the created watermark, or null if watermarks are not supported by the class
     */
    protected Watermark createWatermark() {
        // With no watermark, applyPageClip skips watermark painting until setWatermark supplies
        // one.
        return null;
    }

    public abstract void draw(Graphics g);

    /**
     * draw page number, header and footer
     * @param g Graphics
     */
    public void drawHeaderFooterPageNumber(Graphics g) {
        // draw the page no
        drawPageNumber(g);
        // draw default string header/footer if provided - otherwise draw custom using header
        // footer listener
        {
            // The page number is drawn first. For the header and then the footer, an element set
            // on the page wins over the listener. The listener gets the box, page number, total
            // pages, position code, format and zoom. With neither set, nothing is drawn there.
            PageHeaderFooterListener listener = getHeaderFooterListener();

            if(getHeader() != null)
                drawHeader(g);
            else if(listener != null)
                listener.drawHeader(g, getHeaderBBox(), getPageNumber(),
                                    getTotalPageCount(), getPageNumberLocation(),
                                    getPageFormat(), getZoom());

            if(getFooter() != null)
                drawFooter(g);
            else if(listener != null)
                listener.drawFooter(g,  getFooterBBox(), getPageNumber(),
                                    getTotalPageCount(), getPageNumberLocation(),
                                    getPageFormat(), getZoom());
        }

    }

    public boolean isDrawWatermark() {
        return drawWatermark;
    }
    /**
     * setDrawWatermark
     *
     * @param show boolean, set the watermark painting state
     */
    public void setDrawWatermark(boolean show) {
        drawWatermark = show;
    }

    public void setWatermark(Watermark wm) {
        watermark = wm;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    /**
     * Sets the inherited totalPageCount, which header and footer listeners receive.
     */
    public void setTotalPage(int pages) {
        this.totalPageCount = pages;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public PageHeaderFooterListener getHeaderFooterListener() {
        return headerFooterListener;
    }
    public void setHeaderFooterListener(PageHeaderFooterListener listener) {
        this.headerFooterListener = listener;
    }

    public void setHeader(AtHeaderFooterElement header) {
        this.header = header;
    }

    public AtHeaderFooterElement getHeader() {
        return this.header;
    }

    public void setFooter(AtHeaderFooterElement footer) {
        this.footer = footer;
    }

    public AtHeaderFooterElement getFooter() {
        return this.footer;
    }

    public PageFormat getPageFormat() {
        return  AtCommonUtil.getClonedPageFormat(this.pageFormat);
    }

    public void setPageFormat(PageFormat format) {
        this.pageFormat = format;
        // A null format is stored, but the previous size is kept.
        if (format != null) {
            this.size = new Dimension((int)format.getWidth(), (int)format.getHeight());
        }
    }

    public int getPageNumber() {
        // Throws NumberFormatException if pageNo is null or not a decimal integer.
        return Integer.parseInt(pageNo);
    }
    public void setPageNumber(int pageNumber) {
        pageNo = String.valueOf(pageNumber);
    }
    public int getPageNumberLocation() {
        return pNoLoc;
    }
    public void setPageNumbeLocation(int loc) {
        pNoLoc = loc;
    }
    public Dimension getSize() {
        return size;
    }

    /**
     * getBackground
     * @return Color: the background color for this page
     */
    public Color getBackground() {
        // Always white, whatever the page format.
        return SystemColor.white;
    }

    /**
     * This method can be overriden
     * @param g Graphics, the Graphics2D on which the clipping region will be applied
     */
    public void clipPrintableArea(Graphics g) {
        // The clip and boxes are set first, so the notice and watermark painted next fall inside
        // the 5-point inset clip.
        decorations.painter.setupGraphics(g);
        applyPageClip(g);
    }

    private void applyPageClip(Graphics g) {
        // The notice is painted before the watermark, so the watermark covers it where they
        // overlap.
        if(!a())
            decorations.painter.drawTrialNotice((Graphics2D)g, pageFormat);

        // Both a watermark object and the drawWatermark flag are needed.
        if ( (watermark != null) && isDrawWatermark())
            watermark.applyWatermark(g, this);
    }

    public void drawHeader(Graphics g) {
        if(header != null) {
            decorations.painter.drawHeaderText(g);
        }
    }

    public void drawFooter(Graphics g) {
        if(footer != null)
            decorations.painter.drawFooterText(g);
    }

    public void drawPageNumber(Graphics g) {
        decorations.painter.drawPageNumberText(g, pageNo, pNoLoc);
    }

    public Rectangle getHeaderBBox() {
        // Returns a clone, so callers such as listeners cannot move the cached box.
        return (Rectangle)decorations.painter.headerBounds().clone();
    }

    public Rectangle getFooterBBox() {
        return (Rectangle)decorations.painter.footerBounds().clone();
    }

    // inner class wrapping some of the page's decorations (header/footer, page number,
    // trial notice)
    class PageDecorations implements Serializable {
        Painter painter = new Painter();

        // inner class wrapping the methods that actually paint the page.
        class Painter implements Serializable {

            /**
             * Draw a "Trial" notice on the page
             * @param g2 Graphics2D, the graphics on which the notice will be drawn
             * @param prtPageFormat PageFormat, the page format used to place the notice
             */
            private void drawTrialNotice(Graphics2D g2, PageFormat prtPageFormat) {
                // The notice is centered across the page with its baseline half a font height plus
                // 6 above the bottom edge. With page height 792 and font height 13 (13/2 is 6 in
                // integer division), the baseline is 792 - 6 - 6 = 780. Any Throwable is
                // swallowed, so printing goes on without the notice.
                try {
                    if (prtPageFormat == null) return;
                    Color oldColor = g2.getColor();
                    Font oldFont = g2.getFont();
                    String trialNotice = "Trial Only";
                    Font f = new Font("Arial", Font.BOLD, 10);

                    g2.setFont(f);
                    g2.setColor(SystemColor.red);
                    FontMetrics fm = g2.getFontMetrics(f);
                    int stringWidth = AtCommonUtil.stringWidth(f, trialNotice);
                    int fontHeight = fm.getHeight();
                    double pageWidth = prtPageFormat.getWidth();
                    double pageHeight = prtPageFormat.getHeight();
                    int offset = 6;
                    g2.drawString(trialNotice, (int)(pageWidth-stringWidth)/2, (int)(pageHeight-fontHeight/2-offset) );
                    g2.setFont(oldFont);
                    g2.setColor(oldColor);
                }
                catch (Throwable t) {
                    //ignore...
                }
            }

            void setupGraphics(Graphics g) {
                // Color and font are saved and restored, so anti-aliasing and the clip are the
                // only lasting changes to g.
                Color bg = g.getColor();
                Font font = g.getFont();
                if(isAntiAliased) {
                    AtComponentUtil.applyAntiAlias(g);
                }
                ((Graphics2D)g).setClip(pageClipBounds());
                // Fixes both boxes now; after the first call these are the same rectangles again.
                headerBBox = headerBounds();
                footerBBox = footerBounds();
                g.setColor(bg);
                g.setFont(font);
            }

            Rectangle headerBounds() {
                // Computed once; later changes to headerHeight or the page format leave it
                // unchanged.
                if(headerBBox == null) {
                    headerBBox = defaultHeaderBounds();
                }
                return headerBBox;
            }

            Rectangle footerBounds() {
                if(footerBBox == null) {
                    footerBBox = defaultFooterBounds();
                }
                return footerBBox;
            }

            // area above the imageable area, or of the given header height if one is set
            Rectangle defaultHeaderBounds() {
                int vLeft, vTop, w, h;

                // With a set height, the box sits just above the imageable area at its width:
                // imageable x 72, y 72, width 468 and height 30 give (72, 42, 468, 30). Otherwise
                // it runs from 6 in from each page edge down to 6 above the imageable area: a
                // 612-wide page with imageable y 72 gives (6, 6, 600, 60).
                if(headerHeight != -1) {
                    vLeft = (int)pageFormat.getImageableX();
                    vTop  = (int)pageFormat.getImageableY();
                    w = (int)pageFormat.getImageableWidth();
                    h = (int)headerHeight;
                    vTop = vTop - h;
                }
                else {
                    vLeft = 6; vTop = 6;
                    w = (int)pageFormat.getWidth() - 2*vLeft;
                    h = (int)pageFormat.getImageableY() - vTop - 6;
                }
                return new Rectangle(vLeft, vTop, w, h);
            }

            // area below the imageable area, or of the given footer height if one is set
            Rectangle defaultFooterBounds() {
                int vLeft, vTop, w, h;
                // With a set height, the box starts at the bottom of the imageable area: y 72,
                // height 648 and footerHeight 30 give (72, 720, 468, 30). Otherwise it starts 6
                // below that area and stops 6 above the page bottom: on 612 x 792 that is (6, 726,
                // 600, 60).
                if(footerHeight != -1) {
                    vLeft = (int)pageFormat.getImageableX();
                    vTop  = (int)(pageFormat.getImageableY() + pageFormat.getImageableHeight());
                    w = (int)pageFormat.getImageableWidth();
                    h = (int)footerHeight;
                }
                else{
                    vLeft = 6;
                    vTop = (int)(pageFormat.getImageableY()+pageFormat.getImageableHeight()+6.0);
                    w = (int)pageFormat.getWidth()-2*vLeft;
                    h = (int)(pageFormat.getHeight()-vTop-6);
                }
                return new Rectangle(vLeft, vTop, w, h);
            }

            Rectangle pageClipBounds() {
                // A 5-point inset on each side: 612 x 792 gives (5, 5, 602, 782).
                int x = 5;
                int y = 5;
                int width = (int)pageFormat.getWidth()-10;
                int height = (int)pageFormat.getHeight()-10;
                return new Rectangle(x, y, width, height);
            }

            void drawPageNumberText(Graphics g, String strPageNo, int loc) {

                // 4: no page number
                if(loc == 4)
                    return;

                Graphics2D g2 = (Graphics2D)g;
                double xOrigin = 0, yOrigin = 0;
                // Width and line height come from g's current font, while the text is drawn in a
                // zoom-scaled copy of that font. A code outside 0 to 4 leaves the origin at 0,0.
                FontMetrics fm = g2.getFontMetrics();
                double fontHeight = fm.getHeight();
                double stringWidth = AtCommonUtil.stringWidth(fm.getFont(), strPageNo);

                if(loc == 0) { // bottom center
                    xOrigin = (pageFormat.getWidth() - stringWidth)/2;
                    // Bottom positions center the baseline in the bottom margin. With height 792,
                    // imageable y 72 and imageable height 648, the margin is 72, so yOrigin is 792
                    // - 36 = 756. The text is drawn at 750 after the 6-point lift.
                    yOrigin = (int)pageFormat.getHeight()-(pageFormat.getHeight()-(pageFormat.getImageableY()+pageFormat.getImageableHeight()))/2;
                }
                else if(loc == 1) { // bottom right
                    // Right positions end the text at the imageable area's right edge.
                    xOrigin = pageFormat.getImageableX() + pageFormat.getImageableWidth() - stringWidth;
                    yOrigin = (int)pageFormat.getHeight()-(pageFormat.getHeight()-(pageFormat.getImageableY()+pageFormat.getImageableHeight()))/2;
                }
                else if(loc == 2) { // top center
                    double vM = pageFormat.getImageableY();
                    xOrigin = (pageFormat.getWidth() - stringWidth)/2;
                    // Top positions use half the top margin plus three quarters of the font
                    // height, with integer division. A margin of 72 and font height 15 give 36 +
                    // 3*3 = 45, and the text is drawn at 39.
                    yOrigin = vM/2 + (fm.getHeight()/4)*3;
                }
                else if(loc == 3) { // top right
                    double vM = pageFormat.getImageableY();
                    xOrigin = pageFormat.getImageableX() + pageFormat.getImageableWidth() - stringWidth;
                    yOrigin = vM/2 + (fm.getHeight()/4)*3;
                }
                // Font and color are restored afterwards; the paint is forced to black while
                // drawing.
                Color bg = g2.getColor();
                Font font = g2.getFont();
                g2.setFont(AtPrintUtil.getFont(fm.getFont(), getZoom()));
                g2.setPaint(Color.black);
                g2.drawString(strPageNo, (int)xOrigin, (int)yOrigin-6);
                g2.setFont(font);
                g2.setColor(bg);
            }

            void drawHeaderText(Graphics g) {
                if(header == null)
                    return;

                if(header instanceof AtHeaderFooterElement) {
                    AtHeaderFooterElement hdr = header;
                    String strHeader = hdr.getText();
                    if(strHeader == null)
                        return;
                    // The header font is scaled by the page zoom before measuring, so width and
                    // placement follow the zoomed size.
                    Font f = AtPrintUtil.getFont(hdr.getFont(), getZoom());
                    FontMetrics fm = AtElement.getFontMetrics(f);
                    double headerWidth = AtCommonUtil.stringWidth(f,strHeader);

                    double posX = (pageFormat.getWidth() - headerWidth)/ 2.0;
                    // The baseline sits above the imageable area by the descent plus a quarter of
                    // the font height, in integer division: imageable y 72, descent 3 and height
                    // 15 give 72 - 3 - 3 = 66. Alignments other than CENTER, LEFT and RIGHT keep
                    // the centered x.
                    double posY = pageFormat.getImageableY() - fm.getDescent() - fm.getHeight()/4;

                    if(hdr.getAlignment() == AtHeaderFooterElement.CENTER) { // center
                        posX = (pageFormat.getWidth() - headerWidth)/2.0;
                    }
                    else if(hdr.getAlignment() == AtHeaderFooterElement.LEFT) { // left
                        posX = pageFormat.getImageableX();
                    }
                    else if(hdr.getAlignment() == AtHeaderFooterElement.RIGHT) { // right
                        posX = pageFormat.getImageableX()+pageFormat.getImageableWidth()-headerWidth;
                    }
                    // g's font and color are left set to the header's afterwards.
                    g.setFont(f);
                    g.setColor(hdr.getForeground());
                    g.drawString(strHeader, (int)posX, (int)posY);
                    // The underline runs one unit below the baseline across the measured text
                    // width.
                    if(hdr.isUnderlined()) {
                        g.drawLine((int)posX, (int)(posY+1), (int)(posX+headerWidth), (int)(posY+1));
                    }
                }
            }

            void drawFooterText(Graphics g) {
                if(footer == null)
                    return;

                if(footer instanceof AtHeaderFooterElement) {
                    AtHeaderFooterElement ftr = footer;
                    String strFooter = ftr.getStr();
                    // A null string draws nothing.
                    if(strFooter == null)
                        return;
                    // The footer font is scaled by the page zoom before measuring, as for the
                    // header.
                    Font f = AtPrintUtil.getFont(ftr.getFont(), getZoom());
                    FontMetrics fm = AtElement.getFontMetrics(f);
                    double footerWidth = AtCommonUtil.stringWidth(f, strFooter);

                    double posX = (pageFormat.getWidth() - footerWidth) / 2.0;
                    // The baseline is one font height below the imageable area's bottom: 72 + 648
                    // + 15 gives 735.
                    double posY = pageFormat.getImageableY() + pageFormat.getImageableHeight()+fm.getHeight();

                    if(ftr.getAlignment() == AtHeaderFooterElement.CENTER) { // center
                        posX = (pageFormat.getWidth() - footerWidth)/2.0;
                    }
                    else if(ftr.getAlignment() == AtHeaderFooterElement.LEFT) { // left
                        posX = pageFormat.getImageableX();
                    }
                    else if(ftr.getAlignment() == AtHeaderFooterElement.RIGHT) { // right
                        posX = pageFormat.getImageableX()+pageFormat.getImageableWidth()-footerWidth;
                    }
                    // g's font and color are left set to the footer's afterwards.
                    g.setFont(f);
                    g.setColor(ftr.getForeground());
                    g.drawString(strFooter, (int)posX, (int)posY);
                    if(ftr.isUnderlined()) {
                        g.drawLine((int)posX, (int)(posY+1), (int)(posX+footerWidth), (int)(posY+1));
                    }
                }
            }
        }
    }
}
