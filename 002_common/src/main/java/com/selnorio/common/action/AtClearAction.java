package com.selnorio.common.action;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Clears all text in the text field whose popup menu holds this action.
 */
public class AtClearAction extends AbstractAction {
    private final JTextComponent field;

    public AtClearAction(JTextComponent field) {
        // The label comes from the message resource; unlike the other field actions, this one has
        // no icon.
        super(AtCommonResource.MESSAGE_RESOURCE.getText("Clear"));
        this.field = field;
    }

    public void actionPerformed(ActionEvent event) {
        field.setText("");
    }
}
