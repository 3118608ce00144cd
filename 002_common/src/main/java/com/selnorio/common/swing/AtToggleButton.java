/*
 * An image widget that flips toggleSelected on each mouse click and then repaints. Both
 * constructors add the click listener, so each instance has one.
 */
package com.selnorio.common.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public class AtToggleButton
    extends AtImageCellWidget
{
    protected boolean toggleSelected = false;

    public AtToggleButton()
    {
        addToggleActionListener();
    }

    public AtToggleButton(ImageIcon icon, boolean toggleSelected)
    {
        super(icon);
        this.toggleSelected = toggleSelected;
        addToggleActionListener();
    }

    protected void addToggleActionListener()
    {
        addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // Each click flips the flag, so two clicks return it to its first value.
                    toggleSelection();
                    repaint();
                }
            });
    }

    protected void toggleSelection()
    {
        toggleSelected = !toggleSelected;
    }
}
