package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A pair of OK and Cancel buttons that records which one was pressed and passes the button event
 * on to its own listeners.
 */
public class OkCancelButtonPane extends JPanel implements ActionListener {

  /**
   * A Vector is used, so add, remove and get are synchronised.
   */
  protected final Vector<ActionListener> actionListeners = new Vector<ActionListener>();
  // the ok button
  protected JButton okButton;
  // the cancel button
  protected JButton cancelButton;


  private boolean okPressed = false;


  /**
   * Subclasses can hook into postInit, which runs after the buttons exist.
   */
  public OkCancelButtonPane() {
    setupContentPane();
    postInit();
  }


  protected void postInit() {
  }


  // Create and layout the buttons
  public void setupContentPane() {
    setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints = null;
    okButton = new JButton();
    cancelButton = new JButton();


    // the ok button
    okButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PRINT_DIALOG_OK"));
    okButton.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_OK"));
    okButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_OK_TOOLTIP"));
    okButton.setActionCommand("ok");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
    // weightx of 1 on the OK cell alone pushes the spare width to the left, so both buttons sit
    // together on the right.
    gridBagConstraints.weightx = 1.0;
    add(okButton, gridBagConstraints);

    // the cancel button
    cancelButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PRINT_DIALOG_CANCEL"));
    cancelButton.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_CANCEL"));
    cancelButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_CANCEL_TOOLTIP"));
    cancelButton.setActionCommand("cancel");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 0, 0, 2);
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    add(cancelButton, gridBagConstraints);

    // now add the action listeners to the buttons
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }


  /**
   * Does nothing by default.
   */
  public void refresh() {
  }


  /**
   * This is the default action listener for the OkCancelButtonPane
   *
   * @param ae the button event
   */
  public void actionPerformed(ActionEvent ae) {
    String actionCommand = ae.getActionCommand();

    // track whether the ok or cancel button was pressed
    boolean proceed = false;
    // The match ignores case and compares against the commands set above. Any other command leaves
    // okPressed unchanged and notifies no one.
    if(actionCommand != null && actionCommand.equalsIgnoreCase("ok")) {
      okPressed = true;
      proceed = true;
    } else if(actionCommand != null && actionCommand.equalsIgnoreCase("cancel")) {
      okPressed = false;
      proceed = true;
    }

    // if ok or cancel was pressed, pass the event on to the action listeners
    if(proceed) {
      notifyActionListeners(ae);
    }
  }


  /**
   * Listeners are called in the order they were added. An index loop is used so that size() is
   * read again on each pass.
   */
  protected void notifyActionListeners(ActionEvent evt) {
    for(int count = 0;count < actionListeners.size();count++) {
      actionListeners.get(count).actionPerformed(evt);
    }
  }


  /**
   * This allows a listener to be notified when the ok or cancel button has been pressed.
   *
   * @param evt the listener to add
   * @return true if the listener was added
   */
  public boolean addActionListener(ActionListener evt) {
    // Duplicates are refused, so a listener is never called twice for one event. The method
    // returns false if the listener was already present.
    if(!actionListeners.contains(evt)) {
      return actionListeners.add(evt);
    }

    return false;
  }


  public boolean removeActionListener(ActionListener evt) {
    return actionListeners.remove(evt);
  }


  public void removeAllActionListeners() {
    actionListeners.removeAllElements();
  }


  /**
   * This sets whether the ok button was pressed
   *
   * @param okPressed
   */
  public void setOkPressed(boolean okPressed) {
    this.okPressed = okPressed;
  }


  /**
   * This returns whether the ok button was pressed
   *
   * @return true if the ok button was pressed
   */
  public boolean isOkPressed() {
    return okPressed;
  }


  public void setCancelButtonText(String text) {
    cancelButton.setText(text);
  }


  public String getCancelButtonText() {
    return cancelButton.getText();
  }


  public void setCancelButtonTooltip(String text) {
    cancelButton.setToolTipText(text);
  }


  public void setCancelButtonEnabled(boolean enabled) {
    cancelButton.setEnabled(enabled);
  }


  public void setCancelButtonVisible(boolean visible) {
    cancelButton.setVisible(visible);
  }


  public void setOkButtonText(String text) {
    okButton.setText(text);
  }


  public void setOkButtonTooltip(String text) {
    okButton.setToolTipText(text);
  }


  public void setOkButtonEnabled(boolean enabled) {
    okButton.setEnabled(enabled);
  }


  public void setOkButtonVisible(boolean visible) {
    okButton.setVisible(visible);
  }


  /**
   * Goes through doClick, so the cancel listeners run and okPressed becomes false, just as with a
   * real click.
   */
  public void cancel() {
    cancelButton.doClick();
  }
}
