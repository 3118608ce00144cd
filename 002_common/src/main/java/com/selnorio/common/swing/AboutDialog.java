package com.selnorio.common.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

public class AboutDialog extends OkMessageDialog
{
  private Color backgroundColor = new Color(166,197,255,255);
  private String productName = "N/A";
  private String productVersion = "N/A";
  private String releaseDate = "N/A";

  /**
   * Walks up from parent to its enclosing window; a Frame or Dialog becomes the owner, and
   * anything else, including a null parent or a plain Window, gives an ownerless dialog.
   */
  public static AboutDialog getInstance(Component parent, String productName, String productVersion, String copyright, String title, String message, boolean showCancelButton)
  {
    // parent the dialog to the enclosing Frame or Dialog, otherwise create it without a parent
    Window parentWindow = SwingUtilities.getWindowAncestor(parent);
    AboutDialog dialog = null;
    if(parentWindow instanceof Frame)
    {
      dialog = new AboutDialog((Frame)parentWindow, productName, productVersion, copyright, title, message, showCancelButton);
    }
    else if(parentWindow instanceof Dialog)
    {
      dialog = new AboutDialog((Dialog)parentWindow, productName, productVersion, copyright, title, message, showCancelButton);
    }
    else
    {
      dialog = new AboutDialog((Frame)null, productName, productVersion, copyright, title, message, showCancelButton);
    }
    return dialog;
  }

  protected AboutDialog(Frame parentFrame, String productName, String productVersion, String copyright, String title, String message, boolean showCancelButton)
  {
    super(parentFrame, message, title, showCancelButton);
    this.productName = productName;
    this.productVersion = productVersion;
    this.releaseDate = copyright;
    // Runs after the fields are set, because the format arguments are read from them; the
    // formatted text replaces whatever the editor pane held.
    setMessage();
  }

  protected AboutDialog(Dialog parentDialog, String productName, String productVersion, String copyright, String title, String message, boolean showCancelButton)
  {
    super(parentDialog, message, title, showCancelButton);
    this.productName = productName;
    this.productVersion = productVersion;
    this.releaseDate = copyright;
    setMessage();
  }

  /**
   * The message is a MessageFormat pattern, so a literal apostrophe in it must be doubled. For
   * example "{0} {1}" with name "Viewer" and version "2" becomes "Viewer 2".
   */
  protected void setMessage()
  {
    Object [] arguments = new Object[] {productName, productVersion, releaseDate};
    String formatted = MessageFormat.format(message, arguments);
    this.editorPane.setText(formatted);
  }

  protected void resetSize()
  {
    setSize(new Dimension(350, 250));
  }
}
