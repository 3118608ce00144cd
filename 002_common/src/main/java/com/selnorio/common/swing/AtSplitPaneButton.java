/*
 * A button that shows the default cursor while the mouse is over it.
 */
package com.selnorio.common.swing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class AtSplitPaneButton extends JButton{

    public AtSplitPaneButton(ImageIcon icon) {
	super(icon);
	addMouseListener(new MouseAdapter() {
	    // Saved on each mouse entry, so leaving the button restores whatever cursor was set
	    // before.
	    Cursor previousCursor;
	    public void mouseEntered(MouseEvent event) {
		previousCursor = getCursor();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    }
	    public void mouseExited(MouseEvent event) {
		setCursor(previousCursor);
	    }
	});
    }
}
