/*
 * Builds a login dialog with an optional image on top, optional message lines, user-name and
 * password fields, and Ok/Cancel buttons. Both constructors call initPane, which builds and lays
 * out everything. Each button runs actionPerformed, which records whether Ok was the source and
 * hides the dialog. Closing the window clicks Cancel, so it takes the same path. Once the dialog
 * is hidden, callers read isOkPressed, getUserName and getPassword.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;


public class LogonDialog extends JDialog implements ActionListener {

  protected Image splashIcon;
  protected String[] message;
  protected JLabel usernameLabel;
  protected JLabel passwordLabel;
  protected JTextField userNameField;
  protected JPasswordField passwordField;
  protected JPanel buttonPanel;
  protected JButton okButton;
  protected JButton cancelButton;
  /**
   * Written only by actionPerformed, so it stays false until a button fires.
   */
  protected boolean okPressed = false;


  protected Dimension prefSize;


  public LogonDialog(Frame owner, String title, boolean modal, Image splashIcon, String[] message) {
    super(owner, title, modal);
    initPane(splashIcon, message);
  }


  public LogonDialog(Dialog owner, String title, boolean modal, Image splashIcon, String[] message) {
    super(owner, title, modal);
    initPane(splashIcon, message);
  }


  /**
   * Stores the image and messages and then builds every component. Each non-null message string
   * becomes one label on its own row. Null entries are skipped without leaving a gap, so {"a",
   * null, "b"} gives labels on rows 0 and 1. If the array is null or holds only nulls, no message
   * panel is created.
   */
  public void initPane(Image splashIcon, String[] message) {

    this.splashIcon = splashIcon;
    this.message = message;

    // create the message panel, one label per non-null line
    JPanel messagePane = null;
    // Separate row counter from i, so skipped nulls do not leave empty rows.
    int j = 0;
    for(int i = 0;message != null && i < message.length;i++) {
      String text = message[i];
      if(text != null) {
        if(messagePane == null)
          messagePane = new JPanel(new GridBagLayout());

        messagePane.add(new JLabel(text), new GridBagConstraints(0, j++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      }
    }

    usernameLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("USER_NAME"));
    passwordLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("USER_PASSWORD"));
    // Both fields report a height of 20 from getHeight, whatever their actual bounds are.
    userNameField = new JTextField("", 20){
       public int getHeight(){return 20;}
     };
    passwordField = new JPasswordField("", 20){
      public int getHeight(){return 20;}
    };

      okButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Ok"));
      okButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Ok"));
      cancelButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Cancel"));
      cancelButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Cancel"));
    SplashPanel tmpPane = null;

    // now if we have a splashicon, create a panel
    if(this.splashIcon != null)
      tmpPane = new SplashPanel(this.splashIcon);

    // now create and lay out the buttons
    okButton.setMnemonic('O');
    // The fixed 'O' and 'C' mnemonics replace the resource mnemonics set above, because the later
    // call wins.
    cancelButton.setMnemonic('C');
    buttonPanel = new JPanel(new GridBagLayout());
    // Ok goes in column 0 and Cancel in column 1, each with a 10 pixel gap on its right.
    buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 10), 0, 0));
    buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 10), 0, 0));

    // now add the action listeners to the buttons
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    // now create the main content pane
    JPanel contentPane = new JPanel(new GridBagLayout());
    contentPane.setLayout(new GridBagLayout());

    // Row 0 holds the message panel across both columns. Rows 1 and 2 hold the labels in column 0
    // and the fields in column 1. The buttons sit in row 3 under the fields.
    if(messagePane != null)
      contentPane.add(messagePane, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));


    contentPane.add(usernameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    // Only the fields have weightx 1.0, so any extra width goes to them and not to the labels.
    contentPane.add(userNameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    contentPane.add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    contentPane.add(passwordField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
    contentPane.add(buttonPanel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // The grabFocus call below runs before the dialog is on screen. This listener repeats it each
    // time the dialog is shown, so the user-name field receives focus.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        userNameField.grabFocus();
      }
    });
    userNameField.grabFocus();

    // now get the dialog's content pane
    Container cp = getContentPane();
    cp.setLayout(new GridBagLayout());

    // add the tmpPane and the main content pane to the dialog
    if(tmpPane != null) {
      // With an image, the image fills row 0, and the form sits centred in row 1, stretching only
      // vertically because its weightx is 0. Without an image, the form fills the pane from row 0.
      cp.add(tmpPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
      cp.add(contentPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 5), 0, 0));
    } else
      cp.add(contentPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // now set the default button
    getRootPane().setDefaultButton(okButton);

    // Closing by the window frame goes through Cancel, so okPressed ends up false and the dialog
    // is hidden as with the button.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancelButton.doClick();
      }
    });
  }


  /**
   * This gets the default button.
   *
   * @return the ok button
   */
  public JButton getDefaultButton() {
    return okButton;
  }


  /**
   * Resets the flag first, so any source other than the Ok button, Cancel included, leaves it
   * false. The dialog is hidden, not disposed, so the fields stay readable afterwards.
   */
  public void actionPerformed(ActionEvent e) {
    okPressed = false;

    if(e.getSource() == this.okButton) {
      okPressed = true;
    }

    setVisible(false);
  }


  public boolean isOkPressed(){
    return okPressed;
  }


  public String getUserName(){
    // Empty text gives null. Text of only spaces passes the length check and comes back as ""
    // after the trim.
    String value = userNameField.getText();
    if (value != null && value.length() > 0) {
      return value.trim();
    } else {
      return null;
    }
  }


  public String getPassword(){
    // An empty password gives null; otherwise the characters are returned as a String.
    char[] password = passwordField.getPassword();
    if (password == null || password.length <= 0) {
      return null;
    } else {
      return new String(password);
    }
  }


  // Used to create a panel with the splash icon
  class SplashPanel extends AtInsetsPanel {
    /**
     * Sized once from the image's own width and height. Image reports -1 for a dimension that is
     * not yet known.
     */
    private Dimension prefSize = new Dimension();
    protected Image image = null;

    public SplashPanel(Image image) {
      super(new Insets(0, 0, 0, 0));
      this.image = image;
      this.setLayout(new BorderLayout());
      prefSize.width = image.getWidth(null);
      prefSize.height = image.getHeight(null);
      super.setSize(prefSize);
      super.setMinimumSize(prefSize);
    }


    /**
     * getPreferredSize and getSize return this same image-sized object rather than the panel's
     * real bounds.
     */
    public Dimension getPreferredSize() {
      return this.prefSize;
    }


    public Dimension getSize() {
      return this.prefSize;
    }


    /**
     * Clears to the background colour, then draws the image at its natural size from the top-left
     * corner. The panel is passed as observer, so it repaints as image data arrives.
     */
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());

      int x = 0;
      int y = 0;
      int width = image.getWidth(null);
      int height = image.getHeight(null);
      g.drawImage(this.image, x, y, width, height, this);
    }
  }
}
