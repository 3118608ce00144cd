package com.selnorio.common.report;

import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.resource.AtConstants;

import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * An element descriptor for shape elements such as lines
 */ 
public class AtShapeElement extends ElementDescriptor {
    /**
     * One empty attribute set is shared by every shape element.
     */
    private static final AttributeSet attributes = new SimpleAttributeSet();
    
   
    protected boolean fitShapeToWidth; // shape element only
 
    protected Paint foreground = AtConstants.DEFAULT_FOREGROUND;
    protected Paint background = SystemColor.white;
    protected boolean isFill = false;
	
    public AtShapeElement(AtElement value) {
        // The literal 4 is passed as the element type, and the metrics come from the default font.
        super( 4, value, AtElement.DEFAULT_FONT,
                AtElement.getFontMetrics(AtElement.DEFAULT_FONT), attributes);
        // Values other than AtLineElement keep the default colors and leave fitShapeToWidth false.
        if ( value instanceof AtLineElement){
	        	AtLineElement linElem = (AtLineElement)value;
	        	this.foreground = linElem.getForeGround();
	        	this.background = linElem.getBackground();
	        	this.fitShapeToWidth = linElem.isFitToWidth();
	        	this.fitShapeToWidth = linElem.isFitToWidth();
        }
    }

    // creates a copy of this shape element
        public ElementDescriptor newInstance() {
		AtElement value = (AtElement)this.value;
		// The constructor sets the colors from the value, but the copies below then overwrite them
		// with this instance's current fields.
		AtShapeElement hlElem = new AtShapeElement(value);

		hlElem.attrSet = this.attrSet;
		// The bounding box is cloned so the copies do not share a mutable Rectangle; the other
		// fields are shared by reference.
		hlElem.bbox	   = (Rectangle)this.bbox.clone();
		hlElem.borderColor = this.borderColor;
		hlElem.elementType = this.elementType;
		hlElem.font 	   = this.font;
		hlElem.fontMetrics = this.fontMetrics;
		hlElem.value 	   = this.value;
		hlElem.isDrawCellBorder = this.isDrawCellBorder;
		hlElem.fitShapeToWidth  = this.fitShapeToWidth;
		hlElem.foreground  = this.foreground;
		hlElem.background  = this.background;
		hlElem.isFill   = this.isFill;
		
		return hlElem;  	
  	}
	/**
	 * @return Returns the fitShapeToWidth.
	 */
	public boolean isFitShapeToWidth() {
		return this.fitShapeToWidth;
	}

	/**
	 * @param fitShapeToWidth
	 *            The fitShapeToWidth to set.
	 */
	public void setFitShapeToWidth(boolean fitShapeToWidth) {
		this.fitShapeToWidth = fitShapeToWidth;
	}
    /**
     * @return Returns the foreground.
     */
    public Paint getForeground() {
        return foreground;
    }
    /**
     * @param foreground The foreground to set.
     */
    public void setForeground(Paint foreground) {
        this.foreground = foreground;
    }
    /**
     * @return Returns the background.
     */
    public Paint getBackground() {
        return background;
    }
    /**
     * @param background The background to set.
     */
    public void setBackground(Paint background) {
        this.background = background;
    }
    /**
     * @return Returns the isFill.
     */
    public boolean isFill() {
        return isFill;
    }
    /**
     * @param isFill The isFill to set.
     */
    public void setFill(boolean isFill) {
        this.isFill = isFill;
    }
    
    
    public void setValue( Object value){
    	this.value = value;
    }
    
	/**
	 * This throws ClassCastException if the value is not an AtLineElement.
	 */
	public float getWidth() {
		AtLineElement lineElement = (AtLineElement) getValue();
		if (lineElement == null) {
			return 0;
		}
		return lineElement.getWidth();
	}
	
	/**
	 * return the height of the element's font.
	 */
	public float getHeight() {
		return super.getFontMetrics().getHeight();
	}
}
