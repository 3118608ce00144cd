/*
 * Describes a report element whose value is a Component. Width and height are read from the
 * component's current size and are not scaled by zoom. newInstance builds a copy with the same
 * value and settings.
 */
package com.selnorio.common.internal;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;

/**
 * Element descriptor whose value is an AWT component.
 */
public class ComponentElementDescriptor extends ElementDescriptor{
    
    public ComponentElementDescriptor(Object value, 
                                      int elementType, 
                                      Font font, 
                                      FontMetrics fontMetrics,
                                      AttributeSet attrSet) {
       // The value goes straight to the superclass here, without the type check that setValue
       // applies.
       super(elementType,value,font,fontMetrics,attrSet);
    }
    /**
     * Copies the fields; bbox and the styles map are cloned but the value, font and attribute set
     * are shared with the copy.
     */
    public ElementDescriptor newInstance() {
       Object value = super.value;
       int elemType = super.elementType;
       Font font = super.font;
       FontMetrics fontMetrics = super.fontMetrics;
       AttributeSet attrSet = super.attrSet;
       ComponentElementDescriptor copy = new ComponentElementDescriptor(value,elemType,font,fontMetrics,attrSet);
       copy.attrSet = super.attrSet;
       copy.bbox = (Rectangle)this.bbox.clone();
       
       copy.borderColor = this.borderColor;
       copy.elementType = super.elementType;
       copy.font = font;
       copy.fontMetrics = super.fontMetrics;
       copy.value = value;
       copy.isDrawCellBorder = super.isDrawCellBorder;
       copy.hAlignment = this.hAlignment;
       copy.vAlignment = this.vAlignment;
       // getStyles returns a clone, so styles added to the copy do not reach this element.
       copy.styles = getStyles();
       copy.setZoom(getZoom());
       return copy;
    }

    public void setValue(Object value) {
        // Any value that is not a Component is rejected, null included, because instanceof is
        // false for null.
        if (!(value instanceof Component)){
            throw new RuntimeException(this.getClass().getName()+": value is not a Form.");
        }
        super.value = value;
    }

    public float getWidth() {
      // The size is read at call time, so a component resized later reports its new width.
      return ((Component)getValue()).getSize().width;
    }

    public float getHeight() {
      return ((Component)getValue()).getSize().height;
    }
}
