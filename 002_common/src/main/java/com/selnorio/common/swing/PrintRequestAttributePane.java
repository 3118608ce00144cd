/*
 * A titled panel that lets the user pick a print quality and a print sidedness from two
 * label-and-combo pairs laid out in one row. Values are kept in the combos as the string constants
 * below and are converted to and from the javax.print PrintQuality and Sides attributes through
 * AtCommonUtil. The constructor builds the layout first and then calls the postInit hook, so an
 * override of postInit can already use the label and combo fields. Every setter and getter
 * dereferences those fields, so none of them may run before setupContentPane has finished.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * shared print request attribute pane for selecting output print quality,
 * media sides.
 */
public class PrintRequestAttributePane extends JPanel {
	/**
	 * These strings are the combo items themselves; the String setters select by equality, so on
	 * these non-editable combos a value outside this list leaves the current selection as it was.
	 */
	public final static String HIGH = "HIGH";

	public final static String NORMAL = "NORMAL";

	public final static String DRAFT = "DRAFT";

	public final static String ONE_SIDED = "ONE_SIDED";

	public final static String DUPLEX = "DUPLEX";

	public final static String TUMBLE = "TUMBLE";

	public final static String TWO_SIDED_LONG_EDGE = "TWO_SIDED_LONG_EDGE";

	public final static String TWO_SIDED_SHORT_EDGE = "TWO_SIDED_SHORT_EDGE";

	/**
	 * The quality of the printed output
	 */
	protected final Vector printQualityComboModel = new Vector();

	/**
	 * The side on which printing is to occur
	 */
	private final Vector mediaSideComboModel = new Vector();

	protected JLabel printQualityLabel;

	protected JComboBox printQualityCombo;

	protected JLabel printSideLabel;

	protected JComboBox printSideCombo;
	
	public PrintRequestAttributePane() {
		super();
		
		setupContentPane();
		
		postInit();
	}
	
	protected void postInit() {
	}

	protected void setupContentPane() {
		final int VERTICAL_GAP = 0;
		final int HORIZONTAL_GAP = 5;

		this.setLayout(new GridBagLayout());
		this.setBorder(new TitledBorder(null, AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_ATTRIBUTES"), TitledBorder.LEFT, TitledBorder.TOP, null));
		
		JPanel contentPane = new JPanel(new GridBagLayout());
		
		printQualityLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_QUALITY"));
		printQualityLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(VERTICAL_GAP, HORIZONTAL_GAP, VERTICAL_GAP, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 0;

		contentPane.add(printQualityLabel, gbc);

		// The order of adds is the display order, and the first item becomes the initial
		// selection, so getPrintQuality returns the conversion of HIGH until something else is
		// chosen.
		printQualityComboModel.add(HIGH);
		printQualityComboModel.add(NORMAL);
		printQualityComboModel.add(DRAFT);

		printQualityCombo = new JComboBox(printQualityComboModel);

		// The columns run label 0, combo 1-2, label 3 and combo 4-5. Only the combos have weightx
		// 1, so extra width is shared by the two combos while the labels keep their preferred
		// width.
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(VERTICAL_GAP, HORIZONTAL_GAP, VERTICAL_GAP, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;

		contentPane.add(printQualityCombo, gbc);

		printSideLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("SIDE_TO_PRINT"));
		printSideLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(VERTICAL_GAP, HORIZONTAL_GAP, VERTICAL_GAP, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 0;

		contentPane.add(printSideLabel, gbc);

		// ONE_SIDED is added first, so it is the initial sidedness selection.
		mediaSideComboModel.add(ONE_SIDED);
		mediaSideComboModel.add(DUPLEX);
		mediaSideComboModel.add(TUMBLE);
		mediaSideComboModel.add(TWO_SIDED_LONG_EDGE);
		mediaSideComboModel.add(TWO_SIDED_SHORT_EDGE);

		printSideCombo = new JComboBox(mediaSideComboModel);

		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(VERTICAL_GAP, HORIZONTAL_GAP, VERTICAL_GAP, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;

		contentPane.add(printSideCombo, gbc);
		
		// The inner panel takes cell 0,0 of this panel with both weights set to 1. It stretches
		// only horizontally and sits at the top left, with 5 pixels kept free below it and to its
		// right.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		this.add(contentPane, gbc);
	}

	public void refresh() {
	}

	/**
	 * Disabling a JPanel does not disable its children, so each label and combo is switched here
	 * as well.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		
		printQualityLabel.setEnabled(b);
		printQualityCombo.setEnabled(b);
		printSideLabel.setEnabled(b);
		printSideCombo.setEnabled(b);
	}
	
	/**
	 * @param b Whether or not the print quality pane is enabled.
	 */
	public void setPrintQualityEnabled(boolean b) {
		// Only the quality pair changes; the panel and the side pair keep their state.
		printQualityLabel.setEnabled(b);
		printQualityCombo.setEnabled(b);
	}

	/**
	 * @param b Whether or not the print side pane is enabled.
	 */
	public void setPrintSideEnabled(boolean b) {
		printSideLabel.setEnabled(b);
		printSideCombo.setEnabled(b);
	}
	
	/**
	 * @param b Whether or not the print quality pane is visible.
	 */
	public void setPrintQualityVisible(boolean b) {
		// Hiding both the label and the combo removes the whole quality pair from the GridBag row.
		printQualityLabel.setVisible(b);
		printQualityCombo.setVisible(b);
	}

	/**
	 * @param b Whether or not the print side pane is visible.
	 */
	public void setPrintSideVisible(boolean b) {
		printSideLabel.setVisible(b);
		printSideCombo.setVisible(b);
	}
	
	public void setPrintQuality(PrintQuality printQuality) {
		// The attribute is mapped to one of the string constants first, so it can only select an
		// item that is in the quality list.
		setPrintQuality(AtCommonUtil.getPrintQuality(printQuality));
	}

	/**
	 * @param printQuality The printQuality to set.
	 */
	public void setPrintQuality(String printQuality) {
		printQualityCombo.setSelectedItem(printQuality);
	}
	
	public PrintQuality getPrintQuality() {
		// The selected string is mapped back to a PrintQuality, so this getter always reflects the
		// combo rather than a stored value.
		return AtCommonUtil.getPrintQuality((String)printQualityCombo.getSelectedItem());
	}

	public void setMediaSide(String mediaSide) {
		printSideCombo.setSelectedItem(mediaSide);
	}
	
	/**
	 * Sets the sidedness value.
	 * 
	 * @param side the sidedness of the printing.
	 */
	public void setMediaSide(Sides side) {
		// Same flow as for quality: the Sides value is turned into a string constant and then
		// selected by equality.
		setMediaSide(AtCommonUtil.getMediaSide(side));
	}

	/**
	 * Returns the sides value.
	 * 
	 * @return the sides value.
	 */
	public Sides getMediaSide() {
		return AtCommonUtil.getMediaSide((String)printSideCombo.getSelectedItem());
	}
}
