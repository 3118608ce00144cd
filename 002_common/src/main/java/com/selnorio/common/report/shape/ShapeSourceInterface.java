/*
 * Supplies the current stroke, paint kind, fill style and scroller that shapes read when painting.
 */
package com.selnorio.common.report.shape;

import java.awt.Stroke;

import javax.swing.JScrollPane;

public interface ShapeSourceInterface {
    public Stroke getCurrentStroke();
    public String getCurrentPaint();
    public String getCurrentFilling();
    public JScrollPane getScroller();
}
