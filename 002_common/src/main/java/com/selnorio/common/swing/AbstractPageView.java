package com.selnorio.common.swing;

import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base Swing panel that shows one page image centered, with an optional border and drop shadow,
 * and rotates it about the panel center.
 */
abstract public class AbstractPageView extends JPanel {
	/**
	 * parent document viewer
	 */
	protected AbstractDocumentViewer viewer;
	
	/**
	 * margin to use to show the page shadow
	 */
	protected int pageShadowMargin = 0;
    
    /**
     * the default margin, in pixel unit
     */
    protected int margin = 5;	
	
	/**
	 * the page this viewer shows
	 */
	protected AbstractPage page;
	
	/**
	 * non-swing specific page image, null if page image is not created 
	 */
    protected BufferedImage image;
    
    /**
     * current view size
     */
    protected Dimension size = new Dimension();
    
    /**
     * indicate whether anti aliasing is enabled when using Graphics2D
     */
    protected boolean antiAliased = true;
    
    /**
     * page rotation angle in degrees
     */
    protected int rotation = 0;
    
    /**
     * flag to draw page border or not
     */
    protected boolean drawPageBorder = true;
    
    /**
     * flag to indicate whether tooltip is enabled 
     */
    protected boolean tooltipEnabled = true;

	public AbstractPageView(AbstractDocumentViewer viewer) {
		this.viewer = viewer;
	}
	
	public int getPageShadowMargin() {
		return pageShadowMargin;
	}

	public void setPageShadowMargin(int pageShadowMargin) {
		this.pageShadowMargin = pageShadowMargin;
	}

    public void setMargin(int margin) {
        this.margin = margin;
    }
    
    public int getMargin() {
    	return margin;
    }	
	
    /**
     * 
     * @return boolean flag which indicates whether page border is drawn
     */
    public boolean isDrawPageBorder() {
    	return drawPageBorder;
    }
    
    /**
     * set flag to draw the page border or not
     * @param drawPageBorder
     */
    public void setDrawPageBorder(boolean drawPageBorder) {
    	this.drawPageBorder = drawPageBorder;
    }
	
    /**
     * 
     * @return page rotation angle in degrees
     */
    public int getRotation() {
    	return rotation;
    }
    
    /**
     * setting the page rotation, i.e., rotation by an angle
     * @param rotation
     */
    public void setRotation(int rotation) {
    	this.rotation = rotation;
    }    
	
	/**
	 * set anti-aliased or not
	 * @param antiAliased
	 */
	public void setAntiAliased(boolean antiAliased)
	{
	    this.antiAliased = antiAliased;
	}	

	/**
	 * 
	 * @return boolean value that indicates whether anti-aliased is used
	 */
	public boolean isAntiAliased() {
	    return antiAliased;
	}
	
	/**
	 * get the page object
	 * @return
	 */
    public AbstractPage getPage() {
    	return page;
    }
    
    /**
     * set the page image
     * @param image
     */
    public void setPageImage(BufferedImage image) {
    	this.image = image;
    }
    
    /**
     * get the page image
     * @return
     */
	public BufferedImage getPageImage() {
	    return image;
	}
	
