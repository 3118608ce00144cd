/*
 * Shows an HTML message in a read-only, scrollable editor pane with a single Ok button, owned by
 * the window that contains a given component. getInstance chooses the Frame or Dialog constructor.
 * Each constructor stores the message, lays out the components and then loads the text. The Ok
 * button, Enter through the default button, and closing the window all call close, which hides and
 * disposes the dialog.
 */
package com.selnorio.common.swing;

import com.selnorio.common.utils.AtComponentUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class OkMessageDialog extends JDialog{

  protected String message = "N/A";
  protected final WindowCloseListener windowCloseListener = new WindowCloseListener();
  protected final JEditorPane editorPane = new JEditorPane();



  /**
   * If the component's window is neither a Frame nor a Dialog, for example when there is none, the
   * dialog is created without an owner. The dialog is returned but not shown.
   */
  public static OkMessageDialog getInstance(Component parentComponent,String title,String message, boolean modal){
    JDialog dialog;
    Window window = SwingUtilities.getWindowAncestor(parentComponent);
    if (window instanceof Frame) {
      dialog = new OkMessageDialog((Frame) window,title,message, modal);
    } else if (window instanceof Dialog) {
      dialog = new OkMessageDialog((Dialog) window,title,message, modal);
    } else {
      dialog = new OkMessageDialog((Frame) null,title,message, modal);
    }
    return (OkMessageDialog)dialog;

  }

  protected OkMessageDialog(Frame owner,String title, String message, boolean modal){
    super(owner,title,modal);
    this.message = message;
    // Layout runs first because it switches the editor pane to text/html, so the text set
    // afterwards is parsed as HTML.
    layoutComponents();
    setMessage();
  }


  protected OkMessageDialog(Dialog owner,String title,String message, boolean modal){
    super(owner,title,modal);
    this.message = message;
    layoutComponents();
    setMessage();
  }




  private void layoutComponents(){
    AtInsetsPanel atInsetsPanel = new AtInsetsPanel(new BorderLayout(0,0));
    atInsetsPanel.setInsets(new Insets(1,1,1,1));

    editorPane.setEditable(false);
    editorPane.setContentType("text/html");
    JScrollPane scrollPane = new JScrollPane(editorPane);
    atInsetsPanel.add(scrollPane,BorderLayout.CENTER);
    scrollPane.setBorder(BorderFactory.createEtchedBorder());

    JButton okButton = new JButton("Ok");
    okButton.setActionCommand("ok");
    okButton.setMnemonic('O');
    JPanel bottomPane = new AtInsetsPanel(new Insets(0,5,0,5));
    bottomPane.setLayout(new FlowLayout(FlowLayout.CENTER));
    bottomPane.add(okButton);
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    atInsetsPanel.add(bottomPane,BorderLayout.SOUTH);



    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout(0,0));
    contentPane.add(atInsetsPanel,BorderLayout.CENTER);
    super.getRootPane().setDefaultButton(okButton);
    addWindowCloseListener();
    // The fixed 500 by 150 size is applied before centring, so the centring uses that size.
    resetSize();
    AtComponentUtil.centerOnContainer(getOwner(),this);
  }


  protected void setMessage(){
    editorPane.setText(message);
  }


  protected void resetSize(){
    setSize(new Dimension(500,150));
  }

  /**
   * Removing before adding keeps one registration of the shared listener, however often this is
   * called.
   */
  protected void addWindowCloseListener() {
    removeWindowListener(windowCloseListener);
    addWindowListener(windowCloseListener);
  }


  public void close(){
    setVisible(false);
    dispose();
  }

  class WindowCloseListener extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
      close();
    }
  }
}
