/*
 * Wraps an AbstractPageFormatPreviewPane in a panel with a titled preview border and forwards
 * refresh, media, orientation and margin calls to it. The constructors chain down to the
 * five-argument one. That constructor creates the page view, places it with setupContentPane and
 * then calls the postInit hook.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PageFormatPreviewPane extends JPanel {

  protected final Vector imageUpdateListeners = new Vector();
  // the view which renders the page preview
  protected AbstractPageFormatPreviewPane pageView;


  public PageFormatPreviewPane() {
    // The default constructor uses 72 for each of the four margins.
    this(72.0d, 72d, 72d, 72d);
  }


  public PageFormatPreviewPane(AtMediaSizeObject atMediaSizeObject) {
    this(atMediaSizeObject, 72.0d, 72d, 72d, 72d);
  }


  public PageFormatPreviewPane(double topMargin, double rightMargin, double bottomMargin, double leftMargin) {
    // Without a media size, North American Letter is used.
    this(new AtMediaSizeObject(MediaSizeName.NA_LETTER), topMargin, rightMargin, bottomMargin, leftMargin);
  }


  public PageFormatPreviewPane(AtMediaSizeObject atMediaSizeObject, double topMargin, double rightMargin, double bottomMargin, double leftMargin) {
    pageView = new AbstractPageFormatPreviewPane(atMediaSizeObject, rightMargin, leftMargin, topMargin, bottomMargin);
    setupContentPane();
    // postInit runs after the page view has been added, so a subclass override can rely on the
    // layout existing.
    postInit();
  }


  protected void postInit() {
  }


  // Create the titled border and lay out the page view
  protected void setupContentPane() {
    setLayout(new GridBagLayout());
    setBorder(new TitledBorder(null, AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW"), TitledBorder.LEFT, TitledBorder.TOP, null));

    GridBagConstraints gridBagConstraints = null;

    // add the page view
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // With weights of 1.0 and fill BOTH, the page view takes all the space inside the border,
    // apart from a 5 pixel inset on the left, right and bottom.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(pageView, gridBagConstraints);
  }


  /**
   * This forces the preview pane to refresh itself
   */
  public void refresh() {
    pageView.refresh();
  }

  /**
   * Passes the four margins and then the orientation to the page view, one setter each.
   */
  public void setMedia(MediaSize mediaSize, int pageOrientation, double topMarginInInches,double rightMarginInInches, double bottomMarginInInches, double rightInInches) {
    pageView.setTopMargin(topMarginInInches);
    pageView.setRightMargin(rightMarginInInches);
    pageView.setBottomMargin(bottomMarginInInches);
    pageView.setLeftMargin(rightInInches);
    pageView.setOrientation(pageOrientation);

  }

  public void setMediaSizeObject(AtMediaSizeObject atMediaSizeObject) {
    pageView.setMediaSizeObject(atMediaSizeObject);
  }


  public void setPageOrientation(int orientation) {
    pageView.setOrientation(orientation);
  }


  public void setMargins(double top, double right, double bottom, double left) {
    pageView.setMargins(top, right, bottom, left);
  }

}
