package com.selnorio.common.swing;

import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class PaperSelectionDialog extends JDialog {
  /**
   * The main page tab component
   */
  protected PageSetupPane pageComponent;

  /**
   * Creates an instance of the paper selection dialog
   */
  public PaperSelectionDialog(Dialog parent, String title, boolean modal) {
    this(parent, title, modal, null);
  }

  /**
   * Creates an instance of the paper selection dialog
   */
  public PaperSelectionDialog(Dialog parent, String title, boolean modal, MediaSizeName defaultMediaSize) {
    super(parent, title, modal);

    setupContentPane(parent, defaultMediaSize);
  }

  /**
   * Creates an instance of the paper selection dialog
   */
  public PaperSelectionDialog(Frame parent, String title, boolean modal) {
    this(parent, title, modal, null);
  }

  /**
   * Creates an instance of the paper selection dialog
   */
  public PaperSelectionDialog(Frame parent, String title, boolean modal, MediaSizeName defaultMediaSize) {
    super(parent, title, modal);

    setupContentPane(parent, defaultMediaSize);
  }

  /**
   * setup the content pane with required tabs and buttons
   */
  public void setupContentPane(Component parent, MediaSizeName defaultMediaSize) {
    pageComponent = createPageComponent(parent, defaultMediaSize);

    AtInsetsPanel contentPanel = new AtInsetsPanel(new GridBagLayout());
    contentPanel.setInsets(new Insets(5, 5, 5, 5));
    contentPanel.add(pageComponent, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    Container cp = this.getContentPane();
    // Clears whatever the content pane held before the page component is placed in it.
    cp.removeAll();

    cp.setLayout(new GridBagLayout());
    cp.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Sizes the dialog to its preferred size. With weighty 0, any extra height is left below the
    // content.
    pack();

    addOkCancelActionListener();
    addWindowCloseListener();
  }

  /**
   * Runs from the constructor, so an override executes before the subclass's own field
   * initializers.
   */
  protected PageSetupPane createPageComponent(Component parent, MediaSizeName defaultMediaSize) {
    return new PageSetupPane(parent, defaultMediaSize);
  }

  /**
   * default implementation adds a window close listener which will trigger
   * cancel action.
   */
  protected void addWindowCloseListener() {
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window from its frame is treated the same as pressing cancel.
        pageComponent.getOkCancelButtonPane().cancel();
      }
    });
  }

  /**
   * default implementation adds an action listener which will hide the dialog
   * when either ok or cancel is pressed.
   */
  protected void addOkCancelActionListener() {
    ActionListener l = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hiding the dialog here is what ends the blocking setVisible call in showPageDialog.
        hideDialog();
      }
    };

    pageComponent.getOkCancelButtonPane().addActionListener(l);
  }

  /**
   * hides the dialog
   */
  private void hideDialog() {
    // Uses hide() because setVisible(false) is overridden here to do nothing and would leave the
    // dialog open.
    hide();
  }

  /**
   * refreshes the contents
   */
  public void refresh() {
    pageComponent.refresh();
  }

  public PageSetupPane getPageComponent() {
    return pageComponent;
  }

  /**
   * convenience method to display the dialog.
   * 
   * @return true if okay was pressed false if cancel was hit
   */
  public boolean showPageDialog() {
    return showPageDialog(true);
  }

  /**
   * convenience method to display the dialog.
   * 
   * @param visible indicates the visibility of the dialog
   * 
   * @return true if okay was pressed false if cancel was hit
   */
  public boolean showPageDialog(boolean visible) {
    OkCancelButtonPane buttonPane = pageComponent.getOkCancelButtonPane();
    // Clears the flag so an OK from an earlier showing is not reported again.
    buttonPane.setOkPressed(false);

    // Calls the superclass directly, since this class's own setVisible does nothing. For a modal
    // dialog this call blocks until the dialog is hidden, so the OK flag is read only after the
    // user has chosen. With visible false, nothing is shown and the flag cleared above is returned
    // as it stands.
    super.setVisible(visible);

    return buttonPane.isOkPressed();
  }

  /**
   * does nothing; the dialog is shown through showPageDialog.
   */
  public void setVisible(boolean visible) {
  }

  /**
   * returns the selected paper
   */
  public AtMediaSizeObject getSelectedPaper() {
    return pageComponent.getPaperSelectionPane().getSelectedPaper();
  }

  /**
   * convenience method to return the selected page format
   */
  public PageFormat getSelectedPageFormat() {
    return pageComponent.getPaperSelectionPane().getSelectedPageFormat();
  }

  /**
   * convenience method to return the selected pages
   */
  public int[] getSelectedPages() {
    return pageComponent.getRangeSelectionPane().getRangeOfPages();
  }

  public static void main(String args[]) {
    JFrame parent = new JFrame();
    parent.setIconImage(AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());

    PaperSelectionDialog dialog = new PaperSelectionDialog(parent, "Paper Selection", true);

    boolean accepted = dialog.showPageDialog(true);

    System.out.println("accepted=" + accepted);
    System.out.println("selected paper: " + dialog.getSelectedPaper());
    System.out.println("selected page format: " + AtCommonUtil.getDebugString(dialog.getSelectedPageFormat()));

    // The dialog is only hidden, not disposed, so without this the AWT event thread would keep the
    // JVM running.
    System.exit(0);
  }
}
