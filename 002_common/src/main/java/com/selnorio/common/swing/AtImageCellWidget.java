/*
 * Draws an icon cell on top of AtWidget. Setting an icon stores it as the original, makes grayed
 * copies with GrayFilter and sets the preferred size to the icon plus 5 pixels each way. On every
 * paint, defaultIcon switches between the original and the disabled copy according to the enabled
 * state. paintForeground centres whichever icon defaultIcon holds and shifts it while the mouse is
 * pressed. paintCellBorder draws a focus-colour rectangle when the widget is focused and enabled,
 * or when it is selected.
 */
package com.selnorio.common.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AtImageCellWidget extends AtWidget
{
	protected Icon orgIcon;
	protected Icon defaultIcon;
	protected Icon selectedDisabledIcon;
	protected Icon disabledIcon;
	
	public AtImageCellWidget()
	{
	}

	public AtImageCellWidget(ImageIcon icon)
	{
		setOrgIcon(icon);
	}

	private void setOrgIcon(ImageIcon icon)
	{
		this.orgIcon = icon;
		this. defaultIcon = this.orgIcon;
		
		// The icon must be an ImageIcon; both gray copies are built from the same image.
		this.selectedDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)this.orgIcon).getImage()));
		this.disabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)this.orgIcon).getImage()));
		
		calculateWidgetSize();
	}

	protected void calculateWidgetSize()
	{
		// A 16x16 icon gives a preferred size of 21x21.
		pSize.width = getWidgetWidth();
		pSize.height = getWidgetHeight();
	}
	
	public void setIcon(ImageIcon icon)
	{
		setOrgIcon(icon);
	}
	public ImageIcon getIcon()
	{
		return (ImageIcon)this.orgIcon;
	}

	public void paintComponent( Graphics g ) 
	{
        if(!super.isEnabled())
        {
        	// The choice is made on each paint, so enabling or disabling shows on the next repaint
        	// with no extra state to keep in step.
        	this.defaultIcon = disabledIcon; 
        }
        else
            this.defaultIcon = this.orgIcon;
		
		super.paintComponent(g);
	}
	
	public int getWidgetWidth()
	{
		return this.defaultIcon.getIconWidth() + 5;
	}

	public int getWidgetHeight()
	{
		if(this.orgIcon != null)
			return this.orgIcon.getIconHeight() + 5;
		
		return 0;
	}
	
    protected void paintForeground(Graphics2D g2) 
    {
		Dimension d = getSize();
		
		if(this.defaultIcon == null)
			return;
		
        // In a 21x21 cell with a 16x16 icon, the offset is 10 - 8 = 2. A pressed icon is drawn at
        // (3,3) and a released one at (1,2), which gives a visible push-down.
        int xOffset = d.width/2 - this.defaultIcon.getIconWidth()/2;
		int yOffset = d.height/2 - this.defaultIcon.getIconHeight()/2;
	  
		if(mousePressed)
			g2.drawImage(((ImageIcon)(this.defaultIcon)).getImage(), xOffset+1, yOffset+1, this.defaultIcon.getIconWidth(), this.defaultIcon.getIconHeight(), this);
        else
			g2.drawImage(((ImageIcon)(this.defaultIcon)).getImage(), xOffset-1, yOffset, this.defaultIcon.getIconWidth(), this.defaultIcon.getIconHeight(), this);
    }

   	protected void paintCellBorder(Graphics2D g2) 
  	{  		
		Dimension d = getSize();

		/*Focused and enabled, or selected, state draws the focus border*/
		if((isFocusEnabled() && isFocusGained()  && super.isEnabled()) == true)
		{
			g2.setColor(getFocusBorderColor());
		  	g2.drawRect(0,0,d.width-1, d.height-1);		
		}
		else if(isSelected())
		{
			g2.setColor(getFocusBorderColor());
		  	g2.drawRect(0,0,d.width-1, d.height-1);		
		  	
		}
  	}
}
