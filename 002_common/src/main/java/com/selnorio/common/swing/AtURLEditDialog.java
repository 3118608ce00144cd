/*
 * Lets the user reorder and remove the entries of a string list, shown as a two-column table of
 * URL plus checkbox, and reports whether the user accepted the result. The constructor copies the
 * given array into the table model, then wires the selection and mouse listeners and the five
 * buttons, and sets the first button states. Delete acts on the checked rows, while move up and
 * move down act on the one selected row. Button enabling is therefore recomputed from both the
 * checked count and the selected index after every selection change or mouse release. After the
 * dialog hides, callers read the outcome through isCancelled, getItemCount and getItemAt.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog to edit a list of URL's
 *
 */
public class AtURLEditDialog extends JDialog implements ActionListener, Serializable {

    /**
     * Holds the strings passed to init; the table model builds its own row vectors from it, so
     * later deletes and moves change the model and not this list.
     */
    private ArrayList items = new ArrayList();
    /**
     * Its model is a UrlTableModel, which the delete, move and count methods cast it to.
     */
    protected JTable table;
    protected JButton deleteButton;
    protected JButton moveUpButton;
    protected JButton moveDownButton;
    protected JButton okButton;
    protected JButton cancelButton;
    /** * flag indicate whether this dialog was cancelled. */
    private boolean cancelled = true;

    /**
     * Both constructors only hand the owner, title and modality to JDialog and then build the
     * content through init.
     */
    public AtURLEditDialog(String[] URLs, Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        init(URLs);
    }

    public AtURLEditDialog(String[] URLs, Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        init(URLs);
    }

