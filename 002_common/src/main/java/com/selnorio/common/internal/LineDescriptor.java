package com.selnorio.common.internal;

import com.selnorio.common.report.AtElement;
import com.selnorio.common.report.AtIconElement;
import com.selnorio.common.report.AtLineElement;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.AtShapeElement;
import com.selnorio.common.report.AtStringElement;
import com.selnorio.common.report.PrintableCell;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.StyleConstants;

public class LineDescriptor
    implements Serializable {
  protected PageFormat pageFormat;

  /** x co-ordinate of the left edge of the imageable area. */
  protected float imageStartX = 0;
  /** y co-ordinate of the top edge of the imageable area. */
  protected float imageStartY = 0;
  /** Width of the imageable area in points. */
  protected float imageWidth = 0;
  /** Height of the imageable area in points. */
  protected float imageHeight = 0;

  /** additional space to add between two elements. */
  protected int horizontalGap = 0;

  public boolean lineFilled = false;
  /** Width already occupied by the elements on this line */
  public float width = 0;
  /** Y co-ordinate of top of the line */
  public float previousLineY = 0;
  /**
   * ElementDescriptor objects in the order that they need to be displayed.
   */
  Vector elements = new Vector();
  /**
   * Relative x positions for the elements in the elements vector, measured
   * from the start of the line. The valid indices in this vector are
   * 0..(size of elements -1)
   */
  Vector positionElements = new Vector();
  Provider provider = new Provider();

  public LineDescriptor(PageFormat pf) {
    this.pageFormat = pf;
    this.imageStartX = (float) pf.getImageableX();
    this.imageStartY = (float) pf.getImageableY();
    this.imageWidth = (float) pf.getImageableWidth();
    this.imageHeight = (float) pf.getImageableHeight();
  }

  public float getImageStartX() {
    return imageStartX;
  }

  public void setImageStartX(float imageStartX) {
    if (imageStartX < 0) {
      throw new RuntimeException("Value less than 0 not allowed.");
    }
    // Moving the left edge moves the start only. The right edge stays fixed, so the width shrinks
    // by the same amount; moving the start 36 points to the right takes 36 points off imageWidth.
    float delta = imageStartX - this.imageStartX;
    this.imageStartX = imageStartX;
    this.imageWidth -= delta;
  }

  public float getImageStartY() {
    return imageStartY;
  }

  public void setImageStartY(float imageStartY) {
    if (imageStartY < 0) {
      throw new RuntimeException("Value less than 0 not allowed.");
    }
    // As with X, the bottom edge stays where it is and the height absorbs the change.
    float delta = imageStartY - this.imageStartY;
    this.imageStartY = imageStartY;
    this.imageHeight -= delta;
  }

  /**
   *
   * @return A copy of this LineDescriptor
   */
  public LineDescriptor newInstance() {
    // The constructor reads the edges again from the page format. They are then overwritten with
    // this line's values, because the setters may have moved them away from the page format.
    LineDescriptor dest = new LineDescriptor(pageFormat);
    dest.pageFormat = pageFormat;
    dest.imageStartX = imageStartX;
    dest.imageStartY = imageStartY;
    dest.imageWidth = imageWidth;
    dest.imageHeight = imageHeight;
    dest.lineFilled = lineFilled;
    dest.width = width;
    dest.previousLineY = previousLineY;

    // Null entries are copied as nulls so that element indices still match positionElements.
    for (int i = 0; elements != null && i < elements.size(); i++) {
      ElementDescriptor elem = (ElementDescriptor) elements.get(i);
      if (elem == null) {
        dest.elements.add(elem);
      }
      else {
        ElementDescriptor copy = elem.newInstance();
        dest.elements.add(copy);
      }
    }

    for (int i = 0; positionElements != null && i < positionElements.size();
         i++) {
      // Positions are copied into new Float objects so the copy keeps its own list. The copy stays
      // the same length as elements.
      Float posEl = (Float) positionElements.get(i);
      Float copy = new Float(posEl.floatValue());
      dest.positionElements.add(copy);
    }

    return dest;
  }

  /**
   * Finds out whether there is space on the line for element passed in
   * argument. If it fits on to the line it adds the element and returns null,
   * otherwise it returns the element, split where possible.
   */
  public SplittedElement addElement(ElementDescriptor elem) {
    return provider.layout.addElementChecked(elem);
  }

  /** Simply appends the element to the end of line. */
  public SplittedElement addElementWithoutCheck(ElementDescriptor elem) {
    return provider.layout.appendElement(elem);
  }

  /**
   * Return element value for a given index
   **/
  public ElementDescriptor getElement(int index) {
    return (ElementDescriptor) this.elements.get(index);
  }

  public int getElementCount() {
    return this.elements.size();
  }

  /**
   * Return an array of elements.
   **/
  public ElementDescriptor[] getElements() {
    ElementDescriptor[] _elements = new ElementDescriptor[this.elements.size()];
    for (int i = 0; i < this.elements.size(); i++) {
      _elements[i] = (ElementDescriptor) this.elements.get(i);
    }
    return _elements;
  }

  /**
   * An empty line still gets the height of the default font, so blank lines take up vertical
   * space.
   */
  public float getMaxHeight() {
    float maxHeight = 0f;
    ElementDescriptor[] descriptors = this.getElements();

    for (int i = 0; i < descriptors.length; i++) {
      float height = descriptors[i].getHeight();
      if (maxHeight < height) {
        maxHeight = height;
      }
    }

    // This default applies only when there are no elements at all. A line of zero-height elements
    // keeps height 0.
    if (descriptors.length == 0) {
      maxHeight = AtElement.getFontMetrics(AtElement.DEFAULT_FONT).getHeight();
    }
    return maxHeight;
  }

  public void setHorizontalGap(int gap) {
    this.horizontalGap = gap;
  }

  public int getHorizontalGap() {
    return this.horizontalGap;
  }

  /**
   * Same as getLineGap.
   */
  public float getLineSpacing() {
    return getLineGap();
  }

  /**
   * The largest line spacing found in the attribute sets is returned; a null element yields 0.
   */
  public float getLineGap() {
    float lineGap = 0f;
    for (int i = 0; i < elements.size(); i++) {
      ElementDescriptor des = (ElementDescriptor) elements.get(0); /* Just get
       * the
       * first
       * one */
      if (des == null) {
        return 0;
      }

      float gap = 0f;
      if (des.getAttributeSet() != null) {
        gap = StyleConstants.getLineSpacing(des.getAttributeSet());
      }
      if (gap > lineGap) {
        lineGap = gap;
      }
    }
    return lineGap;
  }

  public float getSpaceAbove() {
    float spaceAbove = 0f;
    for (int i = 0; i < elements.size(); i++) {
      ElementDescriptor des = (ElementDescriptor) elements.get(0); /* Just get
       * the
       * first
       * one */
      if (des == null) {
        return 0;
      }

      float above = 0f;
      if (des.getAttributeSet() != null) {
        above = StyleConstants.getSpaceAbove(des.getAttributeSet());
      }
      if (above > spaceAbove) {
        spaceAbove = above;
      }
    }
    return spaceAbove;
  }

  public float getSpaceBelow() {
    float spaceBelow = 0f;
    for (int i = 0; i < elements.size(); i++) {
      ElementDescriptor des = (ElementDescriptor) elements.get(0); /* Just get
       * the
       * first
       * one */
      if (des == null) {
        return 0;
      }

      float below = 0f;
      if (des.getAttributeSet() != null) {
        below = StyleConstants.getSpaceBelow(des.getAttributeSet());
      }
      if (below > spaceBelow) {
        spaceBelow = below;
      }
    }
    return spaceBelow;
  }

  public void draw(Graphics g) {
    provider.layout.drawElements(g);
  }

/** Holds the layout and drawing logic of the line. */
class Provider
    implements Serializable {
  ElementLayout layout = new ElementLayout();

class ElementLayout
    implements Serializable {
  StringBuffer textBuffer = new StringBuffer();
  /** variables used to handle table painting */
  Rectangle cellBounds = new Rectangle();



  void drawElements(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    float maxElementHeight = getMaxHeight();
    float lastX = -1f;
    // The line spacing doubles as the descent used to lift the baseline off the bottom of the
    // line.
    float fontDescent = getLineSpacing();

    for (int i = 0; i < LineDescriptor.this.elements.size(); i++) {

      /* Save colors so they can be restored after drawing this item */
      Color prevColor = g.getColor();
      Font prevFont = g.getFont();

      ElementDescriptor elem = (ElementDescriptor) LineDescriptor.this.elements.
          get(i);
      // Null elements are skipped, not drawn, but their index still selects the matching position.
      if (elem == null) {
        AtDebug.debug(
            "Got a null ElementDescriptor at index: " + i +
            " in the LineDescriptor. Continue...");
        continue;
      }

      Float x = (Float) LineDescriptor.this.positionElements.get(i);
      float elemX = LineDescriptor.this.imageStartX + x.floatValue();
      // The baseline is the top of the line plus the tallest element, less the spacing. For
      // example, top 100, height 14 and spacing 2 give a baseline at 112.
      float elemY = LineDescriptor.this.previousLineY + maxElementHeight -
          fontDescent;
      float elemWidth = elem.getWidth();

      // The background and border box covers the whole line height, not only this element's
      // height, so cells in a row line up.
      Rectangle2D.Double br = new Rectangle2D.Double(elemX, LineDescriptor.
                                                     this.previousLineY,
                                                     elemWidth,
                                                     maxElementHeight);
      fillBackground(g2, (Color) elem.getStyle("BackgroundColor"),
                     br);

      int valueType = elem.getValueType();
      if (valueType == 1) {
        drawStringElement(g2, (StringElementDescriptor) elem, elemX, elemY, br);
      }
      else if (valueType == 2) {
        drawIconElement(g2, (IconElementDescriptor) elem, elemX, elemY,
                        maxElementHeight, br);
      }
      else if (valueType == 3) {
        drawComponentElement(g2, (ComponentElementDescriptor) elem, elemX, elemY,
                             maxElementHeight, br);
      }
      else if (valueType == 4) {
        drawShapeElement(g2, (AtShapeElement) elem, elemX, elemY, br);
      }

      if (elem.isDrawBorder()) {
        g2.setColor(elem.getBorderColor());
        g2.draw(br);
      }

      // Restore colors to their previous values
      g.setColor(prevColor);
      g.setFont(prevFont);
    }
  }

  /**
   * prints normal text line (string value)
   * @param elem passed to be shown
   * @param elemX x-position where to draw the element element offset is taken
   * care by the caller of the method
   * @param br needed to align the string depending on the alignment
   */
  float drawStringElement(Graphics2D g2, StringElementDescriptor elem,
                          float elemX, float elemY, Rectangle2D br) {
    Color prevColor = g2.getColor();
    Font prevFont = g2.getFont();

    Font font = (Font) elem.getStyle("Font");
    Color foreColor = (Color) elem.getStyle("ForegroundColor");

    //TABLE check
    if (elem instanceof StringTableElementDescriptor) {
      StringTableElementDescriptor stElem = (StringTableElementDescriptor) elem;
      String value = (String) stElem.getValue();
      int width = (int) stElem.getWidth();
      int height = (int) stElem.getHeight();
      Font f = (Font) stElem.getStyle("Font");

      if (f == null) {
        f = stElem.getFont();
      }
      drawTableText(value, g2, width, height,
                    f,
                    stElem.getTable(),
                    (int) (stElem.getX()),
                    (int) (stElem.getY()),
                    stElem.getCellAlignment());

      g2.setColor(prevColor);
      g2.setFont(prevFont);
      return 0;
    }
    // The buffer is reused between calls, so it is cleared before any new text goes into it.
    textBuffer.delete(0, textBuffer.length());
    // Newline markers carry no text; a negative return marks that nothing was drawn.
    if (elem instanceof NewlineElementDescriptor) {
      return -1; // Return a negative so this gets ignored
    }
    Object underline = elem.getStyle("Underline"), strThrough = (
        Boolean) elem.getStyle("StrikeThrough");
    String value = (String) elem.getValue();
    if (value == null || value.length() == 0) {
      return -1;
    }

    //Replace the newline character with a space character
    char replaceC = ' ';
    // Line breaks inside the value become spaces, since drawString draws one line only.
    for (int i_ci = 0; i_ci < value.length(); i_ci++) {
      char ch = value.charAt(i_ci);
      if (ch == '\n') {
        textBuffer.append(replaceC);
      }
      else {
        textBuffer.append(ch);
      }
    }
    value = textBuffer.toString();

    g2.setFont(font);
    FontMetrics fm = g2.getFontMetrics(font);
    int width = (int) elem.getWidth();
    double height = elem.getHeight();

    double x = elemX;
    double y = elemY;
    // With bounds given, alignment comes from the element's own settings, and the baseline passed
    // in is ignored.
    if (br != null) {
      x = AtPrintUtil.getHorizontalAlignedX(br, elem);
      y = AtPrintUtil.getVerticalAlignedY(br, elem);
    }

    g2.setPaint(foreColor);
    g2.drawString(value, (float) x, (float) y);

    if (underline != null) {
      // The underline runs one pixel below the baseline and across the element's full measured
      // width.
      g2.drawLine( (int) x, (int) y + 1, (int) (x + width), (int) y + 1);
    }
    if (strThrough != null) {
      Color strThroughColor = (Color) elem.getStyle("StrikeThroughColor");
      if (strThroughColor == null) {
        strThroughColor = SystemColor.blue.darker().darker();
      }
      g2.setColor(strThroughColor);
      // The strike line sits a quarter of the element height above the baseline. With height 16
      // and baseline 112, it is drawn at 108.
      float strY = (float) (y - height / 4.0);
      g2.drawLine( (int) elemX, (int) strY, (int) (elemX + width), (int) strY);
    }
    g2.setFont(prevFont);
    g2.setColor(prevColor);

    return elemX + width;
  }

  /**
   * prints icon.
   */
  float drawIconElement(Graphics2D g2, IconElementDescriptor iElem, float elemX,
                        float elemY, float maxElementHeight, Rectangle2D br) {

    if (iElem instanceof IconTableElementDescriptor) {
      IconTableElementDescriptor itElem = (IconTableElementDescriptor) iElem;
      drawTableImage( (Image) itElem.getValue(),
                     g2,
                     (int) itElem.getHeight(),
                     (int) itElem.getWidth(),
                     itElem.getTable(),
                     (int) (itElem.getX()),
                     (int) (itElem.getY()),
                     itElem.getZoom());
      return 0;
    }

    double zoom = iElem.getZoom();

    Image image = (Image) iElem.getValue();

    double height = image.getHeight(null) * zoom;
    double width = image.getWidth(null) * zoom;

    double x = elemX;
    // elemY is a baseline, so the image top sits one image height above it.
    double y = (double) elemY - height;

    // Images shorter than the line move up by half the difference. With line height 30 and image
    // height 20, the image goes up a further 5.
    if (height < maxElementHeight) {
      /* Center on the Y axis */
      y -= (maxElementHeight - height) / 2.0;
    }

    g2.drawImage(image, (int) x, (int) y, (int) width, (int) height, null);

    return (float) (x + width);
  }

  /**
   * draws the text for the cell. It considers if the text is bigger than
   * height of the cell
   */
  void drawTableText(String value, Graphics2D g2, int width, int height,
                     Font fnt, JTable table, int x, int y, int alignment) {

    FontMetrics metrics = table.getFontMetrics(fnt);
    float heightFont = (float) metrics.getHeight();
    float textWidth = (float) AtCommonUtil.stringWidth(fnt, value);
    // Text starts 3 pixels in from the left. Alignment 11 centres it, and alignment 12 ends it 3
    // pixels short of the right edge.
    float newX = (float) x + 3f;
    if (alignment == 11) {
      newX = (float) x + ( (float) width - textWidth) / 2f;
    }
    else if (alignment == 12) {
      newX = (float) x + (float) width - 3f - textWidth;
    }

    float newY = 0f;
    // When the font fits in the cell, the text block is centred vertically, and the baseline sits
    // three quarters of the font height down that block. A cell of height 20 with a 12-point font
    // gives a baseline at y + 4 + 9.
    if (heightFont < (float) height) {
      newY = y + ( (float) height - heightFont) / 2f + (heightFont / 4f * 3f);
    }
    else {
      // When the font is taller than the cell, the baseline goes three quarters of the way down
      // the cell, and the text may spill over.
      newY = (float) y + (height / 4) * 3;
    }

    g2.setColor(table.getForeground());
    g2.setFont(fnt);
    g2.drawString(value, newX, newY);
  }

  /**
   * Draws the image for the cell. The cell should know the width & height
   */
  void drawTableImage(Image image, Graphics2D g2, int height, int width,
                      JTable table, int x, int y, double curZoom) {

    int imageWidth = image.getWidth(null);
    int imageHeight = image.getHeight(null);
    int newImageWidth = (int) (imageWidth * curZoom);
    int newImageHeight = (int) (imageHeight * curZoom);

    // The scaled image is centred in the cell by integer halves, so odd sizes can be one pixel
    // off.
    int newX = x + ( (width / 2) - (newImageWidth / 2));
    int newY = y + ( (height / 2) - (newImageHeight / 2));

    // These clamps keep the top-left corner inside the cell even when the centring arithmetic
    // pushes it past the far edge.
    if (newY >= y + height) {
      newY = y + height - 1;
    }
    if (newX >= x + width) {
      newX = x + width - 1;
    }
    g2.drawImage(image, newX, newY, newImageWidth, newImageHeight, table);
  }

  float drawComponentElement(Graphics2D g2, ComponentElementDescriptor elem,
                             float elemX, float elemY, float maxElementHeight,
                             Rectangle2D br) {

    Color prevColor = g2.getColor();
    Font prevFont = g2.getFont();

    //TABLE
    if (elem instanceof ComponentTableElementDescriptor) {
      ComponentTableElementDescriptor sElem = (ComponentTableElementDescriptor)
          elem;

      JTable table = sElem.getTable();
      Object obj = sElem.getValue();
      int width = (int) sElem.getWidth();

      drawTableCell(obj,
                    g2,
                    (int) sElem.getHeight(),
                    width,
                    sElem.getRow(),
                    sElem.getColumn(),
                    sElem.isHeaderCell(),
                    table,
                    sElem.getZoom(),
                    (int) (sElem.getX()),
                    (int) (sElem.getY()));

      /* Restore colors to their previous values */
      g2.setFont(prevFont);
      g2.setColor(prevColor);
      return 0;
    }

    java.awt.Component component = (java.awt.Component) elem.getValue();
    int width = component.getWidth();
    // The component is painted into an off-screen image at its current size. A zero-sized
    // component gives no usable image.
    Image form = component.createImage(width, component.getHeight());
    component.paintAll(form.getGraphics());

    float height = form.getHeight(null);

    float width2 = form.getWidth(null);

    float newX = elemX;
    float newY = elemY - height;
    if (height < maxElementHeight) {
      /* Center on the Y axis */
      newY -= (maxElementHeight - height) / 2.0f;
    }
    g2.drawImage(form, (int) elemX, (int) newY, (int) width2, (int) height,
                 null);
    AtDebug.debug("\t\t1. form=[" + form + "] at(" + elemX + "," + newY + ")");
    g2.setFont(prevFont);
    g2.setColor(prevColor);

    // The returned end is based on the component width, not the image width.
    return newX + width;
  }

  float drawShapeElement(Graphics2D g2, AtShapeElement elem, float eleX,
                         float eleY, Rectangle2D br) {

    AtElement value = (AtElement) elem.getValue();
    if (value == null) {
      return -1;
    }
    boolean fillToEnd = elem.isFitShapeToWidth();

    float x = -1;
    if (value instanceof AtLineElement) {
      AtLineElement ln = (AtLineElement) value;
      int width = ln.getWidth();
      int height = ln.getThickness();

      if (fillToEnd) {
        // A line that fits to width runs from its x to the right edge of the imageable area.
        width = (int) (imageStartX + imageWidth - eleX);
      }

      int y = (int) eleY;

      // Alignment 1 centres the line vertically on the element height, 3 puts the line just above
      // the baseline, and 2 moves it up by nearly the full element height. Any other value draws
      // it from the baseline down.
      if (ln.getAlignment() == 1) {
        y = (int) (eleY - (elem.getHeight() / 2f - height / 2));
      }
      else if (ln.getAlignment() == 3) {
        y = (int) eleY - height - 1;
      }
      else if (ln.getAlignment() == 2) {
        y = (int) (y - (elem.getHeight() - 1f));
      }

      Rectangle shape = new Rectangle( (int) eleX, y, width, height);

      g2.setPaint(ln.getForeGround());
      g2.fill(shape);
      x = eleX + width;
    }
    return x;
  }

  /** Draws a table or header cell, scaled by the zoom. */
  void drawTableCell(Object obj, Graphics2D g2, int height, int width, int row,
                     int col, boolean isHeaderCell,
                     JTable table, double curZoom, int x, int y) {

    Color prevColor = g2.getColor();
    Font prevFont = g2.getFont();

    int componentHeight = height;
    Component cellcomp = AtPrintUtil.getCellRendererComponent(table, row, col,
        isHeaderCell);
    if (isHeaderCell) {
      // The row or header height is scaled by the zoom. The cell height passed in still decides
      // the vertical centring.
      componentHeight = (int) ((int) table.getTableHeader().getHeaderRect(col).
                               getHeight() * curZoom);
    }
    else {
      componentHeight = (int) ((int) table.getCellRect(row, col, false).getHeight() *
                               curZoom);
    }

    if (cellcomp == null) {
      AtDebug.debug("ERROR: no cell renderer is found for the table cell.");
      return;
    }

    drawTableCellComponent(g2, cellcomp, width,
                           componentHeight, height, width, isHeaderCell, table,
                           x, y, curZoom, row, col);

    /* Restore colors to their previous values */
    g2.setColor(prevColor);
    g2.setFont(prevFont);
  }

  /** Draws the content of a single table cell into the cell bounds. */
  void drawTableCellComponent(Graphics2D g2, java.awt.Component cellcomp, int width,
                              int componentHeight,
                              int height, int cellWidth,
                              boolean isHeaderCell,
                              JTable table, int x, int y, double curZoom, int row,
                              int col) {

    /** used for passing the right bounds rectangle */
    cellBounds.x = x;
    cellBounds.y = y;
    cellBounds.width = cellWidth;
    cellBounds.height = height;
    // The bounds are cloned, because cellBounds is one shared field reused for every cell while
    // callees receive this rectangle.
    Rectangle bounds = (Rectangle) cellBounds.clone();

    //TABLE
    Object obj = AtPrintUtil.getCellValue(table, row, col);

    // A table named "PrintableCell" (case ignored) goes through the shared default cell printer,
    // not through its own renderer.
    if (table != null && table.getName() != null && table.getName().equalsIgnoreCase(
        "PrintableCell")) {
      AtElement elem = AtPrintUtil.defaultPrintableCell.getContent(table, row, col,
          isHeaderCell, bounds, curZoom);
      if (elem instanceof AtStringElement) {
        AtPrintUtil.drawStringElement( (AtStringElement) elem, g2, cellWidth,
                                      height, x, y, curZoom);
      }
      else if (elem instanceof AtIconElement) {
        AtPrintUtil.drawIconElement(g2, (AtIconElement) elem, bounds, curZoom);
      }
      else {
        AtPrintUtil.defaultPrintableCell.draw(g2, table, obj, row, col,
                                              isHeaderCell, bounds, curZoom);
      }
    }
    else if (table instanceof PrintableCell &&
             ( (PrintableCell) table).getContent(table, row, col, isHeaderCell,
        bounds, curZoom) != null) {
      AtElement elem = ( (PrintableCell) table).getContent(table, row, col,
          isHeaderCell,
          bounds, curZoom);
      if (elem instanceof AtStringElement) {
        AtPrintUtil.drawStringElement( (AtStringElement) elem, g2, cellWidth,
                                      height, x, y, curZoom);
      }
      else if (elem instanceof AtIconElement) {
        AtPrintUtil.drawIconElement(g2, (AtIconElement) elem, bounds, curZoom);
      }
    }
    else if (table instanceof PrintableCell) {
      ( (PrintableCell) table).draw(g2, table, obj, row, col,
                                    isHeaderCell, bounds, curZoom);
    }
    else if (cellcomp instanceof java.awt.Component) {
      JComponent compj = (JComponent) cellcomp;

      compj.setSize(width, componentHeight);

      // The image is one pixel narrower than the cell and is drawn one pixel in. This keeps the
      // cell's left edge clear, and the content is centred vertically in the cell.
      BufferedImage image = new BufferedImage(width - 1, componentHeight,
                                              BufferedImage.TYPE_INT_RGB);
      compj.paint(image.getGraphics());
      g2.drawImage(image, x + 1, y + (height / 2 - componentHeight / 2), table);
    }
  }

  /** Returns if the new element can fit on the line or not */
  private boolean fitsOnLine(ElementDescriptor elem) {
    /* Space left on the line */
    float space = imageWidth -
        width;
    // The gap is not counted here, so an element fits when its bare width is no larger than the
    // space left.
    if (elem.getWidth() > space) {
      return false;
    }
    else {
      return true;
    }
  }

  /** Simply appends the element to the end of line. */
  SplittedElement appendElement(ElementDescriptor elem) {
    if (elem == null) {
      return null;
    }
    // The position is recorded before width grows, so each element starts where the previous one
    // ended, plus the horizontal gap.
    positionElements.add(new Float(width));
    elements.add(elem);
    int gap = getHorizontalGap();
    // The gap is added after every element, including the last one, so width can run past the end
    // of the text by one gap.
    width += elem.getWidth() +
        gap;
    return null;
  }

  /* Adds the element to the line and returns null if it fits. Otherwise marks
   * the line as filled and returns the element, split into the part added to
   * this line and the part that goes on to the next line where possible.
   */
  SplittedElement addElementChecked(ElementDescriptor elem) {
    if (elem == null) {
      return null;
    }

    // Once an element does not fit, the line counts as full whatever is added next. Icons,
    // components and shapes are still placed here whole, even past the right edge.
    if (!fitsOnLine(elem)) {
      lineFilled = true;

      int valueType = elem.getValueType();
      if (valueType == 2) {
        /* Icons are not split; the entire icon is added to this line. */
        SplittedElement split = new SplittedElement(elem, null, false);
        split.elmType = 2;
        // Overflowing elements get a position but do not add to width, because the line is already
        // marked full.
        positionElements.add(new Float(width));
        elements.add(elem);

        return split;
      }
      else if (valueType == 3) {
        SplittedElement split = new SplittedElement(elem, null, false);
        split.elmType = 3;
        positionElements.add(new Float(width));
        elements.add(elem);
        return split;
      }
      else if (valueType == 4) {
        /* Shapes are not split either; the entire shape is added to this
         * line. */
        SplittedElement split = new SplittedElement(elem, null, false);
        split.elmType = 4;
        positionElements.add(new Float(width));
        elements.add(elem);
        return split;
      }
      else if (valueType == 1) {
        // Only a real split puts a first part on this line. A split that sends everything down
        // adds nothing here and leaves the caller to carry the whole element to the next line.
        SplittedElement split = splitElement(elem);
        split.elmType = 1;
        if (split.splitted) {
          /* Only add first part to the current line. */
          positionElements.add(new Float(width));
          elements.add(split.element1);
        }

        return split;
      }
    }
    positionElements.add(new Float(width));
    elements.add(elem);
    int gap = getHorizontalGap();
    width += elem.getWidth() +
        gap;
    return null;
  }

  /**
   * Get as many characters as will fit on the line into the first part of the
   * result and the remaining characters into the second part.
   */
  SplittedElement splitElement(ElementDescriptor splitElem) {
    if (splitElem.getValueType() != 1) {
      /* We can only split elements which are strings. */
      return new SplittedElement(splitElem, null, false);
    }

    float boundingRect = imageWidth;

    float splitWidth = splitElem.getWidth();
    StringElementDescriptor stElm = (StringElementDescriptor) splitElem;
    char[] chars = stElm.getCharElements();

    /* Width of the line if the whole element were added. */
    float delta = width + splitWidth;

    /* We want to find the index of the last character which fits in remaining
     * space. */
    int splitCharPos = -1;
    int spcBreak = -1;
    int i = chars.length - 1;
    for (; i >= 0; i--) {
      float curCharWidth = stElm.getCharWidth(chars[i]);
      delta -= curCharWidth;
      // Walks back from the last character, dropping one character width at a time, until the line
      // with the remaining prefix fits the imageable width. For example, width 400, element 120
      // and imageWidth 500: delta starts at 520 and must fall by at least 20 before a split point
      // is found.
      if (delta <= boundingRect) {
        splitCharPos = i;
        if (chars[i] != ' ') {
          // When the fitting character is not a space, the break moves back to the nearest earlier
          // space so that words stay whole; i then marks that space, and the space stays on the
          // first part.
          for (int j = i; j >= 0; j--) {
            if (chars[j] == ' ') {
              i = j;
              spcBreak = j;
              break;
            }
          }
        }
        else {
          spcBreak = -1;
        }

        // With no space to break at, i is forced to 0, which the code below reads as "no word
        // boundary on this line".
        if (spcBreak == -1) {
          i = 0;
        }
        break;
      }
    }

    SplittedElement splitResult = null;
    // A word that cannot break is sent whole to the next line when this line already holds
    // something, because it may fit on a fresh line.
    if (i <= 0 && width > 0) {
      /* Put everything on the next line. */
      splitResult = new SplittedElement(null, splitElem, false);
    }
    else if (i == 0 && width == 0) {
      /* We got a word which can't fit on one line. So we use as much as
       * possible to
       * get an approximately first filled line. */
      String wrd = (String) splitElem.getValue();
      // splitCharPos is inclusive, so the first part takes characters 0..splitCharPos and the
      // second part takes the rest.
      String firstW = wrd.substring(0, splitCharPos + 1);
      String secondW = wrd.substring(splitCharPos + 1);
      // Both parts keep the font, metrics, attribute set and styles of the source element, so they
      // print exactly as the unsplit text would.
      StringElementDescriptor sElem1 = new StringElementDescriptor(firstW,
          splitElem.
          getValueType(), splitElem.getFont(), splitElem.getFontMetrics(),
          splitElem.getAttributeSet());
      sElem1.setStyles(stElm.getStyles());
      StringElementDescriptor sElem2 = new StringElementDescriptor(secondW,
          splitElem.
          getValueType(), splitElem.getFont(), splitElem.getFontMetrics(),
          splitElem.getAttributeSet());
      sElem2.setStyles(stElm.getStyles());
      splitResult = new SplittedElement(sElem1, sElem2, true);
    }
    else if (i > 0) {
      String wrd = (String) splitElem.getValue();
      // The break space at index i ends the first part, so the second part starts right after it.
      String firstW = wrd.substring(0, i + 1);
      String secondW = wrd.substring(i + 1);
      StringElementDescriptor sElem1 = new StringElementDescriptor(firstW,
          splitElem.
          getValueType(), splitElem.getFont(), splitElem.getFontMetrics(),
          splitElem.getAttributeSet());

      sElem1.setStyles(stElm.getStyles());
      StringElementDescriptor sElem2 = new StringElementDescriptor(secondW,
          splitElem.
          getValueType(), splitElem.getFont(), splitElem.getFontMetrics(),
          splitElem.getAttributeSet());
      sElem2.setStyles(stElm.getStyles());
      splitResult = new SplittedElement(sElem1, sElem2, true);
    }
    return splitResult;
  }

  void fillBackground(Graphics2D g2, Color color, Rectangle2D bounds) {

    if (color == null) {
      return;
    }
    // Pure white is not painted, and the page is left as it is; any other opaque colour fills the
    // box.
    if (color.getRed() == 255 &&
        color.getGreen() == 255 &&
        color.getBlue() == 255) {
      return;
    }
    Color prev = g2.getColor();
    g2.setColor(color);
    g2.fill(bounds);
    g2.setColor(prev);
  }


}}}
