/*
 * Popup menu whose default constructor uses an empty label; show simply delegates to JPopupMenu.
 */
package com.selnorio.common.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class AtPopupMenu extends JPopupMenu {

    public AtPopupMenu() {
        this("");
    }

    public AtPopupMenu(String label) {
        super(label);
    }


	public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);
	}

}
