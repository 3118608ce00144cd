/*
 * Describes an image element. Its value may be an Icon or an Image, and its reported size is the
 * image size times zoom. newInstance copies it while keeping the same image object.
 */
package com.selnorio.common.internal;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;

public class IconElementDescriptor extends ElementDescriptor{

    /**
     * Defaults to true and is copied by newInstance.
     */
    protected boolean resizeToFit = true;

    public IconElementDescriptor(Image value, int elementType, Font font, FontMetrics fontMetrics, AttributeSet attrSet, boolean resizeToFit) {
        super(elementType,value,font,fontMetrics,attrSet);
        this.resizeToFit = resizeToFit;
    }

    /**
     * The copy shares the image but clones bbox, and keeps the alignment, styles and zoom.
     */
    public ElementDescriptor newInstance() {
       // The constructor needs an Image, so an ImageIcon value is unwrapped here. The original
       // value is put back on the copy below.
       Image value = (super.value instanceof ImageIcon) ? ((ImageIcon)super.value).getImage() : (Image)super.value;
       int elemType = super.elementType;
       Font font = super.font;
       FontMetrics fontMetrics = super.fontMetrics;
       AttributeSet attrSet = super.attrSet;
       IconElementDescriptor copy = new IconElementDescriptor(value,elemType,font,fontMetrics,attrSet,this.resizeToFit);
       copy.attrSet = super.attrSet;
       copy.bbox = (Rectangle)this.bbox.clone();
       
       copy.borderColor = this.borderColor;
       copy.elementType = super.elementType;
       copy.font = font;
       copy.fontMetrics = super.fontMetrics;
       copy.value = super.value;
       copy.isDrawCellBorder = super.isDrawCellBorder;
       copy.hAlignment = this.hAlignment;
       copy.vAlignment = this.vAlignment;
       copy.styles = getStyles();
       copy.setZoom(getZoom());
       return copy;
    }

    public void setValue(Object value) {
        // Only an ImageIcon is accepted, so a plain Image or null is rejected here even though the
        // constructor takes an Image.
        if (!(value instanceof ImageIcon)){
            throw new RuntimeException(this.getClass().getName()+": value is not an ImageIcon.");
        }
        super.value = value;
    }

    public float getWidth() {
      Object obj = this.getValue();
      double width = -1;
      // A 40-pixel icon at zoom 1.5 reports 60. Image.getWidth(null) gives -1 while the width is
      // unknown, and any other value type also starts at -1, so both report -1 times zoom.
      if(obj instanceof Icon){
        width = ((Icon)obj).getIconWidth();
      }else if(obj instanceof Image){
        width = ((Image)obj).getWidth(null);
      }
      width *= this.getZoom();
      return (float)width;
    }

    public float getHeight() {
      Object obj = this.getValue();
      double height = -1;
      if(obj instanceof Icon){
        height = ((Icon)obj).getIconHeight();
      }else if(obj instanceof Image){
        height = ((Image)obj).getHeight(null);
      }
      height *= this.getZoom();
      return (float)height;
    }

    public boolean isResizeToFit() {
        return resizeToFit;
    }

    public void setResizeToFit(boolean resizeToFit) {
        this.resizeToFit = resizeToFit;
    }
}
