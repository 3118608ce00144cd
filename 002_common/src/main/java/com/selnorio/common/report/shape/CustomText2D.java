/*
 * Panel that draws a text string as a glyph outline: recreateShape turns the text and font
 * settings into the shape and a square size, and paint centers it through the base transform and
 * draws it in the current fill style.
 */
package com.selnorio.common.report.shape;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JScrollPane;

public class CustomText2D extends AbstractShape2D {

    public CustomText2D(ShapeSourceInterface shapeSource,
                        Dimension size) {
        super(shapeSource, size,
              AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SMART_JPRINT"));

        recreateShape();
    }

    /**
     * Call again after changing the text or font settings. The outline is shifted down by its own
     * height so its top sits near y 0. Size becomes a new square of the larger bounds side plus
     * 2*MARGIN, e.g. 300x80 gives 324x324.
     */
    public void recreateShape() {
        font = new Font(this.getFontFamily(),
                        this.getFontStyle(),
                        this.getFontSize());
        TextLayout tl = new TextLayout(text, font,
                                       new FontRenderContext(null, false, false));
        AffineTransform at = new AffineTransform();
        at.translate(0, (float) tl.getBounds().getHeight());
        shape = tl.getOutline(at);
        Rectangle bounds = shape.getBounds();
        int sw = bounds.width;
        if (sw < bounds.height) {
            sw = bounds.height;
        }
        sw += MARGIN * 2;
        size = new Dimension(sw, sw);
    }

    public String toString(){
        return AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_TEXT");
    }

    public void createScrollPane() {
        scroll = new JScrollPane(this);
    }

    public void paint(Graphics g) {
        super.paint(g);
        setTransform(shape);
        drawShape();
    }
}
