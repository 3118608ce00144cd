/*
 * An image element that can produce a rescaled copy of itself; the fit-to-width flag is only
 * stored here and passed on to copies.
 */
package com.selnorio.common.report;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class AtIconElement extends AtElement {
	protected Image image;
	protected boolean imageFitToWidth = false;
	
	public AtIconElement(Image image) {
		this( image, false);
	}

	public AtIconElement(Image image, boolean imageFitToWidth) {
		super();
		this.image = image;
		this.imageFitToWidth = imageFitToWidth;
	}

	/**
	 * @return Returns the image.
	 */
	public Image getImage() {
		return image;
	}
	/**
	 * @param image
	 *            The image to set.
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * @return Returns the imageFitToWidth.
	 */
	public boolean isImageFitToWidth() {
		return imageFitToWidth;
	}

	/**
	 * @param imageFitToWidth
	 *            The imageFitToWidth to set.
	 */
	public void setImageFitToWidth(boolean imageFitToWidth) {
		this.imageFitToWidth = imageFitToWidth;
	}

	public AtIconElement getZoomedElement(double scale) {
		// A scale of exactly 1.0 returns this same object, not a copy, so callers may end up
		// sharing it.
		if ( scale == 1.0) return this;

		double ImageWidth = image.getWidth(null);
		double ImageHeight = image.getHeight(null);
		double zoomedWidth = scale * ImageWidth;
		double zoomedHeight = scale * ImageHeight;

		// Sizes are cut to whole pixels: a 100 by 50 image at scale 1.5 gives a 150 by 75 RGB
		// image, and at 0.333 gives 33 by 16.
		BufferedImage zoomedImage = new BufferedImage((int) zoomedWidth,
				(int) zoomedHeight, BufferedImage.TYPE_INT_RGB);

		zoomedImage.getGraphics().drawImage(this.image, 0, 0,
				(int) zoomedWidth, (int) zoomedHeight, null);

		AtIconElement scaledElem = new AtIconElement(zoomedImage,
				isImageFitToWidth());
		// The constructor leaves alignment at LEADING, so it is copied over here.
		scaledElem.setAlignment( getAlignment());
		return scaledElem;
	}
}
