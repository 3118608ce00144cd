/*
 * Shows one row of seven gray, borderless day cells with white text that ignore the mouse, built
 * from an array of day names. The constructor shows only the first letter of each name; setDays
 * later replaces the text of all seven cells.
 */
package com.selnorio.common.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JPanel;

public class AtMonthWidget extends JPanel {
    protected String[] days;
    /**
     * Fixed at seven slots: the days array must hold exactly seven non-empty names, since more
     * overflows this array and fewer leaves null cells that getPreferredSize and setDays
     * dereference.
     */
    private AtStringCellWidget[] dayCells = new AtStringCellWidget[7];

    public AtMonthWidget(String[] days) {
        this.days = days;
        setupContentPane(days);
    }

    protected void setupContentPane(String[] days) {
        setLayout(new GridLayout(1, 7));
        for (int j = 0; j < days.length; j++) {
            dayCells[j] = createMonthCell(days[j].substring(0, 1));
            add(dayCells[j]);
        }
    }

    public Dimension getPreferredSize() {
        // Keeps the panel's current width, zero before layout, and takes only the height from the
        // first cell.
        Dimension ret = super.getSize();
        ret.height = dayCells[0].getWidgetHeight();
        return ret;
    }

    protected AtStringCellWidget createMonthCell(String label) {
        return new AtStringCellWidget(label) {
            private Color foregroundColor = SystemColor.white;
            protected void paintCellBorder(Graphics2D g2) {
               //we draw no border
            }

            protected void paintBackground(Graphics2D g2) {
               Dimension pref = getSize();
               g2.setPaint(SystemColor.gray);
               Rectangle rect = new Rectangle(0, 0, pref.width, pref.height);
               g2.fill(rect);
            }

            public Color getForeground() {
               return foregroundColor;
            }

            public boolean isMouseEnabled() {
               return false;
            }

        };
    }

    public void setDays(String[] days) {
        this.days = days;

        //update and repaint the dayCells
        for (int i = 0; i < dayCells.length; i++) {
            // Sets the full day string, not just the first letter as the constructor does.
            dayCells[i].setText(days[i]);
            dayCells[i].repaint();
        }
    }

    public String[] getDays() {
        return days;
    }
}
