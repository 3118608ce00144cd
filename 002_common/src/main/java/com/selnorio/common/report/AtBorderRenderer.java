/*
 * Callback that paints a border for one JTable cell, given the cell's value, row, column,
 * selection state, Graphics and bounds.
 */
package com.selnorio.common.report;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTable;

public interface AtBorderRenderer extends Serializable {

	/**
	 * To draw border for table cell.
	 *
	 */
	public void drawBorder(JTable table, Object value, int row, int column,
			boolean isSelected, Graphics g, Rectangle bounds);
}
