/*
 * Popup-menu action that selects the whole text of its field.
 */
package com.selnorio.common.action;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Selects all text in the text field whose popup menu holds this action.
 */
public class AtSelectAllAction extends AbstractAction {
    private final JTextComponent field;

    public AtSelectAllAction(JTextComponent field) {
        super(AtCommonResource.MESSAGE_RESOURCE.getText("SelectAll"), AtImageList.IMAGE_LIST.SELECT_ALL_16);
        this.field = field;
    }

    public void actionPerformed(ActionEvent event) {
        // Focus is asked for first because a text field typically shows its selection only while
        // focused, and choosing from the popup can leave focus elsewhere.
        field.requestFocusInWindow();
        field.selectAll();
    }
}
