package com.selnorio.common.page;

import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * AtImagePage Represents an image resource that spans one page while printing.
 * <p>
 * It basically wraps a BufferedImage and knows how to draw it in a Graphics
 * context with the ability to scale it to fit the Printer size. Allows for
 * horizontal and vertical centering.
 *
 */
public class AtImagePage extends AbstractReportPage {
	protected BufferedImage pageImage;
	protected boolean isFitToPrintableArea = false;
	protected PageFormat printerPageFormat;
	protected boolean verticallyCentered = true;
	protected boolean horizontallyCentered = true;

	private AtImagePage() {
	}

	/**
	 * constructor that always creates 1 page.Whenever using this constructor,
	 * printPageIndex is 1.
	 * @param image the page image
	 */
	public AtImagePage(BufferedImage image) {
		// The page format is sized from the image itself, so the one-argument form always gives a
		// page with exactly one point of margin on each side.
		this(1, createPageFormat( image),
				image);
	}

	public AtImagePage(int pageIndex, PageFormat printerPageFormat,
			BufferedImage image) {
		// The literal 4 is passed as the splitter type; the scale is fixed at 1.0, and the
		// header/footer listener is null.
		super(pageIndex, 4, printerPageFormat, null, 1.0, true);
		this.printPageIndex = pageIndex;
		// The field is read back from the superclass rather than taken from the argument, so it
		// holds whatever the superclass stored.
		this.printerPageFormat = super.getPageFormat();
		this.pageImage = image;
	}

	public AbstractPage newInstance() {
		// The pixel data is shared with the copy, while the page format is cloned so that an
		// orientation change made by one copy does not reach the other.
		AtImagePage atImagePage = new AtImagePage();
		atImagePage.pageImage = pageImage;
		atImagePage.isFitToPrintableArea = isFitToPrintableArea;
		atImagePage.printerPageFormat = AtCommonUtil.getClonedPageFormat(printerPageFormat);
		atImagePage.verticallyCentered = verticallyCentered;
		atImagePage.horizontallyCentered = horizontallyCentered;
		super.copyAttributes(atImagePage);
		return atImagePage;
	}
	/**
	 * Returns the imageable area with its width and height reduced by its offset
	 * @return the imageable area with its width and height reduced by its offset
	 */
	public Rectangle2D getPrintableArea(){
		PageFormat pageFormat = getPageFormat();
		double pageX = pageFormat.getImageableX();
		double pageY = pageFormat.getImageableY();
		double pageWidth = pageFormat.getImageableWidth();
		double pageHeight = pageFormat.getImageableHeight();
		Rectangle2D.Float rect = new Rectangle2D.Float((float) pageX, (float) pageY,
				(float) pageWidth, (float) pageHeight);
	    // This check never fails, because rect was just created.
	    if (rect != null)
	    {
	      // The offset is taken off the size. For example, x=72 and width=468 give a reported
	      // width of 396.
	      rect.width -= rect.x;
	      rect.height -= rect.y;
	    }
	    return rect;
	}

	

	private static final PageFormat createPageFormat(BufferedImage image) {
		Dimension imgDim = new Dimension(image.getWidth(), image.getHeight());
		PageFormat pageFormat = new PageFormat();
		Paper paper = new Paper();
		// The paper is two points larger than the image in each direction, so with a one-point
		// offset the imageable area matches the image size. For example, a 600x400 image gives
		// 602x402 paper.
		paper.setSize(imgDim.getWidth() + 2, imgDim.getHeight() + 2);
		paper.setImageableArea(1, 1, imgDim.getWidth(), imgDim.getHeight()); // one
																				// point
																				// margins
		pageFormat.setPaper(paper);
		double imgx = pageFormat.getImageableX();
		double imgy = pageFormat.getImageableY();
		double pageWidth = pageFormat.getWidth();
		double pageHeight = pageFormat.getHeight();

		AtDebug.debug("\n---AtImagePage()...imgx=" + imgx + ", imgy=" + imgy
				+ ", pageWidth=" + pageWidth + ", pageHeight=" + pageHeight);

		AtDebug.debug("pageFormat..." + "x="+pageFormat.getImageableX()+",y="+pageFormat.getImageableY()
				+",imgeableW=" + pageFormat.getImageableWidth() + ", imageableH=" + pageFormat.getImageableHeight());
		
		AtDebug.debug("imageSize=" + imgDim);
		return pageFormat;
	}

