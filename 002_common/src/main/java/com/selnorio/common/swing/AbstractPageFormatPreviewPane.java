package com.selnorio.common.swing;

import com.selnorio.common.internal.AtArrowMaker;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.JPanel;

/*
 * AbstractPageFormatPreviewPane Class
 * override method that you need to create your own preview pane
 */
class AbstractPageFormatPreviewPane
    extends JPanel {
  /**
   * Gap in pixels left on every side between the panel edge and the paper drawing, keeping room
   * for the dimension lines 22 px outside the paper.
   */
  private final int previewMargin = 35; // pixels
  private final float[] dashPattern = {
      0.4f};
  private final Stroke dashedStroke = new BasicStroke(0.4f, BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_MITER, 1f,
      dashPattern, .3f);
  /**
   * 150 + 2 * 10 = 170.
   */
  public static int minWidth = 150 + 2 * 10;
  public static int minHeight = 200;

  // media size of the paper; set in the constructor and changed with setMediaSizeObject()
  protected AtMediaSizeObject mediaSizeObject;
  protected Dimension minSize = new Dimension(120, 120);
  protected Rectangle2D.Double mediaRect = new Rectangle2D.Double();
  protected Rectangle2D.Double printableRect = new Rectangle2D.Double();
  protected double leftMargin = 72d;
  protected double rightMargin = 72d;
  protected double topMargin = 72d;
  protected double bottomMargin = 72d;
  protected Font labelFont = new Font("Arial", Font.PLAIN, 10);
  /**
   * Orientation requested
   */
  protected int orientation = PageFormat.PORTRAIT;

  // initialize
  /**
   * Constructor
   * @param mediaSizeObject MediaSizeObject
   * @param leftMargin double
   * @param rightMargin double
   * @param topMargin double
   * @param bottomMargin double
   */
  public AbstractPageFormatPreviewPane(AtMediaSizeObject mediaSizeObject,
                               double leftMargin,
                               double rightMargin,
                               double topMargin,
                               double bottomMargin) {
    this.mediaSizeObject = mediaSizeObject;
    this.leftMargin = leftMargin;
    this.rightMargin = rightMargin;
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;

    resetPaperProperties();

    initialize();
  }
  protected void initialize() {
  }

  /**
   * Recomputes mediaRect and printableRect, then repaints. The single-margin setters do not do
   * this, so call refresh after them.
   */
  public void refresh() {
    resetPaperProperties();
    this.repaint();
  }

  /**
   * Returns -1 when no media size object is set.
   */
  public double getMediaWidth() {
    AtMediaSizeObject mediaObj = getMediaSizeObject();
    double width = -1;
    if (mediaObj != null) {
      width = mediaObj.getMediaWidthPixel();
    }
    return width;
  }
  public double getMediaHeight() {
    AtMediaSizeObject mediaObj = getMediaSizeObject();
    double height = -1;
    if (mediaObj != null) {
      height = mediaObj.getMediaHeightPixel();
    }
    return height;
  }
  /**
   * reset the paper properties
   */
  protected void resetPaperProperties() {
    if (mediaSizeObject == null) {
      AtDebug.debug("resetPaperProperties(): null MediaSizeObject is not allowed. Do nothing and return.");
      return;
    }
    double w = getMediaWidth();
    double h = getMediaHeight();

    if (getOrientation() == PageFormat.LANDSCAPE) {
    	double t = w;
    	w = h;
    	h = t;
    }

    mediaRect.x = 0d;
    mediaRect.y = 0d;
    mediaRect.width = w;
    mediaRect.height = h;

    double prW = w - leftMargin - rightMargin;
    double prH = h - topMargin - bottomMargin;
    printableRect.x = leftMargin;
    printableRect.y = topMargin;
    printableRect.width = prW;
    printableRect.height = prH;
  }

  /**
   * set paper left margin in points
   * @param leftMargin double
   */
  public void setLeftMargin(double leftMargin) {
    // Does not refresh; call refresh() or use setMargins.
    this.leftMargin = leftMargin;
  }

  /**
   * get paper left margin in points
   * @return double
   */
  public double getLeftMargin() {
    return leftMargin;
  }

  /**
   * set paper top margin in points
   * @param topMargin double
   */
  public void setTopMargin(double topMargin) {
    this.topMargin = topMargin;
  }

  /**
   * get paper top margin in points
   * @return double
   */
  public double getTopMargin() {
    return topMargin;
  }

  /**
   * set paper right margin in points
   * @param rightMargin double
   */
  public void setRightMargin(double rightMargin) {
    this.rightMargin = rightMargin;
  }

  /**
   * get paper right margin in points
   * @return double
   */
  public double getRightMargin() {
    return rightMargin;
  }

  /**
   * set paper bottom margin in points
   * @param bottomMargin double
   */
  public void setBottomMargin(double bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  /**
   * get paper bottom margin in points
   * @return double
   */
  public double getBottomMargin() {
    return bottomMargin;
  }

  /**
   * set paper all margins at once
   * @param left double
   * @param right double
   * @param top double
   * @param bottom double
   */
  public void setMargins(double left, double right, double top, double bottom) {
    leftMargin = left;
    rightMargin = right;
    topMargin = top;
    bottomMargin = bottom;
    refresh();
  }

  /**
   * setOrientation
   * @param orientation int
   */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
    refresh();
  }
  /**
   * getOrientation
   * @return int
   */
  public int getOrientation() {
    return orientation;
  }
  public AtMediaSizeObject getMediaSizeObject() {
    return mediaSizeObject;
  }
  public void setMediaSizeObject(AtMediaSizeObject mediaSizeObject) {
    this.mediaSizeObject = mediaSizeObject;
    refresh();
  }

  /**
   * Never smaller than 170x200, and grows with the current size. Because getPreferredSize returns
   * this, the preferred size follows whatever size the layout last gave.
   */
  public Dimension getMinimumSize() {
    Dimension d = super.getSize();
    return new Dimension(d.width > minWidth ? d.width : minWidth ,
                         d.height > minHeight ? d.height : minHeight);
  }
  /**
   * Scale rectangle based on givin factor.
   * @param rectDouble Rectangle2D.Double
   * @param factor double
   */
  private Rectangle2D.Double scaleRect(Rectangle2D.Double rectDouble, double factor) {
    double x = rectDouble.x * factor;
    double y = rectDouble.y * factor;
    double w = rectDouble.width * factor;
    double h = rectDouble.height * factor;
    return new Rectangle2D.Double(x, y, w, h);
  }
  /***********************************************************************
   * JPanel stuff
   ***********************************************************************/
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public void paintComponent(Graphics gfx) {
    super.paintComponent(gfx);

    if (mediaSizeObject == null) return;

    // base paint (painting a display with a size from the lay-out manager)
    Dimension d = getSize();

    // saving gfx stuff to restore later
    Color oldColor = gfx.getColor();
    Font oldFont = gfx.getFont();

    // area of the preview display
    Rectangle2D.Double previewRendererRect = new Rectangle2D.Double(previewMargin, previewMargin,
        d.width - 2 * previewMargin, d.height - 2 * previewMargin);
    // drawing the paper
    double previewWidth = previewRendererRect.width;
    double previewHeight = previewRendererRect.height;
    double orientedMediaWidth = mediaRect.width;
    double orientedMediaHeight = mediaRect.height;
    // Uniform scale so the whole paper fits. For example, a 240x270 panel leaves 170x200 for the
    // preview; with 612x792 media, min(0.278, 0.253) = 0.253, so the page fits by height.
    double scale = Math.min(previewWidth / orientedMediaWidth, previewHeight / orientedMediaHeight);
    Rectangle2D.Double printRect = scaleRect(mediaRect, scale);
    Rectangle2D.Double printPrintRect = scaleRect(printableRect, scale);
    Graphics2D g2 = (Graphics2D) gfx;
    java.awt.Stroke oldStroke;
    oldStroke = g2.getStroke();

    double x = previewRendererRect.getX();
    double y = previewRendererRect.getY();
    // position paper within the preview display
    //    if they're to small, centralise
    double wPaper = printRect.width;
    double hPaper = printRect.height;
    // Centres the paper along the axis that has spare room.
    if (wPaper < previewRendererRect.width) {
      x += ((previewRendererRect.width - wPaper) / 2d);
      if (x < previewRendererRect.x) {
        x = previewRendererRect.x;
      }
    }
    if (hPaper < previewRendererRect.height) {
      y += ((previewRendererRect.height - hPaper) / 2d);
      if (y < previewRendererRect.y) {
        y = previewRendererRect.y;
      }
    }
    // print paper shadow
    Shape shadow;
    gfx.setColor(SystemColor.BLACK);
    Rectangle2D.Double paper = new Rectangle2D.Double(x, y, wPaper, hPaper);
    shadow = new Rectangle2D.Double(x + 3,
                                    y + 3,
                                    wPaper,
                                    hPaper);
    g2.fill(shadow);
    // white background
    gfx.setColor(SystemColor.white);
    g2.fill(paper);

    // print paper outline
    gfx.setColor(SystemColor.black);
    g2.draw(paper);

    //
    // print printable area
    //
    gfx.setColor(SystemColor.lightGray);
    // calc the printable area position
    x = paper.x + printPrintRect.x;
    y = paper.y + printPrintRect.y;
    double printablePrintWidth = printPrintRect.width;
    double printablePrintHeight = printPrintRect.height;

    // security check
    if (x <= paper.x)
      x = paper.x + 1;
    if (y <= paper.y)
      y = paper.y + 1;
    if (x + printablePrintWidth >= paper.x + paper.width)
      printablePrintWidth = paper.x + paper.width - x - 1;
    if (y + printablePrintHeight >= paper.y + paper.height)
      printablePrintHeight = paper.y + paper.height - y - 1;

    Rectangle2D.Double printableArea = new Rectangle2D.Double(x, y, printablePrintWidth, printablePrintHeight);
    g2.setStroke(dashedStroke);
    g2.draw(printableArea);
    g2.setStroke(oldStroke);

    // print paper dimensions
    gfx.setColor(SystemColor.black);
    double dist1 = 5d;
    // width at top
    double ax = paper.x;
    double ay = paper.y - 22;
    double bx = paper.x + paper.width;
    double by = ay;
    g2.draw(new Line2D.Double(ax, ay, bx, by));
    // End tick from ay+5 to ay-5, a 10 px mark across the dimension line.
    Line2D.Double mark = new Line2D.Double(ax, ay + dist1, ax, ay - (ay + dist1 - ay));
    g2.draw(mark);
    mark = new Line2D.Double(bx, ay + dist1, bx, ay - (ay + dist1 - ay));
    g2.draw(mark);
    // height at left
    ax = paper.x - 22;
    ay = paper.y;
    bx = ax;
    by = paper.y + paper.height;
    g2.draw(new Line2D.Double(ax, ay, bx, by));
    mark = new Line2D.Double(ax + dist1, ay, ax - (ax + dist1 - ax), ay);
    g2.draw(mark);
    mark = new Line2D.Double(ax + dist1, by, ax - (ax + dist1 - ax), by);
    g2.draw(mark);

    // now write the dim of the paper
    String measureStr;
    double sw;
    double textHeight = getFontMetrics(labelFont).getHeight();
    // horizontal
    measureStr = AtCommonUtil.getString(orientedMediaWidth / 72d, 2);
    ax = paper.x + (paper.x + paper.width - paper.x) / 2;
    ay = paper.y - 22 + textHeight / 4;
    sw = AtCommonUtil.stringWidth(labelFont, measureStr);
    Rectangle2D.Double textBG = new Rectangle2D.Double(ax - sw / 2 - 2,
        ay - textHeight / 4 * 3,
        sw + 4,
        textHeight);
    gfx.setColor(getBackground());
    g2.fill(textBG);
    gfx.setColor(SystemColor.black);
    gfx.drawString(measureStr, (int) (ax - sw / 2), (int) ay);
    // vertical (the background box keeps the width of the horizontal label)
    measureStr = AtCommonUtil.getString(orientedMediaHeight / 72d, 2);
    ax = paper.x - 22 - AtCommonUtil.stringWidth(labelFont, measureStr) / 2d;
    ay = paper.y + (paper.y + paper.height - paper.y) / 2 + textHeight / 4;
    textBG = new Rectangle2D.Double(ax - 2,
        ay - textHeight / 4 * 3,
        sw,
        textHeight);
    gfx.setColor(getBackground());
    g2.fill(textBG);
    gfx.setColor(SystemColor.black);
    gfx.drawString(measureStr, (int) ax, (int) ay);

    // general dim measure
    measureStr = "(" + AtCommonUtil.getString(orientedMediaWidth / 72d, 2) + " x " + AtCommonUtil.getString(orientedMediaHeight / 72d, 2) + ") " + AtCommonResource.MESSAGE_RESOURCE.getText("INCH");
    gfx.drawString(measureStr,
                   (int) (paper.x + paper.width / 2 -
                          AtCommonUtil.stringWidth(labelFont, measureStr) / 2d),
                   (int) (paper.y + paper.height + 17 + textHeight / 4));

    // now apply the anti alias preference to the current graphics context for a better rendering
    AtComponentUtil.applyAntiAlias(g2);
    // print arrows
    Point2D.Double start, end;
    // top
    start = new Point2D.Double(paper.x, paper.y - 22);
    end = new Point2D.Double(paper.x + paper.width, paper.y - 22);
    g2.fill (new AtArrowMaker ().getArrow (start, end));
    g2.fill (new AtArrowMaker ().getArrow (end, start));
    // left
    start = new Point2D.Double(paper.x - 22, paper.y);
    end = new Point2D.Double(paper.x - 22, paper.y + paper.height);
    g2.fill (new AtArrowMaker ().getArrow (start, end));
    g2.fill (new AtArrowMaker ().getArrow (end, start));
    // now restore the graphic context
    gfx.setColor(oldColor);
    gfx.setFont(oldFont);
  }
}
