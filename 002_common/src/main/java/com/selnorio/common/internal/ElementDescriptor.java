/*
 * Abstract base for report elements. It holds a type code, a value, font data, an integer bounding
 * box, border and alignment settings, a zoom factor and a table of styles. Subclasses check the
 * value and supply the width, height and copy. The type and alignment codes are compared when a
 * line is drawn.
 */
package com.selnorio.common.internal;

import com.selnorio.common.report.AtElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;

abstract public class ElementDescriptor implements Serializable{

    /**
     * These are keys for the styles table. Only FONT falls back to a field when it has no entry.
     */
    public static final java.lang.String BACKGROUND_COLOR = "BackgroundColor";
    public static final java.lang.String FOREGROUND_COLOR = "ForegroundColor";
    public static final java.lang.String FONT = "Font";
    public static final java.lang.String UNDERLINE = "Underline";
    public static final java.lang.String STRIKE_THROUGH = "StrikeThrough";
    public static final java.lang.String STRIKE_THROUGH_COLOR = "StrikeThroughColor";
    
    /**
     * These type codes pick the drawing method. A descriptor built with the no-arg constructor
     * keeps -1, which matches none of them.
     */
    public static final int STRING_ELEMENT = 1;
    public static final int ICON_ELEMENT = 2;
    public static final int COMPONENT_ELEMENT = 3;
    public static final int SHAPE_ELEMENT = 4;
  
    /**
     * LEADING, CENTER and TRAILING are horizontal, and TOP and BOTTOM vertical. The defaults below
     * are LEADING and BOTTOM.
     */
    public static final int LEADING = 10;
    public static final int CENTER = 11;
    public static final int TRAILING = 12;
    
    public static final int TOP = 13;
    public static final int BOTTOM = 14;
    
    
    protected Hashtable styles = new java.util.Hashtable();
    
    protected int elementType = -1;
    protected Object value;
    protected Font font;
    protected FontMetrics fontMetrics;
    protected AttributeSet attrSet;
    protected boolean isDrawCellBorder = false;
    
    /**
     * The setters truncate floats, so 3.9 becomes 3 and -1.5 becomes -1.
     */
    protected Rectangle bbox = new Rectangle(); // integer coordinates
    protected Color borderColor = SystemColor.LIGHT_GRAY;
    
    protected int hAlignment = LEADING;
    protected int vAlignment = BOTTOM;
    
    /**
     * The icon subclass multiplies its size by this, and the component subclasses only copy it.
     */
    private double zoom = 1;
    
    public ElementDescriptor(){
      
    }
    public ElementDescriptor(int elementType,Object value, Font font, FontMetrics fontMetrics, AttributeSet attrSet){
        this.elementType = elementType;
        this.value = value;
        this.font = font;
        this.fontMetrics = fontMetrics;
        this.attrSet = attrSet;
    }
    
    public double getZoom(){
    	return this.zoom;
    }
    
    public void setZoom(double val){
    	this.zoom = val;
    }
    
    public int getHorizontalAlignment() {
      return hAlignment;
    }
    public void setHorizontalAlignment(int hAlignment) {
      this.hAlignment = hAlignment;
    }
    public int getVerticalAlignment() {
      return vAlignment;
    }
    public void setVerticalAlignment(int vAlignment) {
      this.vAlignment = vAlignment;
    }
    
    public void setValueType(int type){
        elementType = type;
    }

    public int getValueType(){
        return elementType;
    }

    public Object getValue(){
        return value;
    }

    /**
     * Use this method to set the value of the element.
     * @param value Any kind of object. Its kind is given by elementType.
     */
    public abstract void setValue(Object value);


    public void setFont(Font font){
      this.font = font;
    }

    public Font getFont(){
      return font;
    }
    
    public void setFontMetrics(FontMetrics metrics){
      fontMetrics = metrics;
    }
    public FontMetrics getFontMetrics() {
      // The metrics are derived from the font on first use and cached. The result is null when
      // both the font and the metrics are null.
      if ( (fontMetrics == null) && (font != null))
        fontMetrics = AtElement.getFontMetrics(font);
        return fontMetrics;
    }

    public AttributeSet getAttributeSet(){
      return attrSet;
    }
    public void setAttributeSet(AttributeSet attrs) {
      this.attrSet = attrs;
    }
    public abstract float getWidth();
    public abstract float getHeight();
    
    /**
     * This returns null when there is no value.
     */
    public String toString(){
        if (value instanceof String)
            return (String)value;
        if (value == null)
            return null;
        return value.toString();
    }
    
    public abstract ElementDescriptor newInstance();

    public boolean isDrawBorder() {
        return isDrawCellBorder;
    }
    public void setDrawBorder(boolean isDraw) {
        isDrawCellBorder = isDraw;
    }
    
    public void setX(float x) {
      bbox.x = (int)x;
    }
    
    public void setY(float y) {
      bbox.y = (int) y;
    }
    
    public float getX() {
      return bbox.x;
    }
    
    public float getY() {
      return  bbox.y;
    }
    
    public Color getBorderColor() {
        return borderColor;
    }
    
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }
    
    public Rectangle getBounds() {
      // A clone is returned, so editing it does not move the element.
      return (Rectangle)bbox.clone();
    }
    
    public void setBounds(Rectangle bbox) {
      // The given rectangle is stored itself, so later changes to it move the element.
      this.bbox = bbox;
    }
    
    
    public void setWidth(float width) {
      bbox.width = (int)width;
    }
    
    public void setHeight(float height) {
      bbox.height = (int)height;
    }
    
    public Object getStyle(Object styleKey) {
      Object obj = styles.get(styleKey);
      
      // Only the FONT key falls back, to getFont(). Other missing keys give null.
      if(obj==null){
        if(styleKey.equals(FONT)){
          return getFont();
        }
      }
      return obj;
    }
    
    public Hashtable getStyles() {
      // The clone is shallow: the keys and style values are shared.
      return (Hashtable)styles.clone();
    }
    
    public void setStyles(Hashtable styles) {
      this.styles = styles;
    }
    
    public void addStyle(Object styleKey, Object value) {
      // Hashtable.put throws NullPointerException for a null key or value.
      styles.put(styleKey,value);
    }
}
