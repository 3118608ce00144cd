package com.selnorio.common.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Text element for reports. Only line spacing goes into the attribute set; text, font, colors,
 * underline and strike-through are kept in plain fields and are not reflected in
 * getAttributeSet().
 */
public class AtStringElement extends AtElement {

    /** The string text of this StringElement */
    protected String str;
    
    /** The font of this StringElement */
    protected Font font = DEFAULT_FONT;
    
    /** The foreground color of this StringElement */
    protected Color foreground = DEFAULT_FOREGROUND;
    
    /** The background color of this StringElement */
    protected Color background = DEFAULT_BACKGROUND;
    
    /** Underlined style for this StringElement */
    protected boolean underlined = false;
    
    /** Strikethrough style for this StringElement */
    protected boolean strikeThrough = false;
    
    /** Strikethrough color of this StringElement */
    protected Color strikeThroughColor = SystemColor.black;
    
    /** The SimpleAttributeSet for this StringElement */
    protected SimpleAttributeSet attrs = new SimpleAttributeSet();
    
    /**
     * Constructor
     * @param str The string content
     */
    public AtStringElement(String str) {
        // Every constructor chains down to the five-argument one, so each new element starts with
        // line spacing 2 and no underline.
        this(str, DEFAULT_FONT);
    }
    
    public AtStringElement(String str, Font font) {
        this(str, font, DEFAULT_FOREGROUND);
    }

    public AtStringElement(String str, Font font, Color foreground) {
        this(str, font, foreground, DEFAULT_BACKGROUND);
    }
    
    public AtStringElement(String str, Font font, Color foreground,
            Color background) {
        this(str, font, foreground, background, false);
    }
        
    public AtStringElement(String str, Font font, Color foreground,
            Color background, boolean underlined) {
        super();
        this.str = str;
        this.font = font;
        this.foreground = foreground;
        this.background = background;
        this.underlined = underlined;
        
        // Line spacing lives in attrs rather than a field, so it travels with getAttributeSet().
        this.setLineSpacing(2);
    }
    
    /**
     * Returns a new element and leaves this one untouched. Only the font is scaled by zoom; line
     * spacing, colors, alignment and strike-through settings are copied unscaled.
     */
    public AtStringElement getZoomedStringElement(double zoom) {
        Font newFont = AtPrintUtil.getFont(this.getFont(), zoom);
        
        // The one-argument constructor sets DEFAULT_FONT and spacing 2, both replaced by the
        // setters below.
        AtStringElement se = new AtStringElement(this.getText());
        se.setAlignment(this.getAlignment());
        se.setBackground(this.getBackground());
        se.setForeground(this.getForeground());
        se.setFont(newFont);
        se.setLineSpacing(this.getLineSpacing());
        se.setStrikeThrough(this.isStrikeThrough());
        se.setStrikeThroughColor(this.getStrikeThroughColor());
        se.setUnderslined(this.isUnderlined());
        return se;
    }
    
    public String getText() {
        return this.getStr();
    }
    
    public void setText(String str) {
        this.setStr(str);
    }
    
    /**
     * Sets the line spacing.
     * The default value is 2.
     * @param s float
     */
    public void setLineSpacing(float s) {
        // Adding under the same key replaces any earlier spacing, so the set holds at most one
        // LineSpacing value.
        attrs.addAttribute(StyleConstants.LineSpacing, new Float(s));
    }
    
    
    /**
     * Gets the line spacing
     * @return float the current value
     */
    public float getLineSpacing() {
        Object o = attrs.getAttribute(StyleConstants.LineSpacing);
        // A missing or non-numeric LineSpacing attribute reads as 0. The instanceof test alone
        // already rejects null.
        if (o != null && (o instanceof Number)) {
            Number lineSpace = (Number) o;
            return lineSpace.floatValue();
        }
        return 0;
    }
    
    
    /**
     * @return AttributeSet of this StringElement
     */
    public AttributeSet getAttributeSet() {
        return this.attrs;
    }

    /**
     * Returns the string text
     * @return String the str
     */
    public String getStr() {
        return str;
    }
    
    /**
     * Sets the String text
     * @param s The new String text
     */    
    public void setStr(String s) {
        this.str = s;
    }

    /**
     * Gets the StringElement font
     * @return Font the font
     */
    public Font getFont() {
        return font;
    }

    /**
     * Sets the StringElement font
     * @param font the new font
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Returns the foreground
     * @return the Color
     */
    public Color getForeground() {
        return foreground;
    }

    /**
     * Sets the foreground for this StringElement
     * @param foreground the foreground to set
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    /**
     * Gets the StringElement background
     * @return Color The background color
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Sets the StringElement background color
     * @param background The new background color
     */
    public void setBackground(Color background) {
        this.background = background;
    }

    /**
     * Indicates whether this StringElement is underlined or not
     * @return boolean true if it's underlined, false otherwise
     */
    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Sets the underlined style for this StringElement
     * @param underlined The underlined flag
     */
    public void setUnderslined(boolean underlined) {
        this.underlined = underlined;
    }
    
    /**
     * Sets the strike-through style
     * @param value the strike-through flag
     */
    public void setStrikeThrough(boolean value) {
        this.strikeThrough = value;
    }
    
    /**
     * Returns the strike-through style
     * @return boolean The strike-through style
     */
    public boolean isStrikeThrough() {
        return this.strikeThrough;
    }
    
    /**
     * Returns the strike-through color
     * @return Color The strike-through color
     */
    public Color getStrikeThroughColor() {
        return this.strikeThroughColor;
    }

    /**
     * Sets the strike-through color
     * @param c The strike-through color
     */
    public void setStrikeThroughColor(Color c) {
        this.strikeThroughColor = c;
    }

}
