/*
 * Shows 32 colour swatches in a grid of 4 rows of 8. A click on any swatch sends an
 * AtColorSelectionChangeEvent with that swatch's colour to each registered
 * AtColorSelectionChangeListener. The swatches keep no state of their own; the only shared state
 * is the list of listeners, which is filled through addSelectionChangeListener and read on each
 * click.
 */
package com.selnorio.common.swing;

import com.selnorio.common.action.AtColorSelectionChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A palette of colour swatches, small enough for a popup menu; a click on a swatch tells the
 * listeners the colour picked.
 */
public class AtColorChooser extends JPanel {
    /**
     * Each entry is an 0xRRGGBB value for new Color(int), which gives an opaque colour; the 32
     * entries fill the 4 by 8 grid exactly, one swatch per cell.
     */
    private static final int[] PALETTE = {
        0x000000, 0x404040, 0x808080, 0xc0c0c0, 0xffffff, 0x800000, 0xff0000, 0xff8080,
        0x804000, 0xff8000, 0xffc080, 0x808000, 0xffff00, 0xffff80, 0x008000, 0x00ff00,
        0x80ff80, 0x008080, 0x00ffff, 0x80ffff, 0x000080, 0x0000ff, 0x8080ff, 0x800080,
        0xff00ff, 0xff80ff, 0x400080, 0x8000ff, 0xc080ff, 0x004040, 0x408080, 0xffc0cb,
    };

    /**
     * Holds AtColorSelectionChangeListener objects in the order they were added; it is raw, so
     * fireSelectionChange casts each one back.
     */
    private final Vector listeners = new Vector();

    public AtColorChooser() {
        // 4 rows, 8 columns, and a 2-pixel gap between swatches both across and down.
        super(new GridLayout(4, 8, 2, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        for (int i = 0; i < PALETTE.length; i++) {
            // Final so the anonymous listener below can capture this swatch's own colour.
            final Color color = new Color(PALETTE[i]);
            JButton swatch = new JButton();
            swatch.setBackground(color);
            swatch.setPreferredSize(new Dimension(16, 16));
            swatch.setBorder(BorderFactory.createLineBorder(Color.gray));
            // A click on a swatch does not take the keyboard focus, so focus stays on the
            // component that had it.
            swatch.setFocusable(false);
            swatch.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    fireSelectionChange(color);
                }
            });
            add(swatch);
        }
    }

    public void addSelectionChangeListener(AtColorSelectionChangeListener listener) {
        // contains() compares with equals(), so a listener added twice is still called only once
        // per click.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    protected void fireSelectionChange(Color color) {
        // All listeners receive this one event, whose source is this chooser.
        AtColorSelectionChangeEvent event = new AtColorSelectionChangeEvent(this, color);
        // Listeners are called in the order they were added, on the thread that fired, which for a
        // swatch click is the event dispatch thread.
        for (int i = 0; i < listeners.size(); i++)
            ((AtColorSelectionChangeListener) listeners.get(i)).colorSelectionChanged(event);
    }
}
