/*
 * Base Swing panel that draws one 2D shape centered in itself, reading stroke, paint kind and fill
 * style from a ShapeSourceInterface on each paint. paint() stores the Graphics2D in g2d, clears
 * the background and chooses a solid, gradient or texture paint; subclasses then call setTransform
 * and drawShape on that same g2d. Rotate, scale and shear calls accumulate in the at transform,
 * which first centers the shape.
 */
package com.selnorio.common.report.shape;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtComponentUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AbstractShape2D extends JPanel {
    public static final int MARGIN = 12;
    protected JScrollPane scroll;
    protected Shape shape;
    /**
     * User transform: after the first paint it starts as a translation to the panel center, and
     * rotate, scale and shear compose onto it, so they act about that center.
     */
    protected AffineTransform at = new AffineTransform();
    protected Dimension orgSize;
    protected Dimension size;
    protected String fontFamily = "Times New Roman";
    protected int fontSize = 80;
    protected int fontStyle = Font.PLAIN;
    protected Font font;
    protected boolean firsttime = true;
    protected Color textColor = new Color(255, 204, 204);
    protected Color gradBeginColor = Color.getHSBColor(0.2f, 0.4f, 0.85f);
    protected Color gradEndColor = Color.getHSBColor(0.2f, 0.4f, 0.85f);
    protected boolean antiAliased = true;
    protected ShapeSourceInterface shapeSource;
    protected String text = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SMART_JPRINT"); //the text if this is a CustomText2D object.

    // state shared between paint() and the draw operations
    protected Graphics2D g2d;
    protected int w;
    protected int h;
    protected int fh;
    protected int closeStyle;
    protected String paintName;
    protected AffineTransform orgTransform;
    protected Stroke oldStroke;
    protected Paint oldPaint;

    /**
     * The caller's Dimension object is kept as size, so resetSize and setNewSize change it in
     * place; orgSize gets a separate copy. createScrollPane runs here, before any subclass field
     * initializers.
     */
    public AbstractShape2D(ShapeSourceInterface shapeSource, Dimension size, String text) {
        this.shapeSource = shapeSource;

        orgSize = new Dimension(size.width, size.height);
        this.size = size;
        this.text = text;
        font = new Font(fontFamily, Font.PLAIN, fontSize);
        setBackground(Color.white);
        createScrollPane();
    }

    public abstract void createScrollPane();

    public abstract void recreateShape();

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Color getGradientBeginColor() {
        return gradBeginColor;
    }

    public void setGradientBeginColor(Color gradBeginColor) {
        this.gradBeginColor = gradBeginColor;
    }

    public Color getGradientEndColor() {
        return gradEndColor;
    }

    public void setGradientEndColor(Color gradEndColor) {
        this.gradEndColor = gradEndColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Both size getters return the live size object, so later changes to it also change what
     * layout sees.
     */
    public Dimension getMinimumSize() {
        return size;
    }

    public Dimension getPreferredSize() {
        return size;
    }

    public boolean isAntiAliased() {
        return antiAliased;
    }

    public void setAntiAliased(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    /**
     * Sizes the panel to the transformed shape's bounds plus 200 pixels each way, e.g. bounds
     * 300x80 give 500x280; it uses the shape built by recreateShape.
     */
    public void resetSize() {
        Rectangle shapeBounds = (at.createTransformedShape(shape)).getBounds();
        size.width = shapeBounds.width + 200;
        size.height = shapeBounds.height + 200;

    }

    /**
     * Copies into the existing size object rather than replacing it, so the object the getters
     * return stays the same.
     */
    public void setNewSize(Dimension newSize) {
        size.width = newSize.width;
        size.height = newSize.height;
    }

    /**
     * Must run before setTransform and drawShape in the same cycle, since they draw through the
     * g2d stored here.
     */
    public void paint(Graphics g) {
        g2d = (Graphics2D) g;
        if (isAntiAliased()) {
            AtComponentUtil.applyAntiAlias(g);
        }
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        w = getSize().width;
        h = getSize().height;

        // The centering transform is set only once, from the size at the first paint; later
        // resizes keep it until identity is called again.
        if (firsttime) {
            identity();
            firsttime = false;
        }
        g2d.setStroke(shapeSource.getCurrentStroke());

        fh = getFontMetrics(font).getHeight();
        paintName = shapeSource.getCurrentPaint();
        Color bColor;
        Color fColor;
        bColor = getGradientBeginColor();

        // Paint kind is matched against localized resource labels; if none matches, the graphics
        // keep whatever paint they already had.
        if (paintName.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Normal"))) {
            g2d.setPaint(getTextColor());
        } else if (paintName.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Gradient"))) {
            GradientPaint gp =
                      new GradientPaint(
                              0, 0, getGradientBeginColor(),
                              w, h, getGradientEndColor(), false);

            g2d.setPaint(gp);
        } else if (paintName.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Texture"))) {
            fColor = getTextColor();
            // Builds a 2x2 tile in the gradient begin color with a text-colored dot, stretched to
            // a 3x3 anchor rectangle and repeated over the area.
            BufferedImage bufI
                          = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
            Graphics2D big = bufI.createGraphics();

            big.setColor(bColor);
            big.fillRect(0, 0, 3, 3);

            big.setColor(fColor);
            big.fillOval(0, 0, 3, 3);
            Rectangle r = new Rectangle(0, 0, 3, 3);
            g2d.setPaint(new TexturePaint(bufI, r));
        }
    }

    /**
     * Moves the shape's bounds center to the origin, then applies a copy of at, on top of g2d's
     * current transform. Example: bounds 300x80 at 0,0 shift by -150,-40, then at's translation
     * puts that center at w/2,h/2.
     */
    public void setTransform(Shape shape) {
        Rectangle bounds = shape.getBounds();
        AffineTransform orgTransform =
                new AffineTransform(at);

        AffineTransform transform = new AffineTransform();

        transform.concatenate(orgTransform);

        transform.translate(-(bounds.x + bounds.width / 2), -(bounds.y + bounds.height / 2));

        g2d.transform(transform);

    }

    /**
     * Uses w and h from the latest paint, so before any paint they are 0 and the shape centers on
     * the top-left corner.
     */
    public void identity() {
        at.setToIdentity();
        at.translate(w / 2, h / 2);
        if (shapeSource.getScroller() != null) {
            scroll.updateUI();
        }
    }

    /**
     * These only change at and nothing repaints, so the effect shows on the next paint.
     */
    public void rotate(int deg) {
        at.rotate(Math.toRadians(deg));
    }

    public void scale(double x, double y) {
        at.scale(x, y);
    }

    public void shear(double x, double y) {
        at.shear(x, y);
    }

    /**
     * An unmatched fill label draws nothing. Draw-and-fill fills with the current paint, then
     * setColor replaces it with the text color for the outline, and that color stays set on g2d.
     */
    public void drawShape() {
        String style = shapeSource.getCurrentFilling();
        if (style.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Draw"))) {
            g2d.draw(shape);
        } else if (style.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Fill"))) {
            g2d.fill(shape);
        } else if (style.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_DRAW_AND_FILL"))) {
            g2d.fill(shape);
            Color fColor = getTextColor();
            g2d.setColor(fColor);
            g2d.draw(shape);
        }
    }

    public JScrollPane getScrollPane() {
        return scroll;
    }

    public Font getTextFont() {
        return this.font;
    }

    public void setTextFont(Font font) {
        this.font = font;
    }
}
