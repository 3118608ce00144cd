package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.Dialog;
import java.awt.Frame;

/**
 *
 * A class that represents the dialog where we present help to the user.
 * Note that we present this one with some default values and this particular
 * implementation.
 */
public class DefaultHelpDialog extends HelpDialog {

  public DefaultHelpDialog(Frame frame, String title) {
    super(frame, title);
  }

  public DefaultHelpDialog(Dialog dialog, String title) {
    super(dialog, title);
  }

  /**
   *  The method that sets what is presented on the dialog.
   *  The text is shown as html.
   */
  public String getHelpText() {
    // Each call rebuilds the html from scratch: the first key assigns and the rest append, so
    // repeated calls never pile up text. HelpDialog calls this from its constructor, so it must
    // not rely on fields this class sets. The header comes first and the tailer last, enclosing
    // the sections.
    helpText = AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_HEADER");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_TITLE");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("OPEN_FILE_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("OPEN_URL_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("OPEN_FROM_HISTORY_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("STATUS_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("BROWSE_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("GOTO_PAGE_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_HELP");
    helpText += AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_HELP_TAILER");
    return this.helpText;
  }
}
