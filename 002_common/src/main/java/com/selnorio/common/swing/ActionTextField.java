/*
 * Turns the Enter key in a text component into an action: on key release it moves focus to the
 * parent view, then calls the listener with an ActionEvent whose source is the component and whose
 * command is the given string.
 */
package com.selnorio.common.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class ActionTextField 
{
    protected JComponent parentView;

    public ActionTextField(final ActionListener listener, final JTextComponent comp, final String command, JComponent parentView)
    {
    	this.parentView = parentView;
		comp.addKeyListener(
						new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
								// Focus moves first, so by the time the listener runs the parent
								// view has already asked for focus.
								ActionTextField.this.parentView.grabFocus();
                                listener.actionPerformed(new ActionEvent(comp, 900, command));
                            }
                        }
                    });
    }
}
