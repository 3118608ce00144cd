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
     * Draws "Trial Only" in red, upright and centred at the bottom of the visible page, whatever
     * the page's rotation.
     *
     * @param g graphics in PDF page space (y upwards)
     * @param area the visible part of the page in that space
     */
    public void paint(Graphics2D g, Rectangle2D.Float area) {
        // With isTrial fixed at true, this early return is never taken.
        if (!isTrial()) return;
        AffineTransform saved = g.getTransform();
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        // The page and clip bounds are taken in device space, so the page's rotation no longer
        // matters.
        Rectangle2D page = saved.createTransformedShape(area).getBounds2D();
        if (g.getClip() != null)
            Rectangle2D.intersect(page, saved.createTransformedShape(g.getClip()).getBounds2D(), page);
        // The square root of the determinant gives one uniform scale; a transform scaling by 2 on
        // both axes has determinant 4 and gives 2.
        double scale = Math.sqrt(Math.abs(saved.getDeterminant()));
        // This matrix has no rotation terms, so the mark stays upright, with its origin at the
        // bottom centre of the visible area.
        g.setTransform(new AffineTransform(scale, 0, 0, scale, page.getCenterX(), page.getMaxY()));
        Font f = new Font("Arial", Font.BOLD, 10);
        g.setFont(f);
        g.setColor(Color.red);
        String mark = "Trial Only";
        int width = g.getFontMetrics(f).stringWidth(mark);
        g.drawString(mark, -width / 2f, -g.getFontMetrics(f).getDescent() - 4);
        // Transform, colour and font are restored so that later drawing is not affected.
        g.setTransform(saved);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }
}