	/**
	 * Checks if the image is centered horizontally. Used when the image is
	 * smaller than the printable area. Default: true
	 * 
	 * @return The horizontallyCentered value.
	 */
	public boolean isHorizontallyCentered() {
		return horizontallyCentered;
	}

	/**
	 * Sets the boolean value that indicates whether the image is horizontally
	 * centered - used when the image is smaller than the printable area.
	 * Default: true
	 * 
	 * @param horizontallyCentered
	 *            The horizontallyCentered value to set.
	 */
	public void setHorizontallyCentered(boolean horizontallyCentered) {
		this.horizontallyCentered = horizontallyCentered;
	}

	/**
	 * Checks if the image is centered vertically. Used when the image is
	 * smaller than the printable area. Default: true
	 * 
	 * @return The verticallyCentered value.
	 */
	public boolean isVerticallyCentered() {
		return verticallyCentered;
	}

	/**
	 * Sets the boolean value that indicates whether the image is vertically
	 * centered - used when the image is smaller than the printable area.
	 * Default: true
	 * 
	 * @param verticallyCentered
	 *            The verticallyCentered value to set.
	 */
	public void setVerticallyCentered(boolean verticallyCentered) {
		this.verticallyCentered = verticallyCentered;
	}

	/**
	 * Sets if the image should fit the printable area, i.e. to be scaled.
	 * 
	 * @param isFitToPrintableArea
	 */
	public void setFitToPage(boolean isFitToPrintableArea) {
		this.isFitToPrintableArea = isFitToPrintableArea;
	}

	/**
	 * checks if the Image should fit the printable area, i.e. to be scaled.
	 * 
	 * @return the value for fit to printable area boolean value
	 */
	public boolean isFitToPage() {
		return isFitToPrintableArea;
	}

	/**
	 * sets the PageFormat used by the printer for printing this image page.
	 * 
	 * @param pageFormat
	 *            the PageFormat for this image
	 */
	public void setPrinterPageFormat(PageFormat pageFormat) {
		this.printerPageFormat = pageFormat;
	}

	/**
	 * Gets the Image used by the Page
	 * 
	 * @return The Image value.
	 */
	public BufferedImage getContent() {
		return pageImage;
	}

	public PageFormat getPrinterPageFormat() {
		return printerPageFormat;
	}

	/**
	 * This paints onto the printer page format, which paintImage may switch to landscape.
	 */
	public void draw(Graphics graphics) {
		paintImage(graphics, getPrinterPageFormat(), printPageIndex);
		
		// draw header and footer page
		drawHeaderFooterPageNumber( graphics);
	}

