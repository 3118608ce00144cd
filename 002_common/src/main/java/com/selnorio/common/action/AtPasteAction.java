package com.selnorio.common.action;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Pastes the clipboard text over the selection that the text field had when its popup menu
 * opened (opening the menu may have moved the caret).
 */
public class AtPasteAction extends AbstractAction {
    private final JTextComponent field;
    /**
     * Offsets captured when the popup opens. Both start at 0, so without the setters the paste
     * goes to the start of the text.
     */
    private int selectionStart;
    private int selectionEnd;

    public AtPasteAction(JTextComponent field) {
        super(AtCommonResource.MESSAGE_RESOURCE.getText("Paste"), AtImageList.IMAGE_LIST.PASTE_16);
        this.field = field;
    }

    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public void actionPerformed(ActionEvent event) {
        // Restores the remembered selection first, because opening the menu may have moved the
        // caret; paste then replaces it. select silently clamps offsets past the end of the text.
        field.select(selectionStart, selectionEnd);
        field.paste();
    }
}
