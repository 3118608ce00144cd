package com.selnorio.common.report;

import com.selnorio.common.resource.AtConstants;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * This class represents a line in the report, with a width, a thickness,
 * an alignment and foreground and background paints.
 */
public class AtLineElement extends AtElement {
	/**
	 * These values differ from the AtElement alignment constants, and this class keeps its own
	 * alignment field.
	 */
	public static final int CENTER = 1;
	public static final int TOP = 2;
	public static final int BOTTOM = 3;

	protected int width;
	protected int thickness;
	
    /**
     * This field hides AtElement.alignment, so the getter and setter here act on this copy only.
     */
    protected int alignment = CENTER;
	protected boolean fitToWidth = false;

	protected Paint fgColor = AtConstants.DEFAULT_FOREGROUND;
	protected Paint bgColor = SystemColor.white;
	private Rectangle bounds = null;

	public AtLineElement(int width, int thickness, int alignment, boolean fitToWidth) {
		super();
		this.width = width;
		this.thickness = thickness;
		this.fitToWidth = fitToWidth;
		this.alignment = alignment;
	}

	/**
	 * The colors are stored as given, with no null check, so passing null replaces the defaults
	 * with null.
	 */
	public AtLineElement(int width, int thickness, int alignment, boolean fitToWidth, Color fgColor,
			Color bgColor) {
		super();
		this.width = width;
		this.thickness = thickness;
		this.alignment = alignment;
		this.fitToWidth = fitToWidth;
		this.fgColor = fgColor;
		this.bgColor = bgColor;
	}
	
	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * A line's height is its thickness.
	 */
	public int getHeight() {
		return getThickness();
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * @return Returns the fitToWidth.
	 */
	public boolean isFitToWidth() {
		return fitToWidth;
	}

	/**
	 * @param fitToWidth
	 *            The fitToWidth to set.
	 */
	public void setFitToWidth(boolean fitToWidth) {
		this.fitToWidth = fitToWidth;
	}

	/**
	 * @return Returns the fgColor.
	 */
	public Paint getForeGround() {
		return fgColor;
	}

	/**
	 * @param fgColor
	 *            The fgColor to set.
	 */
	public void setForeGround(Paint fgColor) {
		this.fgColor = fgColor;
	}
	/**
	 * @return Returns the bgColor.
	 */
	public Paint getBackground() {
		return bgColor;
	}

	/**
	 * @param bgColor
	 *            The bgColor to set.
	 */
	public void setBackground(Paint bgColor) {
		this.bgColor = bgColor;
	}

}
