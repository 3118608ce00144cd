/*
 * Panel that paints a stored image centered over the background and paint set up by the base
 * class, with no shape of its own; setImage resizes the panel to fit the image plus MARGIN on each
 * side.
 */
package com.selnorio.common.report.shape;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JScrollPane;

public class CustomImage2D extends AbstractShape2D {
    public Image image = AtImageList.IMAGE_LIST.THUMBNAILS.getImage();

    public CustomImage2D(ShapeSourceInterface shapeSource,
                         Dimension size) {
        super(shapeSource, size,
              AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Picture"));
    }

    public void recreateShape() {
    }

    public void createScrollPane() {
        scroll = new JScrollPane(this);
    }

    /**
     * Sizes use a null observer, so an image not yet loaded reports -1. A 100x50 image gives a new
     * 124x74 size object.
     */
    public void setImage(Image image) {
        this.image = image;
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        imageWidth += MARGIN * 2;
        imageHeight += MARGIN * 2;
        this.size = new Dimension(imageWidth, imageHeight);
    }

    public Image getImage() {
        return image;
    }

    public String toString(){
        return AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Picture");
    }

    public void paint(Graphics g) {
        g2d = (Graphics2D) g;
        super.paint(g);
        Dimension d = getSize();
        // Halves the leftover space: a 200-wide panel and a 100-wide image draw at x 50.
        int x = (d.width - image.getWidth(null)) / 2;
        int y = (d.height - image.getHeight(null)) / 2;
        g.drawImage(image, x, y, null);
    }
}
