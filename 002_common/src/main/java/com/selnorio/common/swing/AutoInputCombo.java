/*
 * Builds an editable combo box that keeps a history of entered or chosen entries at the top of its
 * model, accepting only text that parses as a URL. Pressing Enter in the editor adds the text,
 * moves focus to the given parent component and then calls the given listener with the given
 * command. Selecting an item goes through the same insertion check.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * An editable combo that keeps a history of entered valid URLs.
 */
public class AutoInputCombo extends JComboBox
                            implements ItemListener {

    protected JComponent parentView;

    public AutoInputCombo(DefaultComboBoxModel model,
                          final ActionListener actionListener,
                          final String cmd,
                          JComponent parentView) {
        super(model);
        this.parentView = parentView;
        super.setMaximumRowCount(10);
        KeyStroke ks = KeyStroke.getKeyStroke(
                               KeyEvent.VK_ENTER, 0);
        final JTextField tf = (JTextField) super.getEditor().
                                                 getEditorComponent();
        // Removing the Enter binding from the editor's keymap leaves Enter to the key listener
        // added next.
        tf.getKeymap().removeKeyStrokeBinding(ks);
        //add ENTER key for the text field
        tf.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String text = tf.getText();
                    AutoInputCombo.this.insertElement(text,
                                                      (DefaultComboBoxModel) AutoInputCombo.this.
                                                      getModel());
                    //move to next widget, then fire action listner
                    AutoInputCombo.this.parentView.grabFocus();
                    // The event's source is the editor text field, not the combo box.
                    actionListener.actionPerformed(
                        new ActionEvent(tf, 900, cmd));
                }
            }
        });
        super.setEditable(true);
        super.addItemListener(this);
    }

    public void selectedItemChanged() {
        super.selectedItemChanged();
    }

    public void itemStateChanged(ItemEvent ie) {
        Object obj = ie.getItem();
        // Only selections add entries; the deselection event for the previous item is ignored.
        if (ie.getStateChange() == ie.SELECTED) {
            DefaultComboBoxModel model = (DefaultComboBoxModel) super.getModel();
            insertElement( (String) obj, model);
        }
    }

    public void insertElement(String text, DefaultComboBoxModel model) {
        //add items to the combo box
        if (model.getIndexOf(text) < 0 && text != null && !text.equals("")) {
            //do not add the following two strings
            if (text.equals(AtCommonResource.MESSAGE_RESOURCE.getText("NONE"))
                || text.equals(AtCommonResource.MESSAGE_RESOURCE.getText("DOCUMENT_DATA_BYTES"))) {
                return;
            }
            try {
                new URL(text);
            }
            catch (Throwable e) {
                AtDebug.debug("Invalid URL [" + text +
                                   "]. Not added into document history list.");
                return;
            }
            model.insertElementAt(text, 0);
        }
    }

}
