/*
 * Shows a dialog that lists pages and lets the user either apply a watermark to all of them or
 * pick some in the list. The constructors store the caller's Vector before building the layout,
 * since the JList is created from it. The "all pages" checkbox starts checked, which keeps the
 * list disabled until it is cleared. actionPerformed toggles the list and records whether OK
 * closed the dialog. After the dialog closes, callers read isOkPressed and getSelectedIndexes.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PageSelectionDialog extends JDialog implements ActionListener {

    static final String OK_CMD = "OK_CMD";
    static final String CANCEL_CMD = "CANCEL_CMD";
    /**
     * Set only by actionPerformed: true after OK, false after Cancel.
     */
    protected boolean okPressed = false;
    protected JScrollPane listScroll;
    protected JList list;
    protected JButton okButton;
    protected JButton cancelButton;
    protected Vector listData;
    protected JCheckBox allPages;

    /**
     * listData is assigned before setupContentPane, because the JList is built from it there.
     */
    public PageSelectionDialog(Frame frame, String title, boolean modal, Vector listData) {
        super(frame, title, modal);
        this.listData = listData;
        setupContentPane();
    }

    public PageSelectionDialog(Dialog dialog, String title, boolean modal, Vector listData) {
        super(dialog, title, modal);
        this.listData = listData;
        setupContentPane();
    }

    protected void setupContentPane() {

        list = new JList(listData);
        list.setVisibleRowCount(8);
        // Disabled at start because allPages is created checked; actionPerformed enables it once
        // that box is cleared.
        list.setEnabled(false);

        listScroll = new JScrollPane(list);

        allPages = new JCheckBox(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_APPLY_TO_ALL_PAGES"), true);
        allPages.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_APPLY_TO_ALL_PAGES"));
        allPages.addActionListener(this);

        okButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_DONE"));
        okButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_DONE"));
        okButton.setActionCommand(OK_CMD);
        okButton.addActionListener(this);

        cancelButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Cancel"));
        cancelButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_Cancel"));
        cancelButton.setActionCommand(CANCEL_CMD);
        cancelButton.addActionListener(this);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 0));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        AtInsetsPanel contentPanel = new AtInsetsPanel(new GridBagLayout());
        contentPanel.setInsets(new Insets(5, 5, 5, 5));

        contentPanel.add(new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_APPLY_WATERMARK_TO_SELECTED_PAGES")), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        contentPanel.add(listScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        contentPanel.add(allPages, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        contentPanel.add(buttonsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        setContentPane(contentPanel);
    }

    /**
     * When all pages is checked and data exists, returns every index in order. For example, three
     * entries give 0, 1 and 2. Otherwise it returns whatever is selected in the list.
     */
    public int[] getSelectedIndexes() {

        if (allPages.isSelected() && listData != null) {

            int[] retval = new int[listData.size()];

            for (int i = 0; i < listData.size(); i++) {
                retval[i] = i;
            }

            return retval;

        } else {

            return list.getSelectedIndices();

        }        // end if
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    /**
     * Both buttons are matched by their action commands, while the checkbox is matched by its
     * event source.
     */
    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();

        if (action.equals(OK_CMD)) {

            this.okPressed = true;
            // OK only hides the dialog, while Cancel also disposes it.
            setVisible(false);

        } else if (action.equals(CANCEL_CMD)) {

            this.okPressed = false;
            setVisible(false);
            dispose();

        } else if (e.getSource() == allPages) {
            // the list is only usable when not applying to all pages
            list.setEnabled(!allPages.isSelected());
        }
    }
}
