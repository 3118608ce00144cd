package com.selnorio.pdfprint.printjob;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * The licence state of the PDF engine. The licence source refuses every licence, so this copy is
 * always a trial: isTrial() is true and paint() draws the trial mark on every rendered page.
 */
public class LicenseChecker {

    public boolean isTrial() {
        return true;
    }

    /**
     * Draws "Trial Only" in red, centred near the bottom of the page.
     *
     * @param g graphics in PDF page space (y upwards)
     * @param area the visible part of the page in that space
     */
    public void paint(Graphics2D g, Rectangle2D.Float area) {
        if (!isTrial()) return;
        AffineTransform saved = g.getTransform();
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        g.translate(area.x, area.y);
        g.scale(1, -1);
        Font f = new Font("Arial", Font.BOLD, 10);
        g.setFont(f);
        g.setColor(Color.red);
        String mark = "Trial Only";
        int width = g.getFontMetrics(f).stringWidth(mark);
        g.drawString(mark, (float) (area.width - width) / 2, -g.getFontMetrics(f).getDescent() - 4);
        g.setTransform(saved);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }
}
