package com.selnorio.common.report.watermark;

import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.AtStringElement;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class allows you to set a watermark image centered within the imageable area of a page.<br>
 * <code>Watermark</code> support both image watermark and text watermark.<br>
 */
public class Watermark implements Serializable {
  /**
   * The margin between the watermark and the container
   */
  public static final int MARGIN = 6; //the margin between the watermark and the container
  /**
   * The watermark image
   */
  protected Image watermark;
  /**
   * Should the image be rendered with antialias or not.
   */
  protected boolean antiAliased = true;
  /**
   * Default constructor will create a Watermark with watermark image set to null
   */
  public Watermark() {
  }
  /**
   * Constructor of <code>Watermark</code> with the image specified
   * @param watermark the watermark image
   */
  public Watermark(Image watermark) {
    this.watermark = watermark;
  }
  /**
   * Returning the watermark image
   * @return the watermark image
   */
  public Image getWatermark() {
    return watermark;
  }
  /**
   * Setting the watermark image
   * @param watermark the watermark image
   */
  public void setWatermark(Image watermark) {
    this.watermark = watermark;
  }
  /**
   * Setting the anti-alias flag used when rendering the image
   * @param antiAliased the anti-alias flag
   */
  public void setAntiAliased(boolean antiAliased) {
    this.antiAliased = antiAliased;
  }
  /**
   * Returning the anti-alias flags used when rendering the image
   * @return the anti-alias flag
   */
  public boolean isAntiAliased() {
    return antiAliased;
  }
  /**
   * Create <code>Watermark</code> with the <code>AtStringElement</code>. <br>
   * The resulting image will be as large as the width of the <code>AtStringElement</code>
   * and with the background color specified by the <code>AtStringElement</code><br>
   * The font used to draw the text is the font of the <code>AtStringElement</code>, the color used to draw the text
   * is the foreground color of the <code>AtStringElement</code>.
   * @param element the text element to render
   * @return a <code>Watermark</code> holding the rendered text outline
   */
  public static final Watermark createTextWatermark(AtStringElement element) {
    Font font = element.getFont();
    Color bg = element.getBackground();
    Color fg = element.getForeground();
    FontMetrics fm = AtPrintUtil.getFontMetrics(font);
    // Empty text gives width 0, and BufferedImage throws IllegalArgumentException for a zero size.
    int width = AtCommonUtil.stringWidth(font, element.getText());
    int height = fm.getHeight();
    // TYPE_INT_RGB has no alpha, so the whole image rectangle, background included, covers the
    // page.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = (Graphics2D) image.getGraphics();
    AtComponentUtil.applyAntiAlias(g2d);
    g2d.setColor(bg);
    g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
    FontRenderContext frc = g2d.getFontRenderContext();
    TextLayout tl = new TextLayout(element.getText(), font, frc);
    Shape sh = tl.getOutline(null);
    Rectangle shBounds = sh.getBounds();
    AffineTransform orgTransform = g2d.getTransform();
    AffineTransform trans = orgTransform;
    // Centres the outline horizontally and puts the baseline a quarter of the outline height below
    // the middle. Example: width 200, height 40 and outline 180x28 give a translation of (10, 27).
    trans.translate( (width - shBounds.width) / 2, (height / 2) + (shBounds.height / 4));
    g2d.setTransform(trans);
    g2d.setColor(fg);
    // Only the glyph outlines are stroked; their interiors keep the background colour.
    g2d.draw(sh);
    Watermark watermark = new Watermark(image);
    return watermark;
  }
  /**
   * Create the <code>Watermark</code> with the icon and the background color specified. <br>
   * The watermark image will be as large as the icon, with the background color specified and the icon drawn
   * onto the image as the foreground.<br>
   * @param icon supporting <code>java.awt.Image</code> and <code>javax.swing.ImageIcon</code>
   * @param color the backgorund color of image
   * @return a <code>Watermark</code> ready to be applied into the page
   * @see #createTextWatermark(AtStringElement)
   */
  public static final Watermark createIconWatermark(Object icon, Color color) {
    if (icon == null) {
      String mssg = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NULL_IOCN_FOR_WATERMARK");
      throw (new NullPointerException(mssg));
    }
    int w = -1;
    int h = -1;
    Image image = null;
    if (icon instanceof Image) {
      // An Image that is not fully loaded reports -1 here, and the BufferedImage below then
      // throws.
      w = ((Image) icon).getWidth(null);
      h = ((Image) icon).getHeight(null);
      image = (Image) icon;

    }
    else if (icon instanceof ImageIcon) {
      w = ((Icon) icon).getIconWidth();
      h = ((Icon) icon).getIconHeight();
      image = ((ImageIcon) icon).getImage();
    }
    else {
      String mssg = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_UNSUPPORTED_IOCN_TYPE_FOR_WATERMARK");
      mssg += " " + icon.getClass().getName();
      throw (new RuntimeException(mssg));
    }
    // No alpha channel, so transparent pixels of the icon show the given colour.
    BufferedImage bIcon = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = (Graphics2D) bIcon.getGraphics();
    AtComponentUtil.applyAntiAlias(g2d);
    g2d.setColor(color);
    g2d.fillRect(0, 0, bIcon.getWidth(), bIcon.getHeight());
    g2d.drawImage(image, 0, 0, null);
    Watermark watermark = new Watermark(bIcon);
    return watermark;
  }
  /**
   * Applying the watermark to the specified page on the specified graphics.
   * @param g the graphics to paint the watermark
   * @param page the page to apply watermark
   */
  public void applyWatermark(Graphics g, AbstractPage page) {
    // A null page or graphics is ignored silently, but a null watermark image fails below.
    if (page == null || g == null) {
      return;
    }
    Image watermark = this.watermark;
    PageFormat format = page.getPageFormat();
    int x = (int) format.getImageableX();
    int y = (int) format.getImageableY();
    int w = (int) format.getImageableWidth();
    int h = (int) format.getImageableHeight();
    // Centred in the imageable area, e.g. x 72, width 468 and image width 200 give 206. A larger
    // image gets a negative offset and is trimmed evenly by the clip.
    int imageX=x+(w-this.watermark.getWidth(null))/2;
    int imageY=y+(h-this.watermark.getHeight(null))/2;
    Rectangle rect=new Rectangle(x,y,w,h);
    Shape originalClip=g.getClip();
    g.setClip(rect);
    g.drawImage(watermark, imageX, imageY, null);
    // Restores the caller's clip so later page drawing is not limited to the imageable area.
    g.setClip(originalClip);
  }
}
