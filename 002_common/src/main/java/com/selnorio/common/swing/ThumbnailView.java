/*
 * Draws one page thumbnail: a scaled page image on a white card with a drop shadow, an optional
 * selection highlight and a 1-based page number underneath. The constructor sizes the thumbnail
 * from the page's printable-area aspect ratio. The first paint schedules the image render on the
 * event queue and draws an empty card; when the render finishes, the image is stored and the
 * component repaints. clean() drops the data, parent and image references, and after that
 * paintComponent draws nothing.
 */
package com.selnorio.common.swing;

import com.selnorio.common.exception.AtException;
import com.selnorio.common.object.ThumbnailData;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.resource.AtConstants;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ThumbnailView extends JPanel {
  protected Color selectionBackground = AtConstants.SELECTION_BACKGROUND;
  protected Color selectionForeground = AtConstants.SELECTION_FOREGROUND;
  protected int shadowThickness = 3;
  protected JComponent parentView;
  protected ThumbnailData data;
  protected Insets insets = new Insets(0, 0, 0, 0);
  protected Insets selectionInsets = new Insets(5, 5, 5, 5);
  protected int thumbnailWidth = 55;
  private int thumbnailHeight = 70;
  /**
   * Holds one of three things: null before any render is scheduled, the data object as a marker
   * once a render is queued, or the rendered Image.
   */
  private Object thumbnailImage;
  private double pageRatio;

  public ThumbnailView(ThumbnailData data,
      JComponent parentView) {
    this.data = data;
    this.parentView = parentView;
    calculateSize();
  }
  public void clean(){
	  parentView = null;
	  data = null;
	  thumbnailImage = null;
  }

  /**
   * The height follows the printable-area aspect ratio, truncated to an int. For a 468 by 648 area
   * the ratio is about 0.722, so a width of 55 gives a height of 76. The preferred size is then 68
   * wide and, with a 16-pixel font, 5+76+3+5+12 = 101 high.
   */
  protected void calculateSize() {
    AbstractPage page = data.getPage();
    Rectangle2D printableArea = page.getPrintableArea();
    pageRatio = printableArea.getWidth() / printableArea.getHeight();
    thumbnailHeight = (int) (thumbnailWidth / pageRatio);
    page.setPrinterPageFormat(null);

    int labelHeight = getFontMetrics(getFont()).getHeight();

    int width = insets.left + selectionInsets.left + thumbnailWidth +
        shadowThickness + selectionInsets.right + insets.right;

    // labelHeight / 4 * 3 uses integer division, so a 15-pixel label counts as 9, not 11.
    int height = insets.top + selectionInsets.top + thumbnailHeight +
        shadowThickness + selectionInsets.bottom + labelHeight / 4 * 3 +
        insets.bottom;

    setPreferredSize(new Dimension(width, height));
  }

  public double getPageWidthToHeightRatio() {
    return pageRatio;
  }

  public Image getThumbnailImage() {
    if (thumbnailImage instanceof Image) {
      return (Image) thumbnailImage;
    }
    else
      return null;
  }

  /**
   * Returns this object's own insets field, which overrides the JComponent insets, so a Swing
   * border does not shift the drawing.
   */
  public Insets getInsets() {
    return insets;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  public void setSelectionColor(Color selectionColor) {
    this.selectionBackground = selectionColor;
  }

  public Color getSelectionBackground() {
    return selectionBackground;
  }

  public Color getSelectionForeground() {
    return selectionForeground;
  }

  public void setSelectionForeground(Color selectionForeground) {
    this.selectionForeground = selectionForeground;
  }

  public Insets getSelectionInsets() {
    return selectionInsets;
  }

  public void setSelectionInsets(Insets selectionInsets) {
    this.selectionInsets = selectionInsets;
  }

  public int getShadowThickness() {
    return shadowThickness;
  }

  public void setShadowThickness(int shadowThickness) {
    this.shadowThickness = shadowThickness;
  }

  public ThumbnailData getData() {
    return data;
  }

  /**
   * Only calculateSize recomputes thumbnailHeight and the preferred size, so changing the width
   * here leaves both unchanged.
   */
  public void setThumbnailWidth(int thumbnailWidth) {
    this.thumbnailWidth = thumbnailWidth;
  }

  public int getThumbnailWidth() {
    return thumbnailWidth;
  }

  public int getThumbnailHeight() {
    return thumbnailHeight;
  }

  /**
   *
   * @return BufferedImage
   */
  protected BufferedImage createThumbNailIcon() throws AtException {
    AbstractPage page = data.getPage();
    AtDebug.debug("createThumbNailIcon("+ page.getPageIndex() +")");
    // The paper and its imageable area are both exactly the thumbnail size. With
    // fit-to-printable-area set, the page draws scaled into the whole icon. This page format stays
    // installed on the page afterwards.
    PageFormat pageFormat = new PageFormat();
    pageFormat.setOrientation(PageFormat.PORTRAIT); //Portrait only
    double width = thumbnailWidth;
    double height = thumbnailHeight;
    Paper p = new Paper();
    p.setSize(width, height);
    p.setImageableArea(0, 0, width, height);
    BufferedImage iconImage = null;
    Graphics ig = null;
    iconImage = new BufferedImage(thumbnailWidth, thumbnailHeight,
        BufferedImage.TYPE_INT_RGB);
    pageFormat.setPaper(p);
    page.setPrinterPageFormat(pageFormat);
    page.setFitToPrintableArea(true);
    ig = iconImage.getGraphics();
    ig.setColor(SystemColor.white);
    ig.fillRect(0, 0, iconImage.getWidth(), iconImage.getHeight());
    page.draw(ig);
    return iconImage;
  }

  /**
   *
   * @param g Graphics
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (data == null) {
      return;
    }
    // Rendering is deferred with invokeLater so the first paint is not blocked. The data marker is
    // stored before scheduling, so repaints that happen in the meantime do not queue more renders.
    // If the render throws, the marker stays in place and no new render is scheduled.
    if (this.thumbnailImage == null) {
      Runnable renderTask = new Runnable() {
        public void run() {
          try {
            thumbnailImage = createThumbNailIcon();
            repaint();
          }
          catch (Throwable ex) {
          }
        }
      };
      this.thumbnailImage = data; //placeholder so the render task is scheduled only once
      SwingUtilities.invokeLater(renderTask);
    }
    Graphics2D g2d = (Graphics2D) g;

    Insets insets = getInsets();
    int top = 0;
    int left = 0;
    int bottom = 0;
    int right = 0;
    if (insets != null) {
      top = insets.top;
      left = insets.left;
      bottom = insets.bottom;
      right = insets.right;
    }
    Dimension size = getSize();
    int width = size.width;
    int height = size.height;
    FontMetrics fontMetrics = getFontMetrics(getFont());
    String s = String.valueOf(data.pageIndex + 1);
    int strwidth = AtCommonUtil.stringWidth(this.getFont(), s);

    int labelHeight = fontMetrics.getHeight();

    Rectangle rClientInset = new Rectangle(left, top,
        width - (left + right) - 1,
        height - (top + bottom) - 1);

    Rectangle rSelection = new Rectangle(rClientInset.x, rClientInset.y,
        selectionInsets.left +
        thumbnailWidth + shadowThickness + selectionInsets.right,
        selectionInsets.top +
        thumbnailHeight + shadowThickness + selectionInsets.bottom
        );

    // The preview sits inside the selection box at the selection insets. The shadow is the same
    // rectangle shifted right and down by shadowThickness.
    Rectangle rPreview = new Rectangle(rSelection.x + selectionInsets.left,
                                       rSelection.y + selectionInsets.top,
                                       thumbnailWidth,
                                       thumbnailHeight);

    Rectangle rShadow = new Rectangle(rPreview.x + shadowThickness,
                                      rPreview.y + shadowThickness,
                                      rPreview.width,
                                      rPreview.height);

    int x = (int) rPreview.getCenterX() - strwidth / 2;
    int y = rSelection.y + rSelection.height;
    Rectangle rText = new Rectangle(x - selectionInsets.left, y,
                                    selectionInsets.left + strwidth +
                                    selectionInsets.right,
                                    labelHeight / 4 * 3
                                    );

    // Paint order matters: background, selection box, shadow, white card, image, label background,
    // label text, and finally the black outline so it stays on top of the image.
    g2d.setColor(getBackground());
    g2d.fill(rClientInset);

    if (data.selected) {
      g2d.setColor(getSelectionBackground());
      g2d.fill(rSelection);
    }

    g2d.setColor(SystemColor.controlDkShadow);
    g2d.fill(rShadow);

    g2d.setColor(SystemColor.white);
    g2d.fill(rPreview);

    if ( (thumbnailImage != null) && (thumbnailImage instanceof Image)) {
      g2d.drawImage( (Image)thumbnailImage, rPreview.x, rPreview.y, this);
    }
    if (data.selected) {
      g2d.setColor(getSelectionBackground());
      g2d.fill(rText);
    }
    if (data.selected) {
      g2d.setColor(getSelectionForeground());
    }
    else {
      g2d.setColor(getForeground());
    }
    // The baseline sits labelHeight - labelHeight/4*2 below the selection box, which is 8 pixels
    // for a 16-pixel font.
    g2d.drawString(s, x, rSelection.y + rSelection.height +
                   labelHeight - labelHeight / 4 * 2);
    g2d.setColor(SystemColor.black);
    g2d.draw(rPreview);

  }
}
