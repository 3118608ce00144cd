/*
 * Draws one AWT image at a fixed x, y position on a report page, then the header, footer and page
 * number. newInstance builds the copy through the private constructor, then copyAttributes fills
 * in the inherited page state.
 */
package com.selnorio.common.page;

import com.selnorio.common.internal.PageHeaderFooterListener;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;

public class ImagePage extends AbstractReportPage {
	protected Image image = null;
	protected int x;
	protected int y;

	private ImagePage() {
	}

	public ImagePage(Image image, int x, int y, PageFormat pageFormat,
			int printPageIndex, int spliterType, PageHeaderFooterListener skinListener,
			double scale, boolean scaleImage) {
		super( printPageIndex, spliterType, pageFormat, skinListener, scale, scaleImage);

		this.image = image;
		this.x = x;
		this.y = y;
	}

	public AbstractPage newInstance() {
		ImagePage imagePage = new ImagePage();
		imagePage.image = image; // this image can be shared - no need to clone
		imagePage.x = x;
		imagePage.y = y;

		super.copyAttributes( imagePage);
		return imagePage;
	}

	public void draw(Graphics g) {
		// Unlike Page.draw, no scale is applied to the Graphics here, so the image is drawn at its
		// own pixel size under the clip set here.
		clipPrintableArea(g);
		g.drawImage(image, x, y, null);
		
		// draw header and footer page
		drawHeaderFooterPageNumber( g);
	}
}
