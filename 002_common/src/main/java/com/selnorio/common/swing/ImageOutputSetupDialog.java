/*
 * Modal-style export dialog that collects three settings: a page range chosen from three mutually
 * exclusive check boxes, a resize factor and an output file name. actionPerformed keeps outputMode
 * and fileName up to date. The OK button is enabled only while the file name field is non-empty,
 * and the window close button is routed to cancel(). After the dialog is hidden, callers read
 * isOkPressed(), then getFileName(), getOuputMode() and getResizeFactor(). When the target is a
 * directory, or a chosen file has the wrong extension, the name is adjusted to end in the
 * configured extension.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ImageOutputSetupDialog extends JDialog implements ActionListener {
  /**
   * Values returned by getOuputMode(); the default CURRENT_PAGE matches the check box selected at
   * the end of setupContentPane().
   */
  public static final int CURRENT_PAGE = 100;
  public static final int SELECTED_PAGES = 101;
  public static final int ALL_PAGES = 102;

  protected ButtonGroup buttonGroup = new ButtonGroup();
  protected JCheckBox currPageCb, selectedPagesCb, allPagesCb;
  protected AtTextField fileNameTf;
  protected JButton fileSelectionButton, ok, cancel;
  protected String extension, description;

  protected int outputMode = CURRENT_PAGE;
  protected String fileName;
  protected AtFileChooser chooser;
  protected JLabel resizeFactorLabel;
  protected AtTextField resizeFactorTf;
  protected boolean okPressed = false;
  /**
   * Separator inserted when a bare directory name is turned into a file path on OK.
   */
  protected String fileSep = System.getProperty("file.separator");

  public static final int
      MODE_FILES_ONLY = 0,
      MODE_DIRECTORIES_ONLY = 1,
      MODE_FILES_AND_DIRECTORIES = 2;
  protected int fileSelectionMode = MODE_FILES_ONLY;

  /**
   * The layout is built before extension and description are assigned; these fields are read only
   * later, by chooseFile() and the OK handler, so this order works.
   */
  public ImageOutputSetupDialog(Dialog parent, String title, String extension, String description,
      boolean modal) {
    super(parent, title, modal);
    setupContentPane();
    this.extension = extension;
    this.description = description;
  }

  public ImageOutputSetupDialog(Frame parent, String title, String extension, String description,
      boolean modal) {
    super(parent, title, modal);
    setupContentPane();
    this.extension = extension;
    this.description = description;
  }

  protected void setupContentPane() {
    getContentPane().setLayout(new BorderLayout());

    currPageCb = new JCheckBox(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_CURRENT_PAGE"));
    currPageCb.setMnemonic(
        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_CURRENT_PAGE"));
    currPageCb.addActionListener(this);
    selectedPagesCb = new JCheckBox(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECTED_PAGES"));
    selectedPagesCb.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_SELECTED_PAGES"));
    selectedPagesCb.addActionListener(this);
    allPagesCb = new JCheckBox(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ALL_PAGES"));
    allPagesCb.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_ALL_PAGES"));
    allPagesCb.addActionListener(this);

    // The ButtonGroup makes the three check boxes behave like radio buttons, so at most one is
    // selected.
    buttonGroup.add(currPageCb);
    buttonGroup.add(selectedPagesCb);
    buttonGroup.add(allPagesCb);

    JPanel radioButtonPanel = new JPanel(new GridBagLayout());
    radioButtonPanel.add(
        currPageCb, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    radioButtonPanel.add(
        selectedPagesCb, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    radioButtonPanel.add(
        allPagesCb, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    resizeFactorLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("RESIZE_FACTOR"));
    // The resize field starts at "1.0" with five columns.
    resizeFactorTf = new AtTextField(new AtDoubleTypeDocument(), "1.0", 5);
    JPanel resizeFactorPanel = new JPanel(new GridBagLayout());
    resizeFactorPanel.add(
        resizeFactorLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    resizeFactorPanel.add(
        resizeFactorTf, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

    JLabel fileLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_FILE_NAME"));
    fileNameTf = new AtTextField();
    // Every insert, remove or attribute change in the file name field re-evaluates whether OK may
    // be pressed.
    fileNameTf.getDocument().addDocumentListener(
        new DocumentListener() {
          public void insertUpdate(DocumentEvent e) {
            updateOkButton();
          }

          public void removeUpdate(DocumentEvent e) {
            updateOkButton();
          }

          public void changedUpdate(DocumentEvent e) {
            updateOkButton();
          }
        });
    fileSelectionButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("SELECT"));
    fileSelectionButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("SELECT"));
    fileSelectionButton.addActionListener(this);

    JPanel fileLinePanel = new JPanel(new GridBagLayout());
    fileLinePanel.add(
        fileLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    fileLinePanel.add(
        fileNameTf, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    fileLinePanel.add(
        fileSelectionButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

    ok = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Ok"));
    ok.addActionListener(this);
    cancel = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Cancel"));
    cancel.addActionListener(this);
    JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
    okCancelPanel.add(ok);
    okCancelPanel.add(cancel);

    AtInsetsPanel mainPanel = new AtInsetsPanel(new BorderLayout(0, 0));
    mainPanel.setInsets(new Insets(5, 5, 5, 5));
    mainPanel.setBorder(BorderFactory.createEtchedBorder());
    mainPanel.add(radioButtonPanel, BorderLayout.NORTH);
    mainPanel.add(resizeFactorPanel, BorderLayout.CENTER);
    mainPanel.add(fileLinePanel, BorderLayout.SOUTH);

    AtInsetsPanel contentPanel = new AtInsetsPanel(new GridBagLayout());
    contentPanel.setInsets(new Insets(0, 5, 5, 5));
    contentPanel.add(
        mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    contentPanel.add(
        okCancelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    getContentPane().add(contentPanel, BorderLayout.CENTER);

    // Selecting through the group model sets the visible choice to agree with the initial
    // outputMode without going through actionPerformed.
    buttonGroup.setSelected(currPageCb.getModel(), true);

    // Closing the window counts as cancel, so okPressed stays false.
    addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            cancel();
          }
        });
    // The field is empty at this point, so OK starts disabled.
    updateOkButton();
  }

  private void updateOkButton() {
    String name = fileNameTf.getText();
    if(name == null || name.length() <= 0) {
      ok.setEnabled(false);
    } else {
      ok.setEnabled(true);
    }
  }

  public boolean isOkPressed() {
    return okPressed;
  }

  /**
   * Check box events only record the mode. The select button fills in the name, OK finalizes
   * fileName and closes, and Cancel closes with okPressed false.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if(source == currPageCb) {
      outputMode = CURRENT_PAGE;
    } else if(source == selectedPagesCb) {
      outputMode = SELECTED_PAGES;
    } else if(source == allPagesCb) {
      outputMode = ALL_PAGES;
    } else if(source == fileSelectionButton) {
      // chooseFile() returns null when the chooser is dismissed; in that case fileName falls back
      // to whatever is already typed. setText also fires the document listener.
      String text = chooseFile();
      if(text != null) {
        fileNameTf.setText(text);
        this.fileName = text;
      } else {
        fileName = fileNameTf.getText();
      }
      if(fileName == null || fileName.equals("")) {
        ok.setEnabled(false);
      } else {
        ok.setEnabled(true);
      }
    } else if(source == this.ok) {
      fileName = fileNameTf.getText();
      // If the typed name is an existing directory, a default file name is appended. For example,
      // "/tmp/out" with extension "png" becomes "/tmp/out/page.png", and "C:\out\" becomes
      // "C:\out\page.png" without doubling the separator.
      File tempFile = new File(fileName);
      if(tempFile.isDirectory()) {
        char last = fileName.charAt(fileName.length() - 1);
        if((last == '/') || (last == '\\')) {
          fileName += "page." + extension;
        } else {
          fileName += fileSep + "page." + extension;
        }
        tempFile = null;
      }
      // A null name keeps the dialog open and shows an information prompt instead of setting
      // okPressed.
      if(fileName == null) {
        JOptionPane.showMessageDialog(
            ImageOutputSetupDialog.this,
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_FILE_NAME"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_A_FILE"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The dialog is hidden and marked as accepted; callers should check isOkPressed() after it
      // closes.
      setVisible(false);
      okPressed = true;
    } else if(source == this.cancel) {
      cancel();
    }
  }

  protected void cancel() {
    setVisible(false);
    okPressed = false;
  }

  public String getFileName() {
    return fileName;
  }

  public int getOuputMode() {
    return outputMode;
  }

  /**
   * Text that does not parse, or a negative value, yields 1.0; zero and positive values pass
   * through. For example, "abc" gives 1.0, "-2" gives 1.0, "0.5" gives 0.5 and "0" gives 0.0.
   */
  public double getResizeFactor() {
    String resizeFactorText = resizeFactorTf.getText();
    double ret = 1.0;
    try {
      ret = Double.parseDouble(resizeFactorText);
    } catch(Throwable t) {
      // keep the default factor
    }
    if(ret < 0)
      ret = 1.0;
    return ret;
  }

  public void setResizeFactor(double resizeFactor) {
    // The value is stored as its decimal string, so 2.0 is shown as "2.0".
    resizeFactorTf.setText(String.valueOf(resizeFactor));
  }

  /**
   * The mode is only stored and returned here; it is one of the MODE_ constants declared above.
   */
  public void setFileSelectionMode(int mode) {
    fileSelectionMode = mode;
  }

  public int getFileSelectionMode() {
    return fileSelectionMode;
  }

  private String chooseFile() {
    // The chooser is built once, on first use, starting in the current directory with a
    // single-entry extension filter, and is reused on later clicks.
    if(chooser == null) {
      final String extensions[] = new String[1];
      extensions[0] = extension;
      chooser = new AtFileChooser(
          new File("."), description,
          AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT"),
          AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_SELECT"),
          AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_FILE_NAME"),
          extensions, description, false);
    }

    File choiceFile = chooser.showDialog(1, this);

    // A dismissed chooser yields null, which the caller treats as "keep the typed name".
    if(choiceFile == null) {
      return null;
    }

    // make sure that the file ends in the proper extension
    String fileName = choiceFile.getAbsolutePath();
    try {
      // get the extension and add it to the file name if necessary
      int temp = fileName.lastIndexOf('.');
      if(temp >= 0 && temp > fileName.lastIndexOf(File.separatorChar)) {
        String ext = fileName.substring(temp + 1);
        String justFileName = fileName.substring(0, temp);
        if(ext == null || ext.equals("") || !ext.equals(extension)) {
          fileName = justFileName + "." + extension;
        }
      } else {
        fileName += ("." + extension);
      }
    } catch(Throwable t) {
      // On any exception the error is logged and the name built so far is returned unchanged.
      AtDebug.debug(t);
    }
    return fileName;
  }
}