    /**
     * A null array is treated like an empty one, because the loop condition tests it before
     * reading its length. This method creates the table and buttons that every other method uses,
     * so it must run before any of them.
     */
    protected void init(String[] URLs) {

        // Append items to the list
        for (int i = 0; URLs != null && i < URLs.length; i++) {
            items.add(URLs[i]);
        }

        // Instantiate the data model and the table
        UrlTableModel model = new UrlTableModel(items);
        table = new JTable(model);

        // Add listeners
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection mode is set just before this, so getSelectedRow names the one row the
        // move buttons act on.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // This is the number of checked boxes, not of selected rows; it decides only the
                // delete button.
                int selectionCount = getSelectionRows();
                int selectedIndex = table.getSelectedRow();
                enableDisableEditListButtons(selectionCount, selectedIndex);
            }
        });
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                int selectionCount = getSelectionRows();
                // rowAtPoint returns -1 for a release below the last row, which disables both move
                // buttons. The release also catches checkbox clicks in an already selected row,
                // which change the checked count but fire no selection event.
                int selectedIndex = table.rowAtPoint(e.getPoint());
                enableDisableEditListButtons(selectionCount, selectedIndex);
            }
        });

        // Set some configuration
        table.getColumnModel().getColumn(1).setMaxWidth(90);

        // Scroll Panel to contain the table
        JScrollPane scrollPane = new JScrollPane(table);

        // Each button's action command is one of the strings actionPerformed compares against, so
        // a change to one needs the same change there.
        deleteButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DELETE_BUTTON"));
        deleteButton.setActionCommand("DELETE");
        deleteButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_DELETE_BUTTON"));
        deleteButton.addActionListener(this);

        moveUpButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_MOVE_UP_BUTTON"));
        moveUpButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_MOVE_UP_BUTTON"));
        moveUpButton.setActionCommand("MOVE_UP");
        moveUpButton.addActionListener(this);

        moveDownButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_MOVE_DOWN_BUTTON"));
        moveDownButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_MOVE_DOWN_BUTTON"));
        moveDownButton.setActionCommand("MOVE_DOWN");
        moveDownButton.addActionListener(this);

        okButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Ok"));
        okButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Ok"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        cancelButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Cancel"));
        cancelButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Cancel"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        // Panel with the buttons
        JPanel buttonPane = new JPanel(new GridBagLayout());
        // The buttons form one column; weightx 1.0 with BOTH fill stretches each to the widest
        // one's width, and the top insets put 5 pixels between rows.
        buttonPane.add(deleteButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        buttonPane.add(moveUpButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        buttonPane.add(moveDownButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        buttonPane.add(okButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        buttonPane.add(cancelButton, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        // Main panel
        AtInsetsPanel mainPane = new AtInsetsPanel(new BorderLayout(5, 5));
        mainPane.setInsets(new Insets(5, 5, 5, 5));
        mainPane.add(scrollPane, BorderLayout.CENTER);
        // The table takes the spare space in CENTER and the button column sits on the EAST side.
        mainPane.add(buttonPane, BorderLayout.EAST);

        // Configure Content Pane
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        c.add(mainPane, BorderLayout.CENTER);

        // Enable/Disable buttons
        enableDisableEditListButtons(this.getSelectionRows(), -1);
        // With the close box doing nothing, the dialog hides only through OK or Cancel, which both
        // set the cancelled flag.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    //  Action
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Commands other than the five set in init fall through and are ignored.
        if (command.equals("OK")) {
            okActionPerformed();
        } else if (command.equals("CANCEL")) {
            cancelActionPerformed();
        } else if (command.equals("DELETE")) {
            deleteActionPerformed();
        } else if (command.equals("MOVE_UP")) {
            moveUpActionPerformed();
        } else if (command.equals("MOVE_DOWN")) {
            moveDownActionPerformed();
        }
    }

    protected void cancelActionPerformed() {
        setVisible(false);
        // cancelled starts as true, so a dialog hidden by any path other than OK still reports
        // cancelled.
        cancelled = true;
    }

    public void okActionPerformed() {
        setVisible(false);
        cancelled = false;
    }

    /**
     * Check whether this dialog was cancelled.
     * @return true if it was cancelled.
     *         false otherwise.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Deletes the checked rows from the table
     */
    public void deleteActionPerformed() {

        // Works in two passes: first it collects the indices of the checked rows, then it removes
        // them.
        UrlTableModel model = (UrlTableModel) table.getModel();
        ArrayList rowsList = new ArrayList();

        for (int i = 0; i < model.getRowCount(); i++) {

            // First selects the rows that have to be deleted
            Boolean value = (Boolean) (model.getValueAt(i, 1));
            // The cast relies on column 1 holding a Boolean, which the model sets for every row
            // and the Boolean column class keeps when the checkbox is edited.
            if (value.booleanValue()) {
                rowsList.add(new Integer(i));
            }
        }

        // Removing from the highest index down keeps the collected indices valid. For example,
        // with rows 1 and 3 checked in a 5-row table, removing 3 first leaves row 1 in place,
        // whereas removing 1 first would shift the old row 3 to index 2.
        for (int i = rowsList.size() - 1; i >= 0; i--) {

            // Retrieves the selected index
            int row = ((Integer) rowsList.get(i)).intValue();
            AtDebug.debug(new StringBuffer().append("deleting...").append(row).append("...value=").append(table.getValueAt(row, 0)).toString());

            // Removes the row from the table
            model.removeRow(row);
            AtDebug.debug(new StringBuffer().append("rowCount...").append(table.getRowCount()).toString());
        }
    }

    /**
     * Moves selected ROW up
     */
    public void moveUpActionPerformed() {

        // The move up button is already disabled for no selection and for row 0; this check also
        // keeps row 0 from being swapped with a row above it.
        int row = table.getSelectedRow();
        if (row != 0) {

            // Get the model and swap the rows
            UrlTableModel model = (UrlTableModel) table.getModel();
            // The whole row vector is swapped, so the checkbox state moves with its URL.
            model.swapRows(row, row - 1);

            // Set the new selected row
            table.getSelectionModel().setLeadSelectionIndex(row - 1);
        }

    }

    /**
     * Moves selected ROW down
     */
    public void moveDownActionPerformed() {

        // Get the selected row and the row count
        int columnCount = table.getRowCount();
        int row = table.getSelectedRow();
        if (row <= columnCount - 1) {

            // Get the model and swap the rows
            UrlTableModel model = (UrlTableModel) table.getModel();
            model.swapRows(row, row + 1);

            // Set the new selected row
            table.getSelectionModel().setLeadSelectionIndex(row + 1);
        }
    }

    /**
     * Enables/Disables buttons of the edit lists
     * according the selection
     *
     * @param selectionCount    Itens selecteds
     * @param selectedIndex     Current index
     *
     */
    protected void enableDisableEditListButtons(int selectionCount, int selectedIndex) {

        // The later checks override the first two. For example, with 3 rows and index 2 selected,
        // both move buttons are first enabled, up stays enabled, and down is disabled because 2
        // equals rowCount - 1. With index 0, up is disabled.
        int rowCount = table.getRowCount();

        if (selectedIndex >= 0) {
            moveUpButton.setEnabled(true);
            moveDownButton.setEnabled(true);
        } else {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }

        if (selectionCount > 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

        if (selectedIndex == 0) {
            moveUpButton.setEnabled(false);
        }

        if (selectedIndex == 0 && rowCount == 1) {
            moveDownButton.setEnabled(false);
        }

        if (selectedIndex == rowCount - 1) {
            moveDownButton.setEnabled(false);
        }
    }

    /**
     * Returns the amount of boxes selected by
     * the controller
     *
     * @return rows
     */
    public int getSelectionRows() {

        // Gets model and rows list
        UrlTableModel model = (UrlTableModel) table.getModel();
        ArrayList rowsList = new ArrayList();

        for (int i = 0; i < model.getRowCount(); i++) {

            // Collects the rows that are checked
            Boolean value = (Boolean) (model.getValueAt(i, 1));
            if (value.booleanValue()) {
                rowsList.add(new Integer(i));
            }
        }

        // Uses the same scan as deleteActionPerformed but returns only the size of the collected
        // list.
        return rowsList.size();
    }

    public int getItemCount() {
        return table.getRowCount();
    }

    public Object getItemAt(int index) {
        // Reads column 0, the URL text, which reflects any in-place edit, since every cell is
        // editable.
        return table.getValueAt(index, 0);
    }


    /*
     * Table model
     */
    class UrlTableModel extends AbstractTableModel {

        /**
         * The Boolean column class makes JTable render and edit column 1 as a checkbox.
         */
        Class columnClasses[] = {java.lang.String.class, java.lang.Boolean.class};
        /**
         * The header texts are resolved once, when the model is built.
         */
        Object columnNames[] = {AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_COLUMN_NAME"),
            AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECTION_COLUMN_NAME")};
        /**
         * Each element is a two-element Vector: the URL at index 0 and the checked flag at index
         * 1.
         */
        Vector rows = new Vector();

        public UrlTableModel(ArrayList items) {

            for (int i = 0; i < items.size(); i++) {
                Vector row = new Vector();
                row.add(items.get(i));
                // Every row starts unchecked, so the delete button starts disabled.
                row.add(new Boolean(false));
                rows.add(row);
            }
        }

        public String getColumnName(int column) {
            return columnNames[column].toString();
        }

        public Class getColumnClass(int column) {
            return columnClasses[column];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return rows.size();
        }

        public Object getValueAt(int row, int column) {
            return ((Vector) rows.get(row)).get(column);
        }

        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public void setValueAt(Object value, int row, int column) {
            ((Vector) rows.get(row)).setElementAt(value, column);
            // The cell update event makes the table repaint the changed cell.
            fireTableCellUpdated(row, column);
        }

        public void removeRow(int rowIndex) {
            rows.remove(rowIndex);
            // The deleted-row event keeps the table's row count in step with the vector.
            fireTableRowsDeleted(rowIndex, rowIndex);
        }

        /**
         * Both indices must lie between 0 and getRowCount() - 1, since Vector.get throws
         * otherwise.
         */
        public void swapRows(int rowIndex1, int rowIndex2) {
            Vector row1 = (Vector) rows.get(rowIndex1);
            Vector row2 = (Vector) rows.get(rowIndex2);
            rows.setElementAt(row2, rowIndex1);
            rows.setElementAt(row1, rowIndex2);
            // A full data change is fired rather than two row updates.
            this.fireTableDataChanged();
        }
    }
}
