/*
 * Paints a translucent red "Trial Only" caption in bold 20-point Arial near the middle of the
 * panel, then restores the previous font.
 */
package com.selnorio.common.swing;

import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TrialOnlyPanel
    extends JPanel {
  protected void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    Font oldFont = g2d.getFont();
    g2d.setFont(new Font("Arial", Font.BOLD, 20));
    Dimension windowSize = getSize();
    int x = windowSize.width/2;
    int y = windowSize.height/2;
    String s = "Trial Only";
    int strwidth = AtCommonUtil.stringWidth(g2d.getFont(), s);
    int strHeight = g2d.getFontMetrics().getHeight();
    // The text is centred horizontally. For a 400-pixel panel and a 90-pixel string, it starts at
    // x 155.
    x = x-strwidth/2;
    // The baseline is raised by three quarters of the font height above the vertical midpoint.
    y = y - strHeight/4 * 3;
    int redColorR = Color.red.getRed();
    int redColorG = Color.red.getGreen();
    int redColorB = Color.red.getBlue();

    // An alpha of 100 out of 255 lets whatever lies beneath show through.
    Color trialColor = new Color(redColorR, redColorG, redColorB, 100);
    g2d.setColor(trialColor);
    g2d.drawString(s, x, y);
    g2d.setFont(oldFont);
  }
}
