/*
 * Base class for report elements: it holds an alignment that defaults to LEADING, shared NEWLINE
 * and PAGE_BREAK marker instances, default colours and font, and a static font-metrics lookup.
 */
package com.selnorio.common.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.io.Serializable;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public abstract class AtElement implements Serializable {
	// horizontal alignment constants - used for element contents
	public static final int LEADING = 10;
	public static final int CENTER = 11;
	public static final int TRAILING = 12;
	// vertical alignment constants - used for elements alignment
	public static final int TOP = 13;
	public static final int BOTTOM = 14;

	public static final AtNewlineElement NEWLINE = new AtNewlineElement();
	public static final AtPageBreak PAGE_BREAK = new AtPageBreak();

	/**
	 * One shared text field answers every getFontMetrics call, so metrics can be had without a
	 * Graphics; being static, it is created once when the class is initialised.
	 */
	private static JTextComponent textComponent = new JTextField();
	public static final Color DEFAULT_FOREGROUND = SystemColor.black;
	public static final Color DEFAULT_BACKGROUND = SystemColor.white;

	public static final Font DEFAULT_FONT = new Font("Helvetica", Font.PLAIN,
			12);
	protected int alignment = LEADING;

	// used to paint the element
	public static FontMetrics getFontMetrics(Font f) {
		return textComponent.getFontMetrics(f);
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

}