	/**
	 * 
	 * @param page <code>AbstractPage</code> The new current page value
	 * @param create <code>boolean</code> flag that indicates create page image or not
	 */
	public void setPage(AbstractPage page, boolean create) {
	    // clear previous tooltip
	    super.setToolTipText(null);	   
	    
	    // The page field is assigned before any other step, so it holds the new page even if image
	    // creation later throws.
	    try {
	    	this.page = page;
		    // A null page leaves a 10 by 10 placeholder view, which with the default margin of 5
		    // and zero shadow margin is 20 by 20 pixels at zoom 1.
		    if (page == null) {
		        image = null; // clean up memory		    	
		        Rectangle2D.Float mediaRect = new Rectangle2D.Float(0,0, 10, 10);
		        setViewSize(mediaRect);
		        validate();
		        repaint();
		        return;
		    }   		
		    
		    // mark the page as rendered for viewing
		    page.setRenderingReason("PageRenderingReasonViewing");
		    
		    // The panel stays hidden if an exception is thrown before the matching
		    // setVisible(true), since the catch block never shows it again.
		    setVisible(false); // hide the viewer panel while creating view
	        Rectangle2D mediaRect = page.getPrintableArea();
	        
	        if (create) {
	        	// negative zoom level means the viewer's current zoom is used
	        	image = createPageImage(page, mediaRect, -1.0F);
	        }
	        // The tooltip and view size are taken from the unzoomed printable area, while the
	        // image itself is built at the current zoom.
	        createPageTooltip(mediaRect);
			setViewSize(mediaRect);
			
		    this.validate();
		    setVisible(true); // show the viewer panel after creating view
	    } catch (Throwable t) {
	        // Errors such as OutOfMemoryError often carry no message, so a localized fallback text
	        // is chosen for the dialog.
	        String info = t.getMessage();
	        if (info == null) {
	        	if (t instanceof OutOfMemoryError) {
	        		info = AtCommonResource.MESSAGE_RESOURCE.getText("OUT_OF_MEMORY_ERROR");	        		
	        	} else {
	        		info = AtCommonResource.MESSAGE_RESOURCE.getText("GENERAL_ERROR");
	        	}
	        }	        
			JOptionPane.showMessageDialog(viewer, info,
					AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
	    }
	}
	
	/**
	 * A null image fails at bi.getWidth(), and the exception is only logged, leaving the panel
	 * hidden.
	 */
	public void setPage(BufferedImage bi) {
	    // clear previous tooltip
	    super.setToolTipText(null);
	    
	    try {
	        setVisible(false); // hide the viewer panel while creating view
	        
	        // The image size is used as the media size, so setViewSize multiplies it by the viewer
	        // zoom once more.
	        Rectangle2D.Float mediaRect = new Rectangle2D.Float(0,0, bi.getWidth(), bi.getHeight());
	        
	        this.image = bi;
	        
            createPageTooltip(mediaRect);
            setViewSize(mediaRect);
            
            this.validate();
            setVisible(true); // show the viewer panel after creating view
	    } catch (Throwable t) {
	    	AtDebug.debug(t);
	    }
	}	
	
	public void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    if (image == null) {
	    	return;
	    }
	    Graphics2D g2d = (Graphics2D)g;

        // Rotation is applied before any drawing, so the border, shadow and image all turn about
        // the panel center.
        applyTransformation(g2d);	    

	    int pwidth;
	    int pheight;
	    
	    Dimension panelDim = this.getSize();
	    pwidth = panelDim.width;
	    pheight = panelDim.height;

        Color origColor;

        // center the page in the view         
	    double xoff = ((pwidth-image.getWidth()
	        -getPageShadowMargin())/2); 
	    double yoff = ((pheight-image.getHeight()
	        -getPageShadowMargin())/2);
	    
	    
	    // save original color        
	    origColor = g2d.getColor();
    
	    Rectangle shadow = new Rectangle((int)xoff, (int)yoff
	    	, image.getWidth(), image.getHeight());

	    if (isDrawPageBorder()) {
		    // draw shadow
		    g2d.setColor(SystemColor.black);
		    // The shadow is the page rectangle shifted down and right by pageShadowMargin, then
		    // covered by the white page drawn next.
		    g2d.fillRect(shadow.x+pageShadowMargin, shadow.y+pageShadowMargin, shadow.width, shadow.height);
		    
		    // draw final rectangle
		    Rectangle pageRect = shadow;
		    g2d.setColor(SystemColor.white);
		    g2d.fillRect(pageRect.x, pageRect.y, pageRect.width, pageRect.height);
		    g2d.setColor(SystemColor.black);
		    g2d.drawRect(pageRect.x, pageRect.y, pageRect.width, pageRect.height);
		    
		    // clip page to draw page
		    int shadowSize = pageShadowMargin-1;
		    // The clip narrows the drawing area and is never restored, so the later drawRect and
		    // anything drawn after it in this Graphics are clipped.
		    g2d.clipRect(pageRect.x+1, pageRect.y+1, pageRect.width-shadowSize
		        ,pageRect.height-shadowSize);		    
	    }
		
	    // draw page
		if (image != null) {
		    g2d.drawImage(image, (int)xoff, (int)yoff, this);
		}
		
		if (isDrawPageBorder()) {
		    // draw rectangle again with clipping to full rectangle
		    Rectangle pageRect = shadow;
		    // The outline is drawn a second time because the page image may have painted over it.
		    g2d.drawRect(pageRect.x, pageRect.y, pageRect.width, pageRect.height);   
		}
		     		
        // restore original color
        g2d.setColor(origColor);
	}
	
