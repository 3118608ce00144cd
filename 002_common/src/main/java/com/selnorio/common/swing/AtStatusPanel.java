/*
 * Draws a transparent panel with a one-pixel sunken frame and a single-line message in the
 * foreground colour. setMessage does not repaint, so new text appears on the next paint.
 */
package com.selnorio.common.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class AtStatusPanel extends JPanel
{
    protected String message = null;

    public AtStatusPanel(String message)
    {
        this.message = message;
        // Preferred size of 100 x 22 pixels, which layouts may honour or override.
        setPreferredSize(new Dimension(100, 22));
        // paint never fills the background, so the panel is marked non-opaque and its parent shows
        // through.
        setOpaque(false);
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void paint(Graphics g)
    {
        int x = 5;
        int y;
        int w = getSize().width;
        int h = getSize().height;
        Color origColor = g.getColor();
        Color darker = getBackground().darker();
        Color brighter = getBackground().brighter();
        FontMetrics fm = getFontMetrics(getFont());
        // The baseline is half the height plus a quarter of the font height, which roughly centres
        // one line of text.
        y = h / 2 + fm.getHeight() / 4;

        //paint edges
        g.setColor(darker);
        // Darker top and left lines with brighter bottom and right lines give a sunken edge.
        g.drawLine(1, 1, w - 2, 1);
        g.drawLine(1, 1, 1, h - 2);
        g.setColor(brighter);
        g.drawLine(1, h - 2, w - 2, h - 2);
        g.drawLine(w - 2, 1, w - 2, h - 2);

        //draw message
        if (message != null)
        {
            g.setColor(getForeground());
            g.drawString(message, x, y);
        }

        g.setColor(origColor);
    }
}
