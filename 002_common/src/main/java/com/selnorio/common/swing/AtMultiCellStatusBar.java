/*
 * Lays out status cells left to right in one GridBagLayout row and keeps them in a list; every add
 * or remove rebuilds the whole panel from that list through recreate, which then revalidates.
 */
package com.selnorio.common.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

public class AtMultiCellStatusBar extends JPanel {
    ArrayList statusCells = new ArrayList();

    public AtMultiCellStatusBar(Collection cells) {
        setLayout(new GridBagLayout());
        if (cells != null) {
            statusCells.addAll(cells);
            recreate();
        }
    }

    protected void recreate() {
        removeAll();
        int yPosition = 0;
        for (int i = 0; statusCells != null && i < statusCells.size(); i++) {
            //add the cell
            AtStatusCell cell = (AtStatusCell) statusCells.get(i);

            // Cells reporting a preferred width of -1 get horizontal weight 1 and share all spare
            // width, while the rest keep their natural width; yPosition serves as the column
            // index.
            int weight = 0;

            if (cell.getPreferredWidth() == -1) {
                weight = 1;
            }
            add(cell, new GridBagConstraints(yPosition++, 0, 1, 1, weight, 1.0f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
       }

       revalidate();
    }

    /**
     * Only this method skips a cell already present (by equals); the constructor and
     * addStatusCells append whatever they are given.
     */
    public void addStatusCell(AtStatusCell cell) {
        //add the cell
        if (!statusCells.contains(cell)) {
            statusCells.add(cell);
            recreate();
       }
    }

    public void removeStatusCell(AtStatusCell cell) {
        statusCells.remove(cell);
        recreate();
    }

    public void removeAllStatusCells() {
        statusCells.clear();
        recreate();
    }

    public int getStatusCellCount() {
        return statusCells.size();
    }

    /**
     * A null collection makes ArrayList.addAll throw NullPointerException.
     */
    public void addStatusCells(Collection cells) {
        //add the cells
        statusCells.addAll(cells);
        recreate();
    }

    public AtStatusCell[] getStatusCells() {
        AtStatusCell[] statusCellArray = new AtStatusCell[statusCells.size()];
        for (int i = 0; statusCells != null && i < statusCells.size(); i++) {
            statusCellArray[i] = (AtStatusCell) statusCells.get(i);
        }
        return statusCellArray;
    }

    /**
     * Builds a full array copy on each call; an index outside 0 to count-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public AtStatusCell getStatusCellAt(int index) {
        return getStatusCells()[index];
    }
}
