/*
 * Header or footer text that always uses Times New Roman, keeping the given font's style and size,
 * or plain 12 point when the font is null.
 */
package com.selnorio.common.report;

import java.awt.Color;
import java.awt.Font;

public class AtHeaderFooterElement extends AtStringElement {
	public static final int CENTER = 10;
	public static final int LEFT = 11;
	public static final int RIGHT = 12;

	
	/**
	 * Hides AtElement.alignment; LEFT, CENTER and RIGHT reuse the values 10 to 12, so CENTER here
	 * equals AtElement.LEADING.
	 */
	protected int alignment = CENTER;
	
	public AtHeaderFooterElement(String value, Font font, Color foreground,
			Color background, boolean isFilled, int alignment) {
		super(value, font, foreground, background, isFilled);
		if (font != null) {
			super.setFont(new Font("Times New Roman", font.getStyle(), font
					.getSize()));
		} else {
			setFont(new Font("Times New Roman", Font.PLAIN, 12));
		}
		this.alignment = alignment;
	}
	
	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

}
