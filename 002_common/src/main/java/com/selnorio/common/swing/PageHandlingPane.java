/*
 * Builds a titled Swing panel of print options and exposes each control through setters, getters
 * and accessors that callers use to read or preset choices. The constructor first lays out three
 * GridBag rows with setupContentPane: copies, collate, margins and fit-to-page; paper source by
 * page size; and page scaling with auto-rotate. It then presets defaults with postInit. Page
 * scaling uses a shared Vector of KeyValueObject items: setPageScaling searches it by numeric
 * value to pick the combo selection, and getPageScaling reads the selected item's value back as an
 * int. All control fields are set only in setupContentPane, so the per-control methods depend on
 * it having run first.
 */
package com.selnorio.common.swing;

import com.selnorio.common.object.KeyValueObject;
import com.selnorio.common.resource.AtCommonResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class PageHandlingPane extends JPanel {

    // Copies spinner
    protected JLabel copiesLabel;
    /**
     * Spinner holding the number of copies; its model, set in setupContentPane, starts at 1 and
     * allows 1 to 100 in steps of 1.
     */
    protected JSpinner spinControl;
    protected JCheckBox collateCheck;
    protected JCheckBox fitToPageCheck;
    protected JCheckBox usePrinterMarginsCheck;
    protected JCheckBox choosePaperSourceByPageSizeCheck;
    protected JLabel pageScalingLabel;
    protected JComboBox pageScalingCombo;
    /**
     * Items of the page scaling combo in display order; setPageScaling scans this Vector, not the
     * combo, to find an item by value.
     */
    protected Vector pageScalingComboModel;
    protected JCheckBox autoRotateAndCenterCheck;

    /**
     * setupContentPane must run before postInit, because postInit selects a combo item and a
     * checkbox that only exist after layout.
     */
    public PageHandlingPane() {
        setupContentPane();
        postInit();
    }

    /**
     * Lays out three sub-panels stacked in this panel's grid at rows 0, 1 and 2, each filling the
     * width. Every control's text, mnemonic and tooltip come from AtCommonResource keys.
     */
    protected void setupContentPane() {
        GridBagConstraints c;
        JLabel label;
        JComboBox combo;
        KeyValueObject pageScallingItem;

        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(null, AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_PROPERTIES"), TitledBorder.LEFT, TitledBorder.TOP, null));

        // CopiesPanel container was added to the total container
        JPanel copiesPanelContainer = new JPanel(new GridBagLayout());

        // setup label for spinner
        copiesLabel = new JLabel();
        copiesLabel.setVerticalAlignment(SwingConstants.CENTER);
        copiesLabel.setText(AtCommonResource.MESSAGE_RESOURCE.getText("COPIES"));
        copiesLabel.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("COPIES_TOOLTIP"));

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 5, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        copiesPanelContainer.add(copiesLabel, c);

        // setup the spinner
        SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 100, 1);

        // Model arguments are value 1, minimum 1, maximum 100 and step 1, so the spinner opens
        // showing one copy.
        spinControl = new JSpinner();
        spinControl.setModel(model);
        // Ties the label to the spinner, so assistive tools and the label's mnemonic point at the
        // spinner.
        copiesLabel.setLabelFor(spinControl);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        copiesPanelContainer.add(spinControl, c);

        // setup the collate check
        collateCheck = new JCheckBox();
        collateCheck.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("COLLATE"));
        collateCheck.setText(AtCommonResource.MESSAGE_RESOURCE.getText("COLLATE"));
        collateCheck.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("COLLATE_COPIES"));
        collateCheck.setActionCommand("COLLATE");

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        copiesPanelContainer.add(collateCheck, c);

        // Starts checked; callers read it through isUsePrinterMargins.
        usePrinterMarginsCheck = new JCheckBox();
        usePrinterMarginsCheck.setSelected(true);
        usePrinterMarginsCheck.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("IS_USE_PRINTER_MARGINS"));
        usePrinterMarginsCheck.setText(AtCommonResource.MESSAGE_RESOURCE.getText("IS_USE_PRINTER_MARGINS"));
        usePrinterMarginsCheck.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("IS_USE_PRINTER_MARGINS_TOOLTIP"));

        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        // This checkbox and fitToPage both have weightx 1.0, so spare row width is split between
        // them rather than given to the label, spinner or collate box.
        c.weightx = 1.0;
        copiesPanelContainer.add(usePrinterMarginsCheck, c);

        fitToPageCheck = new JCheckBox();
        fitToPageCheck.setSelected(true);
        fitToPageCheck.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("FIT_TO_PAGE"));
        fitToPageCheck.setText(AtCommonResource.MESSAGE_RESOURCE.getText("FIT_TO_PAGE"));
        fitToPageCheck.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("FIT_TO_PAGE_TOOLTIP"));

        c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        copiesPanelContainer.add(fitToPageCheck, c);


        // The copies row goes in row 0 of this panel and stretches horizontally.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        add(copiesPanelContainer, c);

        // paper source panel, added to the total container
        JPanel choosePaperSourceByPageSizePanel = new JPanel(new GridBagLayout());

        // Starts unchecked, unlike the margins and fit-to-page boxes.
        choosePaperSourceByPageSizeCheck = new JCheckBox();
        choosePaperSourceByPageSizeCheck.setSelected(false);
        choosePaperSourceByPageSizeCheck.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("IS_CHOOSE_PAPER_SOURCE_BY_PAGE_SIZE"));
        choosePaperSourceByPageSizeCheck.setText(AtCommonResource.MESSAGE_RESOURCE.getText("IS_CHOOSE_PAPER_SOURCE_BY_PAGE_SIZE"));
        choosePaperSourceByPageSizeCheck.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("IS_CHOOSE_PAPER_SOURCE_BY_PAGE_SIZE_TOOLTIP"));

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 0, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        choosePaperSourceByPageSizePanel.add(choosePaperSourceByPageSizeCheck, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        // The paper source row sits in row 1, between the copies row and the scaling row.
        add(choosePaperSourceByPageSizePanel, c);

        // page scaling panel, added to the total container
        JPanel scallingPanel = new JPanel(new GridBagLayout());

        // setup the page scaling choices
        pageScallingItem = new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("None"), 10.0);

        // This first combo only collects the three items, with values 10.0, 11.0 and 12.0 in that
        // order; they are then copied into pageScalingComboModel.
        combo = new JComboBox();
        combo.addItem(pageScallingItem);

        pageScallingItem = new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("FitToPrintableArea"), 11.0);

        combo.addItem(pageScallingItem);

        pageScallingItem = new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("ShrinkToPrintableArea"), 12.0);

        combo.addItem(pageScallingItem);

        pageScalingComboModel = new Vector();

        // Copies the items by index, so the Vector keeps the same order as they were added.
        for (int i = 0; i < combo.getItemCount(); i++) {
            pageScalingComboModel.add(combo.getItemAt(i));
        }

        // Build the compo box
        combo = new JComboBox(pageScalingComboModel);

        // Prepare the label
        String labelText;
        labelText = AtCommonResource.MESSAGE_RESOURCE.getText("PageScaling");

        char mnemonic;
        mnemonic = AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PageScaling");

        String tf;
        // The tooltip comes from getTooltip here, while the copies and margins controls use
        // getText with a separate tooltip key.
        tf = AtCommonResource.MESSAGE_RESOURCE.getTooltip("PageScaling");

        // create the label
        label = new JLabel(labelText);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setLabelFor(combo);
        label.setDisplayedMnemonic(mnemonic);
        label.setToolTipText(tf);
        pageScalingLabel = label;

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        scallingPanel.add(label, c);

        // The field keeps the second combo, the one built from pageScalingComboModel and placed in
        // the panel, so the field and the Vector refer to the same items.
        pageScalingCombo = combo;

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        scallingPanel.add(combo, c);


        autoRotateAndCenterCheck = new JCheckBox();
        autoRotateAndCenterCheck.setSelected(true);
        autoRotateAndCenterCheck.setText(AtCommonResource.MESSAGE_RESOURCE.getText("AutoRotateAndCenter"));
        autoRotateAndCenterCheck.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("AutoRotateAndCenter"));
        autoRotateAndCenterCheck.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getTooltip("AutoRotateAndCenter"));

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 0, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        scallingPanel.add(autoRotateAndCenterCheck, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        // gridy 2 places the scaling row last; its bottom inset of 5 spaces it from the border.
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 5, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        add(scallingPanel, c);

    }

    /**
     * Presets the defaults after layout. The scaling value 11 matches the second item, keyed
     * "FitToPrintableArea", so that item is selected. Auto-rotate is set checked again, as it
     * already was.
     */
    protected void postInit() {
        setPageScaling(11);
        setAutoRotateAndCenterSelected(true);
    }

    public void refresh() {
    }

    /**
     * Passes the flag on to every child control as well as the panel. Disabling a JPanel alone
     * does not disable its children. This relies on all fields being non-null, which holds once
     * setupContentPane has run.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.copiesLabel.setEnabled(enabled);
        this.spinControl.setEnabled(enabled);
        this.collateCheck.setEnabled(enabled);
        this.fitToPageCheck.setEnabled(enabled);
        this.usePrinterMarginsCheck.setEnabled(enabled);
        this.choosePaperSourceByPageSizeCheck.setEnabled(enabled);
        this.pageScalingLabel.setEnabled(enabled);
        this.pageScalingCombo.setEnabled(enabled);
        this.autoRotateAndCenterCheck.setEnabled(enabled);
    }

    public void setCopiesLable(String text) {
        copiesLabel.setText(text);
    }

    public void setCopiesLabelVisible(boolean visible) {
        this.copiesLabel.setVisible(visible);
    }

    public void setCopiesLabelEnabled(boolean enabled) {
        this.copiesLabel.setEnabled(enabled);
    }

    public void setCopies(int copies) {
        spinControl.setValue(new Integer(copies));
    }

    public void setSpinControlVisible(boolean visible) {
        this.spinControl.setVisible(visible);
    }

    public void setSpinControlEnabled(boolean enabled) {
        this.spinControl.setEnabled(enabled);
    }

    public void setCopiesSpinControlEnabled(boolean enabled) {
        this.setSpinControlEnabled(enabled);
        this.setCopiesLabelEnabled(enabled);
    }

    /**
     * Falls back to 1 when the spinner value is not an Integer, because the cast then throws and
     * the catch keeps the default.
     */
    public int getCopies() {
        int ncopies = 1;

        try {
            ncopies = Integer.class.cast(spinControl.getValue()).intValue();
        } catch (Throwable t) {
        }

        return ncopies;
    }

    public String getCollateLabel() {
        return collateCheck.getText();
    }

    public void setCollateLabel(String text) {
        this.collateCheck.setText(text);
    }

    public void setCollateVisible(boolean visible) {
        this.collateCheck.setVisible(visible);
    }

    public void setCollateEnabled(boolean enabled) {
        this.collateCheck.setEnabled(enabled);
    }

    /**
     * Returns the checkbox's selected state, exactly as isCollate does, not whether the control is
     * enabled.
     */
    public boolean isCollateEnabled() {
        return this.collateCheck.isSelected();
    }

    public boolean isCollate() {
        return this.collateCheck.isSelected();
    }

    public void setCollate(boolean enabled) {
        this.collateCheck.setSelected(enabled);
    }

    public String getFitToPageLabel() {
        return fitToPageCheck.getText();
    }

    public void setFitToPageLabel(String text) {
        this.fitToPageCheck.setText(text);
    }

    public void setFitToPageVisible(boolean visible) {
        this.fitToPageCheck.setVisible(visible);
    }

    public void setFitToPageEnabled(boolean enabled) {
        this.fitToPageCheck.setEnabled(enabled);
    }

    public void setFitToPage(boolean enabled) {
        this.fitToPageCheck.setSelected(enabled);
    }

    public boolean isFitToPage() {
        return this.fitToPageCheck.isSelected();
    }

    public void setUsePrinterMarginsEnabled(boolean enabled) {
        this.usePrinterMarginsCheck.setEnabled(enabled);
    }

    public boolean isUsePrinterMargins() {
        return this.usePrinterMarginsCheck.isSelected();
    }

    public void setUsePrinterMargins(boolean enabled) {
        this.usePrinterMarginsCheck.setSelected(enabled);
    }

    public void setUsePrinterMarginsLabel(String text) {
        this.usePrinterMarginsCheck.setText(text);
    }

    public String getUsePrinterMarginsLabel() {
        return this.usePrinterMarginsCheck.getText();
    }

    public void setUsePrinterMarginsVisible(boolean visible) {
        this.usePrinterMarginsCheck.setVisible(visible);
    }

    public void setChoosePaperSourceByPageSizeLabel(String text) {
        this.choosePaperSourceByPageSizeCheck.setText(text);
    }

    public String getChoosePaperSourceByPageSizeLabel() {
        return this.choosePaperSourceByPageSizeCheck.getText();
    }

    public boolean isChoosePaperSourceByPageSize() {
        return this.choosePaperSourceByPageSizeCheck.isSelected();
    }

    public void setChoosePaperSourceByPageSize(boolean enabled) {
        this.choosePaperSourceByPageSizeCheck.setSelected(enabled);
    }

    public void setChoosePaperSourceByPageSizeEnabled(boolean enabled) {
        this.choosePaperSourceByPageSizeCheck.setEnabled(enabled);
    }

    public void setChoosePaperSourceByPageSizeVisible(boolean enabled) {
        this.choosePaperSourceByPageSizeCheck.setVisible(enabled);
    }

    public void setPageScalingLabel(String text) {
        pageScalingLabel.setText(text);
    }

    /**
     * Scans the items in order and selects the first whose value equals the argument. For example,
     * 12 matches the third item, and true is returned. A value with no match, such as 5, leaves
     * the current selection unchanged and returns false.
     */
    public boolean setPageScaling(int value) {
        int i;
        boolean set;
        KeyValueObject kvo;

        set = false;

        for (i = 0; i < pageScalingComboModel.size(); i++) {
            kvo = (KeyValueObject) pageScalingComboModel.get(i);

            // The item's value is compared numerically with the int, so 11 equals the stored 11.0.
            if (kvo.getValue() == value) {
                pageScalingCombo.setSelectedItem(kvo);

                set = true;

                break;
            }
        }

        return set;
    }

    /**
     * Reads the selected item and truncates its value to int, so the stored 11.0 comes back as 11,
     * the same number setPageScaling accepts.
     */
    public int getPageScaling() {
        KeyValueObject kvo = (KeyValueObject) pageScalingCombo.getSelectedItem();

        return (int) kvo.getValue();
    }

    public void setAutoRotateAndCenterEnabled(boolean enabled) {
        autoRotateAndCenterCheck.setEnabled(enabled);
    }

    public void setAutoRotateAndCenterVisible(boolean visible) {
        autoRotateAndCenterCheck.setVisible(visible);
    }

    public void setAutoRotateAndCenterSelected(boolean select) {
        autoRotateAndCenterCheck.setSelected(select);
    }

    public boolean isAutoRotateAndCenter() {
        return autoRotateAndCenterCheck.isSelected();
    }

    public JLabel getCopiesLabel() {
        return copiesLabel;
    }

    public JLabel getPageScalingLabel() {
        return pageScalingLabel;
    }

    public JSpinner getSpinControl() {
        return spinControl;
    }

    public JCheckBox getCollateCheck() {
        return collateCheck;
    }

    public JCheckBox getFitToPageCheck() {
        return fitToPageCheck;
    }

    public JCheckBox getUsePrinterMarginsCheck() {
        return usePrinterMarginsCheck;
    }

    public JCheckBox getChoosePaperSourceByPageSizeCheck() {
        return choosePaperSourceByPageSizeCheck;
    }

    public JComboBox getPageScalingCombo() {
        return pageScalingCombo;
    }

    /**
     * Returns the same Vector instance that setPageScaling searches, not a copy.
     */
    public Vector getPageScalingComboModel() {
        return pageScalingComboModel;
    }

    public JCheckBox getAutoRotateAndCenterCheck() {
        return autoRotateAndCenterCheck;
    }
}
