/*
 * Builds a page-setup panel from four child panes, with paper and range selection on the left, the
 * page preview on the right and the OK/Cancel buttons below. The constructor lays the panes out
 * first and then wires listeners, so each change of paper, orientation or margins in the paper
 * selection pane is pushed straight into the preview. The create methods are factories that
 * subclasses can override, but they run from the constructor before any subclass field
 * initializers.
 */
package com.selnorio.common.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JPanel;

public class PageSetupPane
    extends JPanel {
  protected PaperSelectionPane paperSelectionPane;
  protected RangeSelectionPane rangeSelectionPane;
  protected PageFormatPreviewPane previewPane;
  protected OkCancelButtonPane okCancelButtonPane;

  /**
   * Constructor
   */
  public PageSetupPane() {
    this(null);
  }

  /**
   * Constructor
   * @param parent Component
   */
  public PageSetupPane(Component parent) {
    this(parent, null);
  }

  /**
   * Constructor
   * @param parent Component
   * @param selectedPaper MediaSizeName
   */
  public PageSetupPane(Component parent, MediaSizeName selectedPaper) {
    // layout must run before addListeners, because the listeners are attached to panes that layout
    // creates.
    layout(parent, selectedPaper);
    addListeners();
  }

  protected void layout(Component parent, MediaSizeName selectedPaper) {
    this.setLayout(new GridBagLayout());

    // The paper pane must be created before the preview, because createPreviewPane reads its
    // selected paper to seed the preview.
    paperSelectionPane = createPaperSelectionPane(parent, selectedPaper);
    rangeSelectionPane = createRangeSelectionPane(parent);
    previewPane = createPreviewPane();
    okCancelButtonPane = createOkCancelButtonPane();

    // One constraints object is reused for all four panes, so every field a pane needs is reset
    // before each add; weighty is never set above zero here.
    GridBagConstraints constraints;

    constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;

    add(paperSelectionPane, constraints);

    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;

    add(rangeSelectionPane, constraints);

    // The preview sits in column 1 and spans both rows; weightx 0 means extra width goes to column
    // 0, while the preview keeps its own width.
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 2;
    constraints.weightx = 0d;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;

    add(previewPane, constraints);

    // The button row spans both columns, with a 5-pixel gap above it.
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1d;
    constraints.weighty = 0d;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(5, 0, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;

    add(okCancelButtonPane, constraints);
  }

  protected PaperSelectionPane createPaperSelectionPane(Component parent,
      MediaSizeName selectedPaper) {
    return (new PaperSelectionPane(parent, true, selectedPaper));
  }

  protected RangeSelectionPane createRangeSelectionPane(Component parent) {
    return new RangeSelectionPane(parent);
  }

  protected PageFormatPreviewPane createPreviewPane() {
    AtMediaSizeObject mediaSizeObject = paperSelectionPane.getSelectedPaper();
    return (new PageFormatPreviewPane(mediaSizeObject));
  }

  protected OkCancelButtonPane createOkCancelButtonPane() {
    return (new OkCancelButtonPane());
  }

  protected void addListeners() {
    // when the selected paper is changed
    paperSelectionPane.addSelectionChangeListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent e) {
        // A paper change fires a DESELECTED event for the old item and a SELECTED event for the
        // new one, so only SELECTED is handled and the preview is updated once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          AtMediaSizeObject mediaSizeObject = paperSelectionPane.getSelectedPaper();
          previewPane.setMediaSizeObject(mediaSizeObject);
        }
      }
    });

    // when the paper's orientation is changed
    paperSelectionPane.addPaperOrientationChangeListener( new ActionListener () {
    	public void actionPerformed(ActionEvent e) {
    		int orientation = paperSelectionPane.getPaperOrientation();
    	    previewPane.setPageOrientation(orientation);
    	}
    });

    // when the paper's margin is changed
    paperSelectionPane.addPaperMarginChangeListener(new java.beans.
        PropertyChangeListener () {
      public void propertyChange(java.beans.PropertyChangeEvent evt) {
        // The new value must be a Double array of at least four entries, ordered left, right, top,
        // bottom, which is the order setMargins takes.
        Double[] oldMargin = (Double[]) evt.getOldValue();
        Double[] newMargin = (Double[]) evt.getNewValue();
        double leftMargin = newMargin[0].doubleValue();
        double rightMargin = newMargin[1].doubleValue();
        double topMargin = newMargin[2].doubleValue();
        double bottomMargin = newMargin[3].doubleValue();
        previewPane.setMargins(leftMargin, rightMargin, topMargin, bottomMargin);
      }
    });

    // Syncs the preview once after wiring, since no listener has fired yet.
    previewPane.refresh();
  }

  /**
   * Refreshes each child pane in turn.
   */
  public void refresh() {
    paperSelectionPane.refresh();
    rangeSelectionPane.refresh();
    previewPane.refresh();
    okCancelButtonPane.refresh();
  }


  /**
   * Get paperSelectionPane
   * @return PaperSelectionPane
   */
  public PaperSelectionPane getPaperSelectionPane() {
    return paperSelectionPane;
  }

  /**
   * Get previewPane
   * @return PageFormatPreviewPane
   */
  public PageFormatPreviewPane getPreviewPane() {
    return previewPane;
  }

  /**
   * Get okCancelButtonPane
   * @return OkCancelButtonPane
   */
  public OkCancelButtonPane getOkCancelButtonPane() {
    return okCancelButtonPane;
  }

  /**
   * Get rangeSelectionPane
   * @return RangeSelectionPane
   */
  public RangeSelectionPane getRangeSelectionPane() {
    return rangeSelectionPane;
  }
}
