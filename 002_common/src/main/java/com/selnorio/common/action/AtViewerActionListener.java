package com.selnorio.common.action;

import com.selnorio.common.exception.AtUserActionVetoException;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Told of a viewer action before the viewer carries it out; throwing
 * AtUserActionVetoException cancels the action.
 */
public interface AtViewerActionListener extends EventListener {
    /**
     * Called before the action runs. A veto stops it, so a listener cannot assume the action took
     * place.
     */
    void viewerActionPerformed(ActionEvent event) throws AtUserActionVetoException;
}