	/**
	 * Prints the image associated with the page.
	 * 
	 * @param graphics
	 *            The graphics context.
	 * @param pageFormat
	 *            The PageFormat to print the page.
	 * @param pageIndex
	 *            The page index to print.
	 */
	private void paintImage(Graphics graphics, PageFormat pageFormat,
			int pageIndex) {
		AtDebug.debug("\nPrint page Number (" + pageIndex + ")-----");
		Graphics2D g = (Graphics2D) graphics;
		Color oldColor = g.getColor();
		Shape clip = g.getClip();
		Font oldFont = g.getFont();
		
		// A negative index turns off the orientation change, the scaling and the centering; the
		// image is then drawn at the imageable origin at its natural size.
		boolean isPageIndexNegative = false;
		if ( pageIndex < 0){
			isPageIndexNegative = true;
		}
		double imageWidth = 0;
		double imageHeight = 0;
		// With no image both sizes stay 0, so fit-to-page would divide by zero and produce an
		// infinite scale.
		if ( pageImage != null){
			imageWidth  = pageImage.getWidth();
			imageHeight = pageImage.getHeight();
		}
		// This changes the caller's PageFormat in place for any wide image, and the change stays
		// for later calls.
		if ( imageWidth > imageHeight && !isPageIndexNegative){
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
		}
		double pageWidth = pageFormat.getWidth(); // paper width
		double pageHeight = pageFormat.getHeight(); // paper height

		double imageableWidth = pageFormat.getImageableWidth(); // size to
																// print in
		double imageableHeight = pageFormat.getImageableHeight(); // size to
																	// print in
		double imageableX = pageFormat.getImageableX(); // margin
		double imageableY = pageFormat.getImageableY(); // margin
		double scaleToUse = 1.0;

		// depending on the isFitToPrintableArea flag, adjust the dimensions of
		// the image to
		// fit into the printable area
		if ( isPageIndexNegative == false) {
			if ( isFitToPage()){
				// The smaller of the two factors keeps the aspect ratio. For example, a 396x400
				// area and an 800x400 image give min(0.495, 1.0) = 0.495.
				double widthResizeFactor = imageableWidth / imageWidth;
				double heightResizeFactor = imageableHeight / imageHeight;
	
				AtDebug.debug("widthResizeFactor=" + widthResizeFactor);
				AtDebug.debug("heightResizeFactor=" + heightResizeFactor);
				scaleToUse = Math.min(widthResizeFactor, heightResizeFactor);
			}
		}

		AtDebug.debug("scaleToUse: " + scaleToUse);
		double scaled_imageWidth = imageWidth * scaleToUse;
		double scaled_imageHeight = imageHeight * scaleToUse;

		Point2D.Double mediaImageStartPoint = new Point2D.Double(0, 0);
		mediaImageStartPoint.x = pageFormat.getImageableX();
		mediaImageStartPoint.y = pageFormat.getImageableY();

		// middle the image if we need to
		if ( !isPageIndexNegative) {
			double dw = pageFormat.getImageableWidth() - scaled_imageWidth;
			double dh = pageFormat.getImageableHeight() - scaled_imageHeight;

			AtDebug.debug("dw=" + dw + ", dh=" + dh
					+ ", curr mediaImageStartPoint=" + mediaImageStartPoint);

			if (isHorizontallyCentered()) {
				// The offset is added only when the scaled image is smaller than the area; a
				// larger image stays pinned to the imageable origin.
				if (mediaImageStartPoint.x + dw / 2.0 > pageFormat.getImageableX()) {
					mediaImageStartPoint.x += dw / 2.0;
				}

				if (mediaImageStartPoint.x < imageableX) {
					mediaImageStartPoint.x = imageableX;
				}
			}
			if (isVerticallyCentered()) {
				if (mediaImageStartPoint.y + dh / 2.0 > pageFormat.getImageableY()) {
					mediaImageStartPoint.y += dh / 2.0;
				}

				if (mediaImageStartPoint.y < imageableY) {
					mediaImageStartPoint.y = imageableY;
				}
			}
		}

		AtDebug.debug("mediaImageStartPoint.x=" + mediaImageStartPoint.x);
		AtDebug.debug("mediaImageStartPoint.y=" + mediaImageStartPoint.y);

		// The clip covers the whole paper, and the paper is painted white before the image is
		// drawn.
		Rectangle clipRect = new Rectangle(0, 0, (int) pageWidth,
				(int) pageHeight);
		g.setClip(clipRect);
		// The scale is applied to the Graphics, but the start point was worked out in unscaled
		// page units, so it is divided by scaleToUse when the image is drawn.
		AffineTransform oldTransform = g.getTransform();
		g.scale(scaleToUse, scaleToUse); // make the image fit
		g.setColor(SystemColor.white);
		g.fill(clipRect);

		AtDebug.debug("Paper size: (" + pageWidth + "," + pageHeight + ")");
		AtDebug.debug("Clip: " + clipRect);
		AtDebug.debug("imageWidth=" + imageWidth + ", imageHeight="
				+ imageHeight);
		AtDebug.debug("imageableWidth=" + imageableWidth + ", imageableHeight="
				+ imageableHeight);
		AtDebug.debug("scaled_imageW=" + scaled_imageWidth + ", scaled_imageH="
				+ scaled_imageHeight);
		AtDebug.debug("imageableX=" + imageableX + ", imageableY=" + imageableY);

		g.drawImage(pageImage, (int) (mediaImageStartPoint.x / scaleToUse),
				(int) (mediaImageStartPoint.y / scaleToUse), null);
		// The transform, color, font and clip are restored afterwards.
		g.setTransform(oldTransform);

		// clean up
		g.setColor(oldColor);
		g.setFont(oldFont);
		g.setClip(clip);
	}
}