	protected void setViewSize(Rectangle2D mediaRect) {	    
	    double width = mediaRect.getWidth();
	    double height = mediaRect.getHeight();
	    width = width*viewer.getCurrentUserSelectedZoom();
	    height = height*viewer.getCurrentUserSelectedZoom();
	    
	    // Java's % keeps the sign of its operand, so -450 becomes -90, and the negative quarter
	    // turns are tested as well.
	    int rot = rotation % 360;
	    
	    if (rot == 90 || rot == 270 || rot == -90 || rot == -270) {
	        // need to swap width & height in this case
	        double tmp = width;
	        width = height;
	        height = tmp;
	    }
	    	    
	    
	    // Example at zoom 1.0: a 612 by 792 page with margin 5 and shadow margin 4 gives a view of
	    // 626 by 806.
	    size.width = (int)width+2*getMargin();
	    size.height = (int)height+2*getMargin();
	    
	    // add room for the page shadow
	    size.width += pageShadowMargin;
	    size.height += pageShadowMargin;

	    this.setSize(size);
	    this.setPreferredSize(size);
	    revalidate();
	}
	
	public void setTooltipEnabled(boolean tooltipEnabled) {
	    this.tooltipEnabled = tooltipEnabled;
	}
	
	public boolean isTooltipEnabled() {
	    return tooltipEnabled;
	}
	
	protected void createPageTooltip(Rectangle2D mediaRect) {
	    if (!tooltipEnabled) {
	        return;
	    }
	    
	    // build tool tip
        StringBuffer tooltip = new StringBuffer();
	    tooltip.append("<html><body><font face='Arial' size=2>"
	    	);
        // The tooltip describes the unzoomed printable area.
        AtMediaSizeObject mo = StandardPapers.getMatchedMediaSizeObject(mediaRect, 1.0, 1.0, 1);
        String ms = null;
        if (mo == null) {
            ms = "Unknown paper size";
            int w = (int)mediaRect.getWidth();
            int h = (int)mediaRect.getHeight();
            // 72 pixels per inch
            double wi = 0.013888888888888888 * w;
            double hi = 0.013888888888888888 * h;
            String strWidthIn = AtCommonUtil.getString(wi, 2);
            String strHeightIn = AtCommonUtil.getString(hi, 2);
            ms = ms + " " + "[("+strWidthIn+","+strHeightIn+ ") inch, ("+w+","+h+") pixels"+"]";
        } else {
            ms = mo.getMediaSizeNameWithInchAndPixel();
        }
        tooltip.append(ms).append("<br>");
        // This closes with "<html>" rather than "</html>".
        tooltip.append("</font></body><html>");
        this.setToolTipText(tooltip.toString());
	}
	
    protected BufferedImage createPageImage(AbstractPage page, Rectangle2D mediaRect
        , float userSetZoomLevel) throws Throwable {
        
        double zoom = viewer.getCurrentUserSelectedZoom();
    	// Any value of zero or less means the viewer's current zoom is used.
    	if (userSetZoomLevel > 0) {
    		zoom = userSetZoomLevel;
    	}
        double width = mediaRect.getWidth()*zoom;
        double height = mediaRect.getHeight()*zoom;

        // try to create image, it will throw an OutOfMemory exception is not enough resource
        BufferedImage bi = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_RGB);
        
        Graphics g = bi.getGraphics();
        
        // paint white in the image
        g.setColor(SystemColor.white); 
        // TYPE_INT_RGB has no alpha channel, so it is filled white to give the page a background.
        g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
        
        // now draw page in the image
        page.draw(g);
               
        return bi;
    } 	
    
    /**
     * The direction is used only for a relative turn, where 1 means +90 degrees and anything else
     * means -90. The rotation value is used only when the turn is absolute.
     */
    public void rotate(int direction, int rotation, boolean relative) {
    	if (page == null) {
    		return;
    	}
	    setVisible(false); // hide the viewer panel while creating view
	    
	    // a relative rotation turns the page by 90 degrees from its current angle
	    if (relative) {
		    if (direction == 1) {   	
		    	this.rotation = this.rotation+90;
		    } else {
		    	this.rotation = this.rotation-90;        	
		    }
	    } else {
	    	this.rotation = rotation;
	    }
	    
	    // The view is resized because a quarter turn swaps width and height. The image is kept,
	    // because paintComponent rotates it while drawing.
	    Rectangle2D mediaRect = page.getPrintableArea();			            
	    setViewSize(mediaRect);
	    
	    repaint();
	    setVisible(true); 	    
    }
    
    protected void applyTransformation(Graphics2D g2d) {
        Dimension size = getSize();
        int rx = size.width / 2;
        int ry = size.height / 2;
        g2d.rotate(Math.toRadians(rotation), rx, ry);        
    }    
}
