package com.selnorio.common.page;

import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.report.PageNoPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * A report page that draws the content of a PageDescriptor in a given
 * graphics context, together with its header, footer and page number.
 */
public class Page extends AbstractReportPage implements PageNoPainter, Serializable {
	protected PageDescriptor pageElem = null;

	private Page() {
	}

	public Page(PageDescriptor pElem, int printPageIndex, int spliterType,
			PageFormat pageFormat, PageHeaderFooterListener skinListener,
			double scale, boolean scaleImage) {
		super( printPageIndex, spliterType, pageFormat, skinListener, scale, scaleImage);
		pageElem = pElem;
	}

	public AbstractPage newInstance() {
		Page page = new Page();
		// The descriptor is copied through its own newInstance, so the copies do not share layout
		// state.
		page.pageElem = pageElem.newInstance();
		super.copyAttributes( page);
		return page;
	}

	public PageDescriptor getPageDescriptor() {
		return pageElem;
	}

	public int getImageEnd() {
		return pageElem.getImageEnd();
	}

	/**
	 * The scale is applied before the clip, so the clip and the content are both in scaled
	 * coordinates. The transform is not restored afterwards.
	 */
	public void draw(Graphics g) {
		((Graphics2D)g).scale(scale, scale);
		setZoom( pageElem.getZoom());
		clipPrintableArea(g);
		pageElem.draw(g);
		
		// draw header and footer page
		drawHeaderFooterPageNumber( g);
	}
}
