package com.selnorio.common.action;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Copies the selected text to the clipboard in the text field whose popup menu holds this action.
 */
public class AtCopyAction extends AbstractAction {
    private final JTextComponent field;

    public AtCopyAction(JTextComponent field) {
        super(AtCommonResource.MESSAGE_RESOURCE.getText("Copy"), AtImageList.IMAGE_LIST.COPY_16);
        this.field = field;
    }

    public void actionPerformed(ActionEvent event) {
        // Does nothing when the selection is empty. The field's text is never changed and the
        // selection stays as it was.
        field.copy();
    }
}
